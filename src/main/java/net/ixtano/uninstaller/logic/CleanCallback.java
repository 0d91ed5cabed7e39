/*
 * Callback contract for one clean run: start, each cleaned item, the final result map keyed by
 * scan mode, and cancellation.
 */
package net.ixtano.uninstaller.logic;

import java.util.HashMap;

import net.ixtano.uninstaller.dao.AppEntry;
import net.ixtano.uninstaller.dao.ItemGroup;

public interface CleanCallback {

    void onCleanStart();

    void onCleanFinished(HashMap<ScanMode, ItemGroup> result);

    void onItemCleaned(ItemGroup group, AppEntry entry);

    void onCleanCancelled();

}
