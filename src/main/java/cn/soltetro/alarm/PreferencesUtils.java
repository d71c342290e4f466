/*
 * Stores and reads one boolean per key in a private preferences file named by the caller, so
 * different features can keep their switches in separate files.
 */
package cn.soltetro.alarm;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 按文件名读写SharedPreferences中的开关值
 */
public class PreferencesUtils {

	public static void writeBoolean(Context context, String fileName, String key, boolean value) {
		SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		// commit writes synchronously, so the value is on disk when the method returns.
		sp.edit().putBoolean(key, value).commit();
	}

	public static boolean getBoolean(Context context, String fileName, String key, boolean defValue) {
		SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		return sp.getBoolean(key, defValue);
	}
}
