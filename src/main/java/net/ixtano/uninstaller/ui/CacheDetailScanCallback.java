/*
 * Bridges scan callbacks to the cache detail screen by posting codes to the activity's handler. It
 * sends 1005 at begin, 1006 with the item group after each item, and 1007 when the group finishes;
 * text messages are ignored.
 */
package net.ixtano.uninstaller.ui;

import net.ixtano.uninstaller.dao.AppEntry;
import net.ixtano.uninstaller.dao.ItemGroup;
import net.ixtano.uninstaller.logic.ScanCallback;
import net.ixtano.uninstaller.logic.UninstallUtils;

final class CacheDetailScanCallback implements ScanCallback
{
    final ActivityCacheDetail activity;
    
    CacheDetailScanCallback(final ActivityCacheDetail cacheDetail) {
        this.activity = cacheDetail;
    }
    
    @Override
    public final void onBegin() {
        UninstallUtils.newMessageSender(this.activity.handler).send(1005, "");
    }
    
    @Override
    public final void onMessage(final String s) {
    }
    
    @Override
    public final void onGroupDone(final ItemGroup cacheSummary) {
        UninstallUtils.newMessageSender(this.activity.handler).send(1007, "");
        // The completed group becomes the activity's cacheSummary, which CacheCleanClickListener
        // later passes to CleanTask.
        this.activity.cacheSummary = cacheSummary;
    }
    
    @Override
    public final void onItemDone(final ItemGroup itemGroup, final AppEntry app) {
        UninstallUtils.newMessageSender(this.activity.handler).send(1006, itemGroup);
    }
}
