/*
 * Forwards scan events to the deep-clean fragment's handler as codes 1005, 1001, 1006 and 1007,
 * and records each finished group in fragment.groups.
 */
package net.ixtano.uninstaller.ui;

import static net.ixtano.uninstaller.logic.UninstallUtils.newMessageSender;

import net.ixtano.uninstaller.dao.AppEntry;
import net.ixtano.uninstaller.dao.ItemGroup;
import net.ixtano.uninstaller.logic.ScanCallback;

final class DeepCleanScanCallback implements ScanCallback {

	final FragmentDeepClean fragment;

	DeepCleanScanCallback(FragmentDeepClean fragmentDeepClean) {
		this.fragment = fragmentDeepClean;
	}

	@Override
	public void onBegin() {
		newMessageSender(fragment.handler).send(1005);
	}

	@Override
	public void onMessage(String message) {
		newMessageSender(fragment.handler).send(1001, message);
	}

	@Override
	public void onGroupDone(ItemGroup obj) {
		newMessageSender(fragment.handler).send(1007, obj);
		// groups is keyed by ScanMode, so a second group of the same type replaces the first;
		// DeepCleanConfirmListener passes this map to CleanTask.
		fragment.groups.put(obj.type, obj);
	}

	@Override
	public void onItemDone(ItemGroup groupItem, AppEntry item) {
		newMessageSender(fragment.handler).send(1006, groupItem);
	}
}
