/*
 * Receives clean progress as text messages and the start and end of work on each app entry.
 */
package net.ixtano.uninstaller.logic;

import net.ixtano.uninstaller.dao.AppEntry;

public interface CleanListener {

    void onMessage(String message);

    void onItemStart(AppEntry value);

    void onItemDone(AppEntry value);
}
