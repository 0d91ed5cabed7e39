/*
 * Converts density-independent pixels to pixels using the default display's metrics; for example,
 * 10 dp on a display with density 2.0 gives 20 px.
 */
package net.ixtano.common.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;

/**
 * 跟显示相关的工具类
 */
public final class DisplayUtil {
	
	public static float dpToPx(Context context, float dp) {
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(metrics);
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				metrics);
	}
}
