/*
 * Dialog click listener that, whichever button it is attached to, passes the task's user backup
 * list to installBackups.
 */
package net.ixtano.uninstaller.logic;

import android.content.DialogInterface;

final class RetryListener
    implements DialogInterface.OnClickListener
{
    final BackupInstallTask task;

   RetryListener(BackupInstallTask task) {
        this.task = task;
    }

    @Override
	public final void onClick(DialogInterface dialog, int which) {
        task.installBackups(task.userBackups);
   }
}
