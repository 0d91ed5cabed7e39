package net.ixtano.uninstaller;

public final class R {
}
