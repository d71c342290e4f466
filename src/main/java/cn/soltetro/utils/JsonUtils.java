/*
 * Reads JSONObject string fields, always giving callers a non-null string.
 */
package cn.soltetro.utils;

import org.json.JSONObject;

public class JsonUtils {

	/**
	 * 取字符串字段；对象为 null、没有该字段或值为 null 时返回 ""。
	 */
	public static String getString(JSONObject jo, String key) {
		// isNull also holds when the key is absent.
		if (jo == null || key == null || jo.isNull(key)) {
			return "";
		}
		return jo.optString(key, "");
	}
}
