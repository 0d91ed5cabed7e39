/*
 * Cancelling the cleaning dialog that TrashDetailHandler shows for message 1008 calls cancelClean
 * on the trash detail activity, reached through the handler's activity field.
 */
package net.ixtano.uninstaller.ui;

import android.content.DialogInterface;

final class TrashDetailCleanCancelListener implements DialogInterface.OnCancelListener {
    final TrashDetailHandler handler;
    
    TrashDetailCleanCancelListener(TrashDetailHandler handler) {
        this.handler = handler;
    }
    
    @Override
    public final void onCancel(DialogInterface dialog) {
        this.handler.activity.cancelClean();
    }
}
