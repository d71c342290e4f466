/*
 * Chapter item that links back to its album; AlbumDetailsPage sets the link when parsing.
 */
package cn.soltetro.protocol;

/**
 * 专辑的一个章节，album 指向所属的 AlbumData。
 */
public class ChaptersData extends GeneralBaseData {
	private static final long serialVersionUID = 1L;
	public GeneralBaseData album;
}
