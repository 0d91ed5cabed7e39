package net.ixtano.common.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * VIP用户帐号工具类
 */
public final class VipUtil {

	private static String userAgentKey = "UserAgent";

	/**
	 * is Vip user or not.<br>
	 * 已开启VIP标识且VIP用户名不为空时，即VIP用户
	 * 
	 * @param context
	 * @return true if isVip, otherwise false.
	 */
	public static boolean isVip(Context context) {
		SharedPreferences share = PreferenceManager
				.getDefaultSharedPreferences(context);
		// A user counts as VIP only when the flag is set and a username is stored. An empty string
		// still passes; only a missing username fails.
		boolean enabled = share.getBoolean("KEY_IS_VIP", false);
		return enabled && getVipUserName(share) != null;
	}

	private static String getVipUserName(SharedPreferences share) {
		String username = null;
		username = share.getString("KEY_VIP_USERNAME", null);
		return username;
	}
	
}
