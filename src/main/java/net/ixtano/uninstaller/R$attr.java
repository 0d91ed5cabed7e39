package net.ixtano.uninstaller;

public final class R$attr {
    public R$attr() {
    }
}
