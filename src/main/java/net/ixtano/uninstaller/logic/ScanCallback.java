/*
 * Callback for a scan: start, status text, each found item within its group, and each completed
 * group.
 */
package net.ixtano.uninstaller.logic;

import net.ixtano.uninstaller.dao.AppEntry;
import net.ixtano.uninstaller.dao.ItemGroup;

public interface ScanCallback {

    void onBegin();

    void onMessage(String value);

    void onGroupDone(ItemGroup group);

    void onItemDone(ItemGroup group, AppEntry item);

}
