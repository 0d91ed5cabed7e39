/*
 * Shows a pushed app's details plus a grid of hot words loaded over the network. onCreate fills
 * the header from the PushInfo extra, binds the grid to an empty list, and posts LoadPopWinTask to
 * a new HandlerThread. That task calls parseItems off the UI thread, and UpdatePopWinRunnable
 * later appends the results on the UI thread. Tapping a grid entry opens its URL in
 * WebViewActivity, and pushId ties this screen to the notification it cancels on destroy.
 */
package net.ixtano.common.push;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Xml;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import net.ixtano.common.R;
import net.ixtano.common.ui.ActivityBase;
import net.ixtano.common.util.CommonUtil;
import net.ixtano.common.webview.WebViewActivity;

import org.xmlpull.v1.XmlPullParser;

public class PopWinActivity extends ActivityBase implements
		AdapterView.OnItemClickListener {

	private long pushId;

	private ScrollView scrollView;

	UrlList itemList;

	GridView gridView;

	TextView emptyView;

	HotWordAdapter adapter;

	// parses into a list of its own: the grid's list changes on the UI thread only
	final UrlList parseItems(String url) {
		UrlList parsed = new UrlList();
		XmlPullParser parser = Xml.newPullParser();
		InputStream stream = null;
		try {

			stream = new URL(url).openStream();
			parser.setInput(stream, null);
			int i = parser.getEventType();

			HotWord item = null;
			// Tags are read into the current HotWord only after an item start tag, and the entry
			// is added when the item closes. "title" or "word" sets the title, "link" or "url"
			// sets the url, and "origimg" sets the name. For example, an item holding word a and
			// url u yields one entry with title a and url u.
			while (i != XmlPullParser.END_DOCUMENT) {
				switch (i) {
				case XmlPullParser.START_TAG:
					if ("item".equals(parser.getName())) {
						item = new HotWord();
					}
					if (item != null) {
						if ("title".equals(parser.getName())
								|| "word".equals(parser
										.getName())) {
							item.setTitle(parser.nextText());
						}
						if ("description".equals(parser.getName())) {
							item.setSummary(parser.nextText());
						}
						if ("link".equals(parser.getName())
								|| "url".equals(parser.getName())) {
							item.url = parser.nextText();
						}
						if ("origimg".equals(parser.getName())) {
							item.name = parser.nextText();
						}
					}
					break;

				case XmlPullParser.END_TAG:
					if ("item".equals(parser.getName())) {
						parsed.items.add(item);
						item = null;

					}
				}
				i = parser.next();
			}
		} catch (Exception e) {
			// Any failure ends parsing but keeps the entries completed so far, and that partial
			// list is still returned.
			e.printStackTrace();
		} finally {
			try {
				if (stream != null)
					stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return parsed;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_push_activity);
		CommonUtil.loadTestMode(this);
		// 根据intent显示内容或下载应用
		Intent intent = getIntent();
		PushInfo pushInfo = (PushInfo) intent
				.getSerializableExtra("pushInfo");
		PushAppInfoWidget appInfoWidget = (PushAppInfoWidget) findViewById(R.id.push_appinfo);
		appInfoWidget.showInfo(pushInfo);
		appInfoWidget.hideCloseButton();

		// 设置实时热词信息
		TextView tvRealHotWord = (TextView) findViewById(R.id.tv_popwin_realhot);
		tvRealHotWord.setText(pushInfo.hotText);
		// 设置更多热词信息
		LinkTextView tvMoreHotWord = (LinkTextView) findViewById(R.id.tv_popwin_morehot);
		tvMoreHotWord.setLinkText(pushInfo.moreHotText, pushInfo.moreHotUrl);

		pushId = pushInfo.pushId;
		// The saved id is used only when the extra carries 0. onSaveInstanceState stores it as an
		// int.
		if (pushId == 0 && savedInstanceState != null)
			pushId = savedInstanceState.getInt("push_id");

		gridView = (GridView) this.findViewById(android.R.id.list);
		itemList = new UrlList();
		// itemList.items is passed to the adapter, and UpdatePopWinRunnable appends to this same
		// list before notifying.
		adapter = new HotWordAdapter(this, itemList.items);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);

		emptyView = (TextView) findViewById(android.R.id.empty);

		scrollView = (ScrollView) findViewById(R.id.scroll_view);

		// 启动新线程，加载榜单
		HandlerThread handlerThread = new HandlerThread(
				PopWinActivity.class.getName());
		handlerThread.start();
		Handler threadHandler = new Handler(handlerThread.getLooper());
		// 获取榜单数据
		threadHandler.post(new LoadPopWinTask(this));
		scrollView.scrollTo(scrollView.getScrollX(), 0);
	}

	@Override
	protected void onDestroy() {
		// Only an intent flagged as a download error cancels the notification posted under this
		// push id.
		if (getIntent().getBooleanExtra("is_download_error", false))
			((NotificationManager) getSystemService(NOTIFICATION_SERVICE))
					.cancel((int) pushId);
		CommonUtil.killSelfIfIdleSimple(this);
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		HotWord currentItem = (HotWord) parent.getAdapter().getItem(position);
		// 直接打开
		Intent i = new Intent(this, WebViewActivity.class);
		i.putExtra("url", currentItem.url);
		startActivity(i);

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("push_id", (int) pushId);
	}
}
