package net.ixtano.uninstaller.ui;

import android.content.DialogInterface;

final class TrashDetailDismissListener implements DialogInterface.OnCancelListener {
    final TrashDetailHandler handler;
    
    TrashDetailDismissListener(TrashDetailHandler handler) {
        this.handler = handler;
    }
    
    @Override
    public final void onCancel(DialogInterface dialog) {
        this.handler.activity.cancelClean();
    }
}
