/*
 * Live radio play list, typed 1. createListData wraps a single station so it can be played as a
 * list.
 */
package cn.soltetro.protocol;

public class RadioListData extends BaseListData {
	private static final long serialVersionUID = 1L;

	public RadioListData() {
		type = 1;
	}

	/** 只含一个电台的播放列表 */
	public static RadioListData createListData(RadioData data) {
		RadioListData list = new RadioListData();
		list.mList.add(data);
		return list;
	}
}
