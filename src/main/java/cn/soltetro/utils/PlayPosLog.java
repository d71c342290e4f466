package cn.soltetro.utils;

import InternetRadio.all.lib.AnyRadioApplication;

import cn.soltetro.protocol.GeneralBaseData;

import java.io.File;
import java.util.HashMap;

/**
 * Last play position (seconds) of each programme, kept in playPos.dat. PlayManager writes it from
 * the engine's 1001 position messages; the box and the history read it.
 */
public class PlayPosLog {
	private static HashMap<String, Integer> mPosMap = null;
	private String savePath;

	@SuppressWarnings("unchecked")
	public PlayPosLog() {
		if (AnyRadioApplication.gFileFolder == null
				|| AnyRadioApplication.gFileFolder.equals("")) {
			CommUtils.InitSD();
		}
		savePath = AnyRadioApplication.gFileFolder + File.separator + "playPos.dat";
		synchronized (PlayPosLog.class) {
			if (mPosMap == null) {
				Object data = ObjectUtils.loadObjectData(savePath);
				mPosMap = data instanceof HashMap ? (HashMap<String, Integer>) data
						: new HashMap<String, Integer>();
			}
		}
	}

	// A programme is known by its kind and id, e.g. "ChaptersData_12".
	private String getKey(GeneralBaseData data) {
		return data.getClass().getSimpleName() + "_" + data.id;
	}

	public void savePos(GeneralBaseData data, int pos) {
		if (data == null) {
			return;
		}
		synchronized (PlayPosLog.class) {
			mPosMap.put(getKey(data), pos);
			ObjectUtils.saveObjectData(mPosMap, savePath);
		}
	}

	/**
	 * 上次播放到的秒数, 0 when nothing is logged.
	 */
	public int getPosTime(GeneralBaseData data) {
		if (data == null) {
			return 0;
		}
		synchronized (PlayPosLog.class) {
			Integer pos = mPosMap.get(getKey(data));
			return pos == null ? 0 : pos;
		}
	}

	/**
	 * The logged position as a seek target in seconds.
	 */
	public double getPos(GeneralBaseData data) {
		return getPosTime(data);
	}
}
