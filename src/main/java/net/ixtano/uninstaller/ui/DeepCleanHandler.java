/*
 * Drives the deep-clean fragment's progress dialog and item rows from scan and clean messages.
 * Scan and clean show the same dialog but attach different cancel listeners, so cancelling stops
 * whichever operation is running. Per-item codes update the row for the group's ScanMode with its
 * item count and byte total.
 */
package net.ixtano.uninstaller.ui;

import android.os.Handler;
import android.os.Message;

import net.ixtano.uninstaller.R;
import net.ixtano.uninstaller.dao.ItemGroup;
import net.ixtano.uninstaller.logic.ScanMode;
import net.ixtano.uninstaller.agent.AppHelper;

final class DeepCleanHandler extends Handler {

	final FragmentDeepClean fragment;

	public DeepCleanHandler(FragmentDeepClean fragmentDeepClean) {
		this.fragment = fragmentDeepClean;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 1005:
				fragment.progressDialog.setMessage(fragment.getString(R.string.progress_scanning));
				fragment.progressDialog.setOnCancelListener(new DeepCleanScanCancelListener(this));
				fragment.progressDialog.show();
				break;
			case 1001:
				fragment.progressDialog.setMessage(fragment.getString(R.string.label_scan_scanning) + (String) msg.obj);
				break;
			case 1007:
				// When fragment.isCancelled() is true, the dialog is left alone and no finished
				// toast is shown.
				if (!fragment.isCancelled()) {
					fragment.progressDialog.dismiss();
					AppHelper.showShortToast(fragment, fragment.getString(R.string.scan_finished));
				}
				break;
			case 1006:
				ItemGroup scanned = (ItemGroup) msg.obj;
				// FILE groups are measured by totalSize and every other type by totalBytes; code
				// 1010 applies the same rule.
				long scannedBytes = scanned.type == ScanMode.FILE ? scanned.totalSize : scanned.totalBytes;
				fragment.updateItem(scanned.type, scanned.getItemCount(), scannedBytes);
				break;

			case 1008:
				fragment.progressDialog.setMessage(fragment.getString(R.string.progress_cleaning));
				fragment.progressDialog.show();
				fragment.progressDialog.setOnCancelListener(new DeepCleanCleanCancelListener(this));
				break;
			case 1009:
				ItemGroup item = (ItemGroup) msg.obj;
				// Only a CACHE group has its row refreshed when the clean finishes, but the dialog
				// is dismissed for a group of any type.
				if (item.type == ScanMode.CACHE) {
					fragment.updateItem(item.type, item.getItemCount(), item.totalBytes);
				}
				fragment.progressDialog.dismiss();
				break;
			case 1010:
				ItemGroup cleaned = (ItemGroup) msg.obj;
				long cleanedBytes = cleaned.type == ScanMode.FILE ? cleaned.totalSize : cleaned.totalBytes;
				fragment.updateItem(cleaned.type, cleaned.getItemCount(), cleanedBytes);
				break;
		}
	}
}
