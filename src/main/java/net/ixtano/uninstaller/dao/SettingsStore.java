/*
 * Preference store for the uninstaller that also reads the phone space limit as a float.
 */
package net.ixtano.uninstaller.dao;

import android.content.Context;

import net.ixtano.common.util.PrefsHelper;

public final class SettingsStore extends PrefsHelper {

    public SettingsStore(Context context) {
        super(context);
    }
    
    public final float getPhoneSpaceLimit(String defValue) {
        final String SPACE_LIMIT = getString("key_phone_space_limit_et_val", defValue);
        // Throws NumberFormatException for text that is not a number, and NullPointerException if
        // the stored value and the default are both null.
        return Float.parseFloat(SPACE_LIMIT);
    }

}
