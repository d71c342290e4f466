/*
 * Filters content lists by the available flag when only usable entries should be shown.
 */
package cn.soltetro.protocol;

import java.util.ArrayList;

/**
 * 内容列表的公共处理。
 */
public class GeneralListPage {

	/**
	 * showAll 时原样返回；否则返回只含可用条目的新列表，原列表不变。
	 */
	public static ArrayList<GeneralBaseData> getRadioListByShowAll(ArrayList<GeneralBaseData> list, boolean showAll) {
		// A null list is returned unchanged, even when filtering.
		if (showAll || list == null) {
			return list;
		}
		ArrayList<GeneralBaseData> result = new ArrayList<GeneralBaseData>();
		for (GeneralBaseData data : list) {
			if (data.available) {
				result.add(data);
			}
		}
		return result;
	}
}
