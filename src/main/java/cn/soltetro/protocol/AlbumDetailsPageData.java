/*
 * Serializable holder of one album's chapter list, produced as the single element of
 * AlbumDetailsPage's result.
 */
package cn.soltetro.protocol;

import java.io.Serializable;

/** 专辑详情：专辑及其章节列表 */
public class AlbumDetailsPageData implements Serializable {
	private static final long serialVersionUID = 1L;
	public AlbumChaptersListData mData = new AlbumChaptersListData();
}
