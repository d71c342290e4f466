/*
 * A radio recording list that adds the recordings to BaseListData and looks up the one at
 * playIndex.
 */
package cn.soltetro.protocol;

import InternetRadio.all.bean.RecordItemBean;

import java.util.ArrayList;

/** 电台录音列表 */
public class RecordListData extends BaseListData {
	private static final long serialVersionUID = 1L;
	public ArrayList<RecordItemBean> recordList = new ArrayList<RecordItemBean>();

	public RecordItemBean getCurRecordItemBean() {
		// Gives null when playIndex is negative or past the end, e.g. playIndex 3 with 3
		// recordings.
		if (playIndex >= 0 && playIndex < recordList.size()) {
			return recordList.get(playIndex);
		}
		return null;
	}
}
