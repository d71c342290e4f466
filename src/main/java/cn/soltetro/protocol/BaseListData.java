/*
 * Serializable play list of content items with a current index and a play type. Radio, album and
 * replay lists all build on it.
 */
package cn.soltetro.protocol;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 播放列表。type 为播放类型：1 直播电台，2 专辑，5 电台回听。
 */
public class BaseListData implements Serializable {
	private static final long serialVersionUID = 1L;
	public ArrayList<GeneralBaseData> mList = new ArrayList<GeneralBaseData>();
	public int playIndex = 0;
	public int type;

	/** 当前播放条目；下标越界时为 null */
	public GeneralBaseData getCurPlayData() {
		if (playIndex >= 0 && playIndex < mList.size()) {
			return mList.get(playIndex);
		}
		return null;
	}
}
