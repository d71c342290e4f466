package cn.soltetro.utils;

import java.io.Serializable;

/**
 * One entry of the play history index (NewHistoryPlayPage). The list data itself is kept in the
 * file at filePath.
 */
public class HistoryPlayData implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id = "";
	public String name = "";
	public String subText = "";
	public int time = -1;// 上次播放到的秒数, -1 for live radio
	public boolean isHaveDetail = false;
	public boolean isDownLoad = false;
	public String type = "";// radio, aod, album, record
	public String filePath = "";

	/**
	 * Entries with the same type, name and id are the same record (they share one file name).
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof HistoryPlayData)) {
			return false;
		}
		HistoryPlayData d = (HistoryPlayData) o;
		return type.equals(d.type) && name.equals(d.name) && id.equals(d.id);
	}

	@Override
	public int hashCode() {
		return (type + "_" + name + "_" + id).hashCode();
	}
}
