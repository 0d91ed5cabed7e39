package net.ixtano.uninstaller;

public final class R$menu {
    public static final int menu_main = 2131492864;
}
