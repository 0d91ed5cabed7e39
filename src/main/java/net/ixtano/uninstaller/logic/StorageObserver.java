package net.ixtano.uninstaller.logic;

final class StorageObserver extends android.a.a.b {
	final net.ixtano.uninstaller.logic.CleanTask owner;

	StorageObserver(net.ixtano.uninstaller.logic.CleanTask cleantask) {
		super();
		owner = cleantask;
	}
}
