/*
 * Opens a web search for an app's name inside the app's own WebViewActivity, passing the search
 * address through the "url" extra.
 */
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
    final FragmentAppList fragment;
    private final AppEntry entry;
    
    WebSearchClickListener(final FragmentAppList fragment, final AppEntry entry) {
        this.fragment = fragment;
        this.entry = entry;
    }

    @Override
    public final void onClick(final View view) {
        final Intent intent = new Intent(this.fragment.getActivity(), WebViewActivity.class);
        // The name is URL-encoded before it fills the {0} slot, so "My App" becomes "My%20App" and
        // spaces or symbols cannot break the query.
        intent.putExtra("url", MessageFormat.format("http://wapiknow.baidu.com/index?word={0}", Uri.encode(this.entry.getAppName())));
        this.fragment.startActivity(intent);
        // The fade transition is applied after startActivity, through the fragment's current
        // activity.
        CommonUtil.overrideActivityTransition(fragment.getActivity(), R.anim.fade, 0);
    }
}
