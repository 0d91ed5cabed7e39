/*
 * Relays ActivityTrashFileDetail's clean progress to its handler. It sends 1008 at start, 1010
 * with each cleaned entry, and 1009 with the result's CACHE group at the end; a cancel is ignored.
 */
package net.ixtano.uninstaller.ui;

import java.util.HashMap;

import net.ixtano.uninstaller.dao.AppEntry;
import net.ixtano.uninstaller.dao.ItemGroup;
import net.ixtano.uninstaller.logic.CleanCallback;
import net.ixtano.uninstaller.logic.ScanMode;
import net.ixtano.uninstaller.logic.UninstallUtils;

final class TrashDetailCleanCallback implements CleanCallback {
    final ActivityTrashFileDetail activity;
    
    TrashDetailCleanCallback(ActivityTrashFileDetail activity) {
        this.activity = activity;
    }

    @Override
    public final void onCleanStart() {
        UninstallUtils.newMessageSender(this.activity.handler).send(1008);
    }

    @Override
    public final void onCleanFinished(HashMap result) {
        UninstallUtils.newMessageSender(this.activity.handler).send(1009, result.get(ScanMode.CACHE));
    }

    @Override
    public final void onCleanCancelled() {
    }

    @Override
    public final void onItemCleaned(ItemGroup itemGroup, AppEntry entry) {
         UninstallUtils.newMessageSender(this.activity.handler).send(1010, entry);
         // Each cleaned item also sets the activity's scanResult to that item's group, so it
         // follows the group being cleaned.
         this.activity.scanResult = itemGroup;
    }
}
