package net.ixtano.uninstaller.agent;

/**
 * This class defines the application information extended with
 * uninstall-related figures.
 */
public final class UninstallAppInfo extends AppInfo {
    /**
     *  The number of safe users for this application
     *  */
    public int safeUserCount;
    /**
     * The suggestion value for this application
     */
    public int suggestion;
    /**
     * The uninstall scale of this application
     */
    public int uninScale;
    
    @Override
    public final String toString() {
        // The printed labels "EAppInfo" and "numOfSafeUser" do not match the class and field
        // names; renaming the fields does not change them.
        return "EAppInfo [numOfSafeUser=" + safeUserCount
                + ", suggestion=" + suggestion
                + ", uninScale=" + uninScale
                + ", appName=" + this.appName + ", pkgName=" + this.pkgName + "]";
    }
}
