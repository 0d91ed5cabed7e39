/*
 * Applies scan and clean progress messages to the trash detail screen by message.what. 1005 clears
 * the list and shows a scan dialog whose cancel calls cancelScan, 1001 updates its text, 1006 adds
 * an entry and 1007 ends the scan. 1008 switches the dialog to cleaning with cancelClean on
 * cancel, 1010 removes a cleaned entry and 1009 ends the clean. One dialogHelper is reused, so
 * each phase replaces the message and cancel listener set before it.
 */
package net.ixtano.uninstaller.ui;

import android.os.Handler;
import android.os.Message;

import net.ixtano.uninstaller.R;
import net.ixtano.uninstaller.agent.AppHelper;
import net.ixtano.uninstaller.agent.FileSizeFormatter;
import net.ixtano.uninstaller.dao.AppEntry;

final class TrashDetailHandler extends Handler {
    final ActivityTrashFileDetail activity;
    
    TrashDetailHandler(ActivityTrashFileDetail activity) {
        this.activity = activity;
    }
    
    @Override
    public final void handleMessage(Message msg) {
        // Messages arriving after the activity starts finishing are ignored, so no view or dialog
        // is touched.
        if (this.activity.isFinishing()) {
            return;
        }
        
        switch (msg.what) {
            case 1001:
                this.activity.dialogHelper.setMessage(this.activity.getString(R.string.str_scan) + (String) msg.obj);
                break;
            case 1005:
                this.activity.trashAdapter.clearEntries();
                this.activity.dialogHelper.setMessage(this.activity.getString(R.string.scanning));
                this.activity.dialogHelper.setOnCancelListener(new TrashDetailScanCancelListener(this));
                this.activity.dialogHelper.show();
                break;
            case 1006:
                this.activity.trashAdapter.addEntry((AppEntry) msg.obj);
                break;
            case 1008:
                this.activity.dialogHelper.setMessage(this.activity.getString(R.string.str_cleaning_up_2));
                this.activity.dialogHelper.setOnCancelListener(new TrashDetailCleanCancelListener(this));
                this.activity.dialogHelper.show();
                break;
            case 1010:
                this.activity.trashAdapter.removeEntry((AppEntry) msg.obj);
                break;
            case 1007:
                // Both completion cases rebuild the free-space summary from scanResult.totalSize,
                // then show a toast and dismiss the shared dialog.
                this.activity.summaryView.setText(this.activity.getString(R.string.total_can_free, FileSizeFormatter.formatSize(this.activity.getApplicationContext(), this.activity.scanResult.totalSize)));
                
                String message = this.activity.getString(R.string.str_scan_completed_2);
                if (!this.activity.isFinishing()) {
                    AppHelper.showShortToast(this.activity, message);
                    this.activity.dialogHelper.dismiss();
                }
                break;
            case 1009:
                // After a clean, the total is read again from scanResult.totalSize; this case
                // never reads msg.obj.
                this.activity.summaryView.setText(this.activity.getString(R.string.total_can_free, FileSizeFormatter.formatSize(this.activity.getApplicationContext(), this.activity.scanResult.totalSize)));
                
                message = this.activity.getString(R.string.str_clean_finish);
                if (!this.activity.isFinishing()) {
                    AppHelper.showShortToast(this.activity, message);
                    this.activity.dialogHelper.dismiss();
                }
                break;
            default:
                break;
        }
    }
}
