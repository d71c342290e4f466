// Stand-in for AUtil of the maker's small util library (com.sylelin.common.util.android).
package com.sylelin.common.util.android;

import android.content.Context;

public class AUtil {
	public static int getDeviceWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getDeviceHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
