/*
 * Album item whose type is preset to TYPE_ALBUM, with an intro and a chapter sort order.
 */
package cn.soltetro.protocol;

public class AlbumData extends GeneralBaseData {
	private static final long serialVersionUID = 1L;
	public String intro = "";
	/** 章节排序 asc/desc */
	public String sort_by = "";

	public AlbumData() {
		type = TYPE_ALBUM;
	}
}
