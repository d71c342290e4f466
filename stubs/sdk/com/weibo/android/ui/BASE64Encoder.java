// Stand-in for BASE64Encoder of the old Weibo Android UI library: standard Base64 without line breaks.
package com.weibo.android.ui;

import android.util.Base64;

public class BASE64Encoder {
	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
}
