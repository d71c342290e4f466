/*
 * Keeps one ChannelData for the app, cached in a static field on AnyRadioApplication and persisted
 * to channel.txt under the app's file path. The constructor reuses the saved copy only when its
 * pubId equals the built-in default; otherwise it deletes old ad pictures and, given a context,
 * fills the channel ids from the UMENG_CHANNEL meta-data, saves them and reports the channel to
 * StatService. Any exception is swallowed, leaving the defaults in place.
 */
package cn.soltetro.utils;

import InternetRadio.all.lib.AnyRadioApplication;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.baidu.mobstat.StatService;

public class ChannelManager {
	private ChannelData mData = new ChannelData();
	private String mPath = AnyRadioApplication.gFilePath + "channel.txt";

	/**
	 * The first call creates the instance; later calls return it and ignore their context.
	 */
	public static ChannelManager getInstance(Context context) {
		if (AnyRadioApplication.gChannelManager == null) {
			AnyRadioApplication.gChannelManager = new ChannelManager(context);
			LogUtils.DebugLog("ChannelManager.getInstance() "
					+ AnyRadioApplication.gChannelManager);
		}
		return AnyRadioApplication.gChannelManager;
	}

	public ChannelManager(Context context) {
		try {
			ChannelData d = (ChannelData) ObjectUtils.loadObjectData(mPath);
			if (d != null) {
				if (mData.getPubId().equals(d.getPubId())) {
					mData = d;
					return;
				}
				System.out.println("uplv");
				CommUtils.deleteOldAdPic();
			}
			// 第一次安装保存数据
			if (context == null) {
				return;
			}
			ApplicationInfo appi = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			// A missing meta-data bundle or key throws here, and the empty catch below then skips
			// both the save and the StatService call.
			String umengString = (String) appi.metaData.get("UMENG_CHANNEL");
			setUmengChannal(umengString);
			saveData();
			StatService.setAppChannel(umengString);

		} catch (Exception e) {

		}
	}

	public ChannelData getData() {
		return mData;
	}

	private void setUmengChannal(String text) {
		if (TextUtils.isEmpty(text)) {
			return;
		}
		// For example, "abc_12" sets channelId "abc" and channelSubId "12"; text without "_" keeps
		// the defaults, and parts after the second are ignored.
		String[] list = text.split("_");
		if (list.length >= 2) {
			mData.setChannelId(list[0]);
			mData.setChannelSubId(list[1]);
		}
	}

	public void saveData() {
		ObjectUtils.saveObjectData(mData, mPath);
	}
}
