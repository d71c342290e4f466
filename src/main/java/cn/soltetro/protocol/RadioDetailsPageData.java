/*
 * Replay play list for one radio day, typed 5. It holds the radio, and its programs both in a
 * typed list and in mList.
 */
package cn.soltetro.protocol;

import java.util.ArrayList;

/**
 * 电台某一天的节目单：program 为全部节目，mList 为可回听(已播完)的节目。
 */
public class RadioDetailsPageData extends BaseListData {
	private static final long serialVersionUID = 1L;
	public GeneralBaseData radio;
	public ArrayList<ProgramData> program = new ArrayList<ProgramData>();

	public RadioDetailsPageData() {
		type = 5;
	}
}
