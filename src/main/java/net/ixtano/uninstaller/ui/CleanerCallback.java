/*
 * Forwards CleanListener events to the cleaner's handler as messages, so CleanerHandler applies
 * them on the handler's thread: 1003 carries a text message, 1004 an entry being started and 1002
 * an entry that is done.
 */
package net.ixtano.uninstaller.ui;

import net.ixtano.uninstaller.dao.AppEntry;
import net.ixtano.uninstaller.logic.CleanListener;
import net.ixtano.uninstaller.logic.UninstallUtils;

final class CleanerCallback implements CleanListener {
	final ActivitySDCardCleaner cleaner;
	
	CleanerCallback(ActivitySDCardCleaner cleaner) {
		this.cleaner = cleaner;
	}
	
	@Override
	public final void onMessage(String message) {
		UninstallUtils.newMessageSender(this.cleaner.handler).send(1003, message);
	}
	
	@Override
	public final void onItemStart(AppEntry entry) {
		UninstallUtils.newMessageSender(this.cleaner.handler).send(1004, entry);
	}
	
	@Override
	public final void onItemDone(AppEntry entry) {
		UninstallUtils.newMessageSender(this.cleaner.handler).send(1002, entry);
	}
}
