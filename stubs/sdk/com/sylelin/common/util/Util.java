// Stand-in for Util of the maker's small util library (com.sylelin.common.util).
package com.sylelin.common.util;

public class Util {
	/** True for null, empty or blank text. */
	public static boolean isNull(String text) {
		return text == null || text.trim().length() == 0;
	}
}
