/*
 * Forwards scan events to the SD card cleaner's handler as codes 1005, 1001, 1006 and 1007. Unlike
 * the deep-clean callbacks, per-item messages carry the AppEntry itself, not its group.
 */
package net.ixtano.uninstaller.ui;

import net.ixtano.uninstaller.dao.AppEntry;
import net.ixtano.uninstaller.dao.ItemGroup;
import net.ixtano.uninstaller.logic.ScanCallback;
import net.ixtano.uninstaller.logic.UninstallUtils;

final class SDCardCleanerCallback implements ScanCallback {

	final ActivitySDCardCleaner cleaner;

	SDCardCleanerCallback(ActivitySDCardCleaner cleaner) {
		this.cleaner = cleaner;
	}

	@Override
	public void onBegin() {
		UninstallUtils.newMessageSender(cleaner.handler).send(1005);
	}

	@Override
	public void onMessage(String message) {
		UninstallUtils.newMessageSender(cleaner.handler).send(1001, message);
	}

	@Override
	public void onGroupDone(ItemGroup obj) {
		// scanResult is assigned before the 1007 message is queued, so it is already set when the
		// handler processes that message.
		cleaner.scanResult = obj;
		UninstallUtils.newMessageSender(cleaner.handler).send(1007, obj);
	}

	@Override
	public void onItemDone(ItemGroup groupItem, AppEntry item) {
		UninstallUtils.newMessageSender(cleaner.handler).send(1006, item);
	}

}
