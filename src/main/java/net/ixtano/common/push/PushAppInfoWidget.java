/*
 * Shows one pushed app's details with a download or open button and an expandable screenshot
 * gallery. The constructor inflates the layout and routes the three buttons to onClick. showInfo
 * must run before any click, since onClick relies on the link type, URL, info and loading hint it
 * sets; it also fills the texts and starts icon loading on a new HandlerThread. The toggle button
 * shows or hides the gallery, and while the gallery adapter is empty it starts screenshot loading
 * on its own thread. showFocusPoints rebuilds the dot row under the gallery.
 */
package net.ixtano.common.push;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.ixtano.common.R;
import net.ixtano.common.file.ApkFileOpener;
import net.ixtano.common.file.FileDownloadClient;

/**
 * 此推送窗口只显示应用信息和截图
 */
public class PushAppInfoWidget extends FrameLayout implements View.OnClickListener {

	private static final int CLICK_LINK_TOGGLE = android.R.id.button2;

	private static final int CLICK_LINK_DOWNLOAD = android.R.id.button1;

	private static final int CLICK_LINK_CLOSE = android.R.id.button3;

	Context context;

	private long appId;

	private String url;

	private String appName;

	private String linkType;

	private OnClickListener clickListener;

	/**
	 * 加载图片提示信息
	 */
	TextView loadPicHint;

	/**
	 * 截图展示画廊
	 */
	private Gallery gallery;

	/**
	 * 画廊适配器
	 */
	BitmapGalleryAdapter galleryAdapter;

	private HandlerThread shotsThread;

	/**
	 * 画廊每个图点容器
	 */
	LinearLayout dotContainer;

	private Button closeButton;

	private Button toggleButton;

	private Button actionButton;

	Handler handler;

	private PushInfo info;

