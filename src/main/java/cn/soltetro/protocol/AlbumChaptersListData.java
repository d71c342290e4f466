/*
 * Play list of album chapters that carries its album and the last fetched page number; it is typed
 * 2, an album list.
 */
package cn.soltetro.protocol;

/**
 * 专辑的章节列表，pageNumber 为已取到的页码。
 */
public class AlbumChaptersListData extends BaseListData {
	private static final long serialVersionUID = 1L;
	public AlbumData album = new AlbumData();
	public int pageNumber = 1;

	public AlbumChaptersListData() {
		type = 2;
	}

	/** 只含一个章节的列表，专辑取自章节 */
	public static AlbumChaptersListData createListData(ChaptersData data) {
		AlbumChaptersListData list = new AlbumChaptersListData();
		// Chapters whose album is not an AlbumData keep the empty default album.
		if (data.album instanceof AlbumData) {
			list.album = (AlbumData) data.album;
		}
		list.mList.add(data);
		return list;
	}
}
