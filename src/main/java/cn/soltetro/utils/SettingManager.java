package cn.soltetro.utils;

import InternetRadio.all.lib.AnyRadioApplication;

/**
 * User settings shown on the settings screen. Values live in preferences, so they survive a
 * restart.
 */
public class SettingManager {

	private static final String KEY_AVAILABLE_CHANNEL = "setting_available_channel";

	private static SettingManager instance;

	public static SettingManager getInstance() {
		if (instance == null) {
			instance = new SettingManager();
		}
		return instance;
	}

	/**
	 * 是否显示全部频道（包括当前无法收听的频道），默认显示全部
	 */
	public boolean isAvailableChannel() {
		return PrefUtils.getPrefBoolean(AnyRadioApplication.mContext, KEY_AVAILABLE_CHANNEL, true);
	}

	public void setAvailableChannel(boolean showAll) {
		PrefUtils.setPrefBoolean(AnyRadioApplication.mContext, KEY_AVAILABLE_CHANNEL, showAll);
	}
}
