/*
 * Observer handed to the cache-freeing request; it keeps its owning CleanTask but does nothing
 * when removal completes.
 */
package net.ixtano.uninstaller.logic;

import android.content.pm.IPackageDataObserver;

final class StorageObserver extends IPackageDataObserver.Stub {
	final CleanTask owner;

	StorageObserver(CleanTask cleantask) {
		owner = cleantask;
	}

	@Override
	public void onRemoveCompleted(String packageName, boolean succeeded) {
	}
}
