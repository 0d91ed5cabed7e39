package net.ixtano.uninstaller.agent;

/**
 * This class defines build-ability check utilities.
 */
public final class BuildVersion {
    /**
     * Indicates that current SDK version is Android 4.1 (Jelly Bean) or higher version
     */
    public static final boolean JELLY_BEAN_OR_LATER = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN;
}
