package net.ixtano.uninstaller.logic;

import android.content.pm.IPackageDataObserver;

final class StorageObserver extends IPackageDataObserver.Stub {
	final net.ixtano.uninstaller.logic.CleanTask owner;

	StorageObserver(net.ixtano.uninstaller.logic.CleanTask cleantask) {
		super();
		owner = cleantask;
	}

	@Override
	public void onRemoveCompleted(String packageName, boolean succeeded) {
	}
}
