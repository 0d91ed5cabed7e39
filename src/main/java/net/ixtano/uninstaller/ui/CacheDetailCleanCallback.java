/*
 * Relays ActivityCacheDetail's clean progress to its handler. It sends message 1008 when cleaning
 * starts and 1009 with the CACHE group's items when it finishes; per-item and cancel events are
 * ignored.
 */
package net.ixtano.uninstaller.ui;

import static net.ixtano.uninstaller.logic.UninstallUtils.newMessageSender;

import java.util.HashMap;

import net.ixtano.uninstaller.dao.AppEntry;
import net.ixtano.uninstaller.dao.ItemGroup;
import net.ixtano.uninstaller.logic.CleanCallback;
import net.ixtano.uninstaller.logic.ScanMode;

final class CacheDetailCleanCallback implements CleanCallback {

	final ActivityCacheDetail detail;

	CacheDetailCleanCallback(ActivityCacheDetail detail) {
		this.detail = detail;
	}

	@Override
	public void onCleanStart() {
		newMessageSender(detail.handler).send(1008, "");
	}

	@Override
	public void onItemCleaned(ItemGroup item, AppEntry obj) {
		// do nothing
	}

	@Override
	public void onCleanFinished(HashMap<ScanMode, ItemGroup> groups) {
		// Only the CACHE group is read; a result map without that key makes this throw.
		newMessageSender(detail.handler).send(1009, groups.get(ScanMode.CACHE).items);
	}

	@Override
	public void onCleanCancelled() {
		// do nothing
	}
}