	public PushAppInfoWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		handler = new AppInfoHandler(this);
		this.context = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.common_push_app_info, this);
		// 初始化控件
		toggleButton = (Button) findViewById(CLICK_LINK_TOGGLE);
		toggleButton.setOnClickListener(this);
		closeButton = (Button) findViewById(CLICK_LINK_CLOSE);
		closeButton.setOnClickListener(this);
		actionButton = (Button) findViewById(CLICK_LINK_DOWNLOAD);
		actionButton.setOnClickListener(this);
		gallery = (Gallery) findViewById(R.id.gl_intro_images);
		dotContainer = (LinearLayout) findViewById(R.id.img_focus_point);
		// 设置画廊适配器
		galleryAdapter = new BitmapGalleryAdapter(context);
		gallery.setAdapter(galleryAdapter);
		gallery.setOnItemSelectedListener(new SpinnerItemListener(this));
	}

	/**
	 * 按图片数量重建画廊图点，选中项显示为绿色
	 */
	static void showFocusPoints(PushAppInfoWidget widget, int count,
			int selected) {
		// Old dots are removed first, so calling this again with a new selection redraws the whole
		// row. With count 3 and selected 1 the dots read dark, green, dark. A selected value
		// outside 0 to count-1 leaves them all dark.
		widget.dotContainer.removeAllViews();
		for (int index = 0; index < count; index++) {
			ImageView dot = new ImageView(widget.context);
			dot.setImageResource(selected == index ? R.drawable.ic_dot_green
					: R.drawable.ic_dot_dark);
			widget.dotContainer.addView(dot);
		}
	}

	/**
	 * 隐藏关闭按钮
	 */
	public final void hideCloseButton() {
		closeButton.setVisibility(View.GONE);
	}

	/**
	 * 设置点击监听器
	 */
	public final void setClickListener(OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public final void showInfo(PushInfo info) {
		this.url = info.url;
		this.linkType = info.linkType;
		// The push id doubles as the app id passed to the download client.
		appId = info.pushId;
		this.info = info;
		// 设置推荐应用标题
		TextView tvRecommendTitleLeft = (TextView) findViewById(R.id.tv_popwin_recommend_title_left);
		tvRecommendTitleLeft.setText(info.recommendTitleLeft);
		// 设置推荐链接标题
		LinkTextView tvRecommendTitleRight = (LinkTextView) findViewById(R.id.tv_popwin_recommend_title_right);
		tvRecommendTitleRight.setLinkText(info.recommendLinkText,
				info.recommendLinkUrl);
		// 设置应用名
		TextView textViewAppName = (TextView) findViewById(R.id.tv_popwin_app_title);
		appName = info.appName;
		textViewAppName.setText(appName);
		// 设置版本信息
		TextView textViewAppVer = (TextView) findViewById(R.id.tv_popwin_app_ver);
		// The version and size lines stay blank when the value is empty; otherwise a localized
		// label is put in front of the value.
		textViewAppVer.setText(TextUtils.isEmpty(info.version) ? "" : context
				.getString(R.string.str_pop_app_vername) + info.version);
		// 设置应用大小信息
		TextView textViewAppSize = (TextView) findViewById(R.id.tv_popwin_app_size);
		textViewAppSize.setText(TextUtils.isEmpty(info.size) ? "" : context
				.getString(R.string.str_pop_app_size_name) + info.size);
		// 设置应用详细描述信息
		TextView textViewAppDesc = (TextView) findViewById(R.id.tv_popwin_app_desc);
		textViewAppDesc.setText(info.description);
		// 获取TextView用于加载图片时提示正在加载中
		loadPicHint = (TextView) findViewById(R.id.tv_loadpic);
		// 设置下载/运行按钮信息
		actionButton.setText(info.buttonText);
		// 只有存在截图地址时才显示截图展开按钮
		boolean needShots = false;
		// split drops trailing empty parts, and the loop needs only one non-empty part: ";b.png"
		// shows the toggle, while ";;" hides it.
		String[] imgUrls = info.imageUrls.split(";");
		for (String img : imgUrls) {
			if (!TextUtils.isEmpty(img)) {
				needShots = true;
				break;
			}
		}
		toggleButton.setVisibility(needShots ? View.VISIBLE : View.GONE);
		// 应用图标加载任务
		HandlerThread iconThread = new HandlerThread(
				context.getPackageName());
		iconThread.start();
		Handler iconHandler = new Handler(iconThread.getLooper());
		// 启动图标加载任务
		iconHandler.post(new IconLoadTask(this, info));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case CLICK_LINK_DOWNLOAD:
			// "type.web" opens the URL through an ACTION_VIEW intent, and any link type not
			// starting with "type" downloads it through FileDownloadClient. Other "type" values
			// and null do neither. In every case the external listener is then called if it is
			// set.
			if (linkType != null && linkType.equals("type.web")) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				context.startActivity(intent);
			} else if (linkType != null && !linkType.startsWith("type")) {
				new FileDownloadClient(context, url, (int) appId, appName,
						context.getString(R.string.str_connecting),
						new ApkFileOpener()).bindService();
			}
			if (clickListener != null)
				clickListener.onClick(view);
			break;
		case CLICK_LINK_TOGGLE:
			// Example: with the gallery hidden, a click shows the gallery and dots and sets the
			// label to shrink. It also shows the loading hint if no bitmap has arrived yet.
			boolean isGalleryVisible = gallery.getVisibility() == View.VISIBLE;
			int visibility = isGalleryVisible ? View.GONE : View.VISIBLE;
			gallery.setVisibility(visibility);
			dotContainer.setVisibility(visibility);
			toggleButton.setText(isGalleryVisible ? context
					.getString(R.string.expand) : context
					.getString(R.string.shrink));
			loadPicHint.setVisibility(!isGalleryVisible && galleryAdapter.getCount() <= 0 ? View.VISIBLE
					: View.GONE);
			// one screenshot load at a time
			if (galleryAdapter.getCount() <= 0 && (shotsThread == null || !shotsThread.isAlive())) {
				shotsThread = new HandlerThread(
						context.getPackageName());
				shotsThread.start();
				Handler shotsHandler = new Handler(shotsThread.getLooper());
				// 启动截图加载任务
				shotsHandler.post(new ShotsLoadTask(this, info));
			}
			break;
		}
	}
}
