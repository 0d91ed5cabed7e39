/*
 * Applies scan and clean progress messages to the cleaner screen by message.what. 1005 clears the
 * list and shows a cancellable scanning dialog, 1001 updates the dialog text and 1006 adds an
 * entry. 1004 and 1002 both remove an entry. 1007 sorts the list and reports the scan summary.
 * 1003 shows any error and then resets the screen. CleanerCallback sends 1002 to 1004.
 */
package net.ixtano.uninstaller.ui;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.text.MessageFormat;

import net.ixtano.uninstaller.R;
import net.ixtano.uninstaller.agent.AppHelper;
import net.ixtano.uninstaller.agent.FileSizeFormatter;
import net.ixtano.uninstaller.dao.AppEntry;
import net.ixtano.uninstaller.dao.ItemGroup;
import net.ixtano.uninstaller.logic.UninstallUtils;

final class CleanerHandler extends Handler {
	final ActivitySDCardCleaner cleaner;
	
	CleanerHandler(ActivitySDCardCleaner cleaner) {
		this.cleaner = cleaner;
	}
	
	@Override
	public final void handleMessage(Message message) {
		// Messages queued before the activity began finishing are dropped, so no view or dialog is
		// touched after the activity closes.
		if (this.cleaner.isFinishing()) {
			return;
		}
		
		AppEntry entry = null;
		String errorString = null;
		switch (message.what) {
			case 1004:
				entry = (AppEntry) message.obj;
				this.cleaner.fileAdapter.remove(entry);
				break;
			case 1001:
				this.cleaner.dialogHelper.setMessage(this.cleaner.getString(R.string.str_scan) + (String) message.obj);
				break;
			case 1005:
				this.cleaner.fileAdapter.clear();
				this.cleaner.dialogHelper.setMessage(this.cleaner.getString(R.string.scanning));
				this.cleaner.dialogHelper.setOnCancelListener(new CleanerCancelListener(this));
				this.cleaner.dialogHelper.show();
				break;
			case 1006:
				entry = (AppEntry) message.obj;
				this.cleaner.fileAdapter.add(entry);
				break;
			case 1002:
			    entry = (AppEntry) message.obj;
			    this.cleaner.fileAdapter.remove(entry);
				break;
			case 1007:
				ItemGroup fileGroup = (ItemGroup) message.obj;
				this.cleaner.sortBy(SortField.DATE, false);
				if (!this.cleaner.isFinishing()) {
					this.cleaner.dialogHelper.dismiss();
					// The summary is built with MessageFormat from the group's item count and its
					// total size, formatted for display.
					AppHelper.createMessageDialog(this.cleaner, this.cleaner.getString(R.string.str_scan_result), MessageFormat.format(this.cleaner.getString(R.string.str_scan_completed), fileGroup.getItemCount(), FileSizeFormatter.formatSize(this.cleaner.getApplicationContext(), fileGroup.totalSize))).show();
				}
				break;
			case 1003:
				errorString = (String) message.obj;
				// An empty or null message skips the toast, but the reset, busy-flag and
				// space-warning steps below run either way.
				if (!TextUtils.isEmpty(errorString)) AppHelper.showShortToast(this.cleaner, errorString);
				
				this.cleaner.resetState();
				ActivitySDCardCleaner.clearBusy(this.cleaner);
				UninstallUtils.notifySpaceWarning(this.cleaner);
				break;
			default:
				break;
		}
	}
}
