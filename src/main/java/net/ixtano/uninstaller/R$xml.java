package net.ixtano.uninstaller;

public final class R$xml {

    public static final int pref = 2131034112;

}
