/*
 * Requests the getAlbumDetails action and turns the answer into one AlbumDetailsPageData holding
 * the album and its chapters. BasePage sends 200 or 201 to the handler, and no cached answer is
 * sent first.
 */
package cn.soltetro.protocol;

import android.app.Activity;
import android.os.Handler;

import cn.fensaRo.utils.AlbumPlayName;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

/**
 * 专辑详情(专辑与一页章节)：200 成功，201 失败。
 */
public class AlbumDetailsPage extends BasePage<UploadAlbumData, ArrayList<AlbumDetailsPageData>> {

	/**
	 * 章节名为音箱的播放名(AlbumPlayName 的 JSON)，音箱播放用。
	 * @param plainName 不用(唯一的调用者传 false)
	 */
	public AlbumDetailsPage(String url, UploadAlbumData upData, Handler handler, Activity activity, boolean plainName) {
		super(url, handler, activity, "getAlbumDetails", 200, 201, -1, new ArrayList<AlbumDetailsPageData>());
	}

	@Override
	protected String getUploadString(UploadAlbumData up) {
		return up.getUploadString();
	}

	/**
	 * 章节的 album 指向回答里的专辑，章节列表的页码取自回答的 pno。
	 */
	@Override
	protected ArrayList<AlbumDetailsPageData> parse(JSONObject answer) {
		// A missing data or album object throws here, which BasePage turns into the 201 failure.
		JSONObject data = answer.getJSONObject("data");
		AlbumDetailsPageData page = new AlbumDetailsPageData();
		AlbumData album = data.getJSONObject("album").toJavaObject(AlbumData.class);
		page.mData.album = album;
		if (data.containsKey("pno")) {
			// Without pno, the page number stays at its default of 1.
			page.mData.pageNumber = data.getIntValue("pno");
		}
		JSONArray chapters = data.getJSONArray("chapters");
		if (chapters != null) {
			for (int i = 0; i < chapters.size(); i++) {
				ChaptersData chapter = chapters.getJSONObject(i).toJavaObject(ChaptersData.class);
				// Every chapter points at the same album object, so a change to one chapter's
				// album shows in all of them.
				chapter.album = album;
				chapter.name = JSON.toJSONString(new AlbumPlayName(album.id, chapter.id, album.name, "chapter", chapter.name));
				page.mData.mList.add(chapter);
			}
		}
		ArrayList<AlbumDetailsPageData> list = new ArrayList<AlbumDetailsPageData>();
		list.add(page);
		return list;
	}
}
