package net.ixtano.uninstaller.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.text.MessageFormat;

import net.ixtano.common.util.CommonUtil;
import net.ixtano.common.webview.WebViewActivity;
import net.ixtano.uninstaller.R;
import net.ixtano.uninstaller.dao.AppEntry;

final class WebSearchClickListener implements View.OnClickListener
{
    final FragmentAppList list;
    private final AppEntry appInfo;
    
    WebSearchClickListener(final FragmentAppList list, final AppEntry appInfo) {
        this.list = list;
        this.appInfo = appInfo;
    }

    @Override
    public final void onClick(final View view) {
        final Intent intent = new Intent(this.list.getActivity(), WebViewActivity.class);
        intent.putExtra("url", MessageFormat.format("http://wapiknow.baidu.com/index?word={0}", Uri.encode(this.appInfo.getAppName())));
        this.list.startActivity(intent);
        CommonUtil.overrideActivityTransition(list.getActivity(), R.anim.fade, 0);
    }
}
