package net.ixtano.uninstaller.agent;

/**
 * This class defines the application information
 */
public class AppInfo {
    /**
     * The application name
     */
    public String appName;
    /**
     * The package name
     */
    public String pkgName;
    
    public AppInfo() {
    }
    
    /**
     * Constructor method with two parameters
     * @param pkg The package name
     * @param label The application name (or display label)
     */
    public AppInfo(String pkg, String label) {
        this.pkgName = pkg;
        this.appName = label;
    }
    
    @Override
    public boolean equals(Object obj) {
        // Equality uses pkgName alone; two entries with different appName but the same package are
        // equal.
        if (this == obj) return true;
        if (obj == null) return false;
        // Because getClass() is compared, an UninstallAppInfo never equals a plain AppInfo, even
        // with the same pkgName.
        if (getClass() != obj.getClass()) return false;
        
        AppInfo other = (AppInfo) obj;
        
        if (this.pkgName == null) {
            if (other.pkgName != null) {
                return false;
            }
        }
        else if (!this.pkgName.equals(other.pkgName)) {
            return false;
        }
        
        return true;
    }
    
    @Override
    public int hashCode() {
        // This hashes pkgName only, to stay consistent with equals; a null pkgName hashes to 31.
        return 31 + ((this.pkgName == null) ? 0 : this.pkgName.hashCode());
    }
}
