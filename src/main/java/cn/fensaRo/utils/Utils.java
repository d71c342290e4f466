/*
 * Reads the current Wi-Fi connection through WifiManager and turns it into an IP string, a MAC or
 * a bare SSID, and also parses integers leniently. Each Wi-Fi getter goes through getWifiInfo, so
 * all of them return null under the same conditions.
 */
package cn.fensaRo.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class Utils {

	/**
	 * Null when Wi-Fi is off or not connected (no IP).
	 */
	private static WifiInfo getWifiInfo(Context context) {
		if (context == null) {
			return null;
		}
		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if (wifiManager == null || !wifiManager.isWifiEnabled()) {
			return null;
		}
		WifiInfo info = wifiManager.getConnectionInfo();
		if (info == null || info.getIpAddress() == 0) {
			return null;
		}
		return info;
	}

	/**
	 * 获取本机wifi的IP，例如 "192.168.1.5"
	 */
	public static String getIpAddr(Context context) {
		WifiInfo info = getWifiInfo(context);
		if (info == null) {
			return null;
		}
		int ip = info.getIpAddress();
		// The address int holds the first octet in its lowest byte, so the bytes are read from low
		// to high: 0x0501A8C0 gives 192.168.1.5. Masking with 0xff drops the sign bits that the
		// shifts carry down.
		return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >> 24) & 0xff);
	}

	public static String getMac(Context context) {
		WifiInfo info = getWifiInfo(context);
		if (info == null) {
			return null;
		}
		return info.getMacAddress();
	}

	/**
	 * 当前wifi名称，不带引号
	 */
	public static String getSSID(Context context) {
		WifiInfo info = getWifiInfo(context);
		if (info == null || info.getSSID() == null) {
			return null;
		}
		String ssid = info.getSSID();
		// Android reports a named network wrapped in double quotes. The length check keeps a lone
		// quote from reaching substring(1, 0), which would throw.
		if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
			ssid = ssid.substring(1, ssid.length() - 1);
		}
		return ssid;
	}

	/**
	 * "8080" gives 8080; text that is not a number gives 0.
	 */
	public static int convert2int(String value) {
		try {
			// trim lets " 8080 " parse. A null value throws from trim and is caught, so null also
			// gives 0.
			return Integer.parseInt(value.trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
