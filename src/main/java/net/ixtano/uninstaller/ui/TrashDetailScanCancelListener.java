/*
 * Cancelling the scanning dialog that TrashDetailHandler shows for message 1005 calls cancelScan
 * on the trash detail activity, reached through the handler's activity field.
 */
package net.ixtano.uninstaller.ui;

import android.content.DialogInterface;

final class TrashDetailScanCancelListener implements DialogInterface.OnCancelListener {
    final TrashDetailHandler handler;
    
    TrashDetailScanCancelListener(TrashDetailHandler handler) {
        this.handler = handler;
    }
    
    @Override
    public final void onCancel(DialogInterface dialog) {
        this.handler.activity.cancelScan();
    }
}
