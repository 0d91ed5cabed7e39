/*
 * Forwards ScanCallback events to the trash detail activity's handler as messages, which
 * TrashDetailHandler turns into screen updates: 1005 on begin, 1001 with progress text, 1006 for
 * each found entry and 1007 with the finished group.
 */
package net.ixtano.uninstaller.ui;

import net.ixtano.uninstaller.dao.AppEntry;
import net.ixtano.uninstaller.dao.ItemGroup;
import net.ixtano.uninstaller.logic.ScanCallback;
import net.ixtano.uninstaller.logic.UninstallUtils;

final class TrashDetailScanCallback implements ScanCallback {
    final ActivityTrashFileDetail activity;
    
    TrashDetailScanCallback(ActivityTrashFileDetail activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onBegin() {
        UninstallUtils.newMessageSender(this.activity.handler).send(1005);
    }
    
    @Override
    public final void onMessage(String message) {
        UninstallUtils.newMessageSender(this.activity.handler).send(1001, message);
    }
    
    @Override
    public final void onGroupDone(ItemGroup itemGroup) {
        UninstallUtils.newMessageSender(this.activity.handler).send(1007, itemGroup);
        // The group becomes the activity's scanResult only after message 1007 is posted;
        // TrashDeleteClickListener later cleans that same group.
        this.activity.scanResult = itemGroup;
    }
    
    @Override
    public final void onItemDone(ItemGroup itemGroup, AppEntry entry) {
         UninstallUtils.newMessageSender(this.activity.handler).send(1006, entry);
    }
}
