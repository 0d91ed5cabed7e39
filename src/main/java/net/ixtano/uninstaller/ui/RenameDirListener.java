/*
 * Confirm callback for renaming a directory. It resolves the typed name to a target through the
 * activity, refuses a target that already exists, renames, and on success refreshes the current
 * listing.
 */
package net.ixtano.uninstaller.ui;

import android.content.DialogInterface;
import android.widget.EditText;

import java.io.File;

import net.ixtano.uninstaller.R;
import net.ixtano.uninstaller.agent.AppHelper;
import net.ixtano.uninstaller.dao.FileItem;

final class RenameDirListener implements DialogInterface.OnClickListener
{
    final DirSelectActivity activity;
    private final EditText input;
    private final FileItem fileItem;
    
    RenameDirListener(final DirSelectActivity activity, final EditText input, final FileItem fileItem) {
        this.activity = activity;
        this.input = input;
        this.fileItem = fileItem;
    }
    
    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        final String name = this.input.getText().toString();
        final File newDir = this.activity.resolveNewDir(name);
        final File file = new File(this.fileItem.path);
        // A null target means the name could not be resolved, and the dialog closes without any
        // message.
        if (newDir == null) {
            return;
        }
        // Checked before renameTo, so an existing name is reported with a toast rather than left
        // to renameTo.
        if (newDir.exists()) {
            AppHelper.showShortToast(this.activity, this.activity.getString(R.string.dir_has_existed));
            return;
        }
        final String message = this.activity.getString(R.string.rename_success)
                + this.activity.getString(R.string.str_success);
        // A failed rename shows nothing.
        if (file.renameTo(newDir)) {
            AppHelper.showShortToast(this.activity, message);
            // Reloads the listing from the path shown in pathView, which is the directory the user
            // is viewing.
            this.activity.changeDir(this.activity.pathView.getText().toString());
        }
    }
}
