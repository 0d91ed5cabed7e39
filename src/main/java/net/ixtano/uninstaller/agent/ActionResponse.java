package net.ixtano.uninstaller.agent;

import java.util.Arrays;

/**
 * This class defines the action response.
 */
public final class ActionResponse {
    /**
     * The result code of this action
     */
    public int result;
    /**
     * The string message from the result
     */
    public String desc;
    /**
     * The collection of uninstallable app information returned by the action
     */
    public UninstallAppInfo[] eAppInfos;
    
    /**
     * Arrays.toString prints "null" for a null eAppInfos, so this never throws on an empty
     * response.
     */
    @Override
    public final String toString() {
        return "ActionResponse [desc=" + desc + ", eAppInfos=" + Arrays.toString(eAppInfos) + ", result=" + result + "]";
    }
}
