/*
 * Confirm callback that deletes a directory with all its contents and, on success, moves the
 * browser to that directory's parent.
 */
package net.ixtano.uninstaller.ui;

import android.content.DialogInterface;

import java.io.File;

import net.ixtano.uninstaller.R;
import net.ixtano.uninstaller.agent.AppHelper;
import net.ixtano.uninstaller.agent.FileUtils;
import net.ixtano.uninstaller.dao.FileItem;

final class DeleteDirListener implements DialogInterface.OnClickListener
{
    final DirSelectActivity activity;
    private final FileItem fileItem;
    
    DeleteDirListener(final DirSelectActivity activity, final FileItem fileItem) {
        this.activity = activity;
        this.fileItem = fileItem;
    }
    
    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        final File file = new File(this.fileItem.path);
        // If the delete fails, nothing is shown and the view stays where it is.
        if (FileUtils.deleteRecursively(file)) {
            AppHelper.showShortToast(this.activity, this.activity.getString(R.string.delete_success));
            // Going to the parent avoids listing a directory that no longer exists.
            this.activity.changeDir(file.getParent());
        }
    }
}
