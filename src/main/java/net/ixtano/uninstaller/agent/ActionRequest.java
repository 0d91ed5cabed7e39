package net.ixtano.uninstaller.agent;

/**
 * This class defines the action request.
 */
public final class ActionRequest {
    /**
     * The main collection of AppInfos for the action
     */
    public AppInfo[] appInfos;
    /**
     * The additional collection of AppInfos for the action
     */
    public AppInfo[] extraAppInfos;
    /**
     * Action mode
     */
    public int mode;
    /**
     * Flag of the action
     */
    public boolean flagged;
    /**
     * The action parameter message, if there's any
     */
    public String message;
}
