/*
 * Requests the getAlbumTypes action for one id and parses each element of the data array into the
 * content class its type selects. Results arrive as 2510 or 2511 through BasePage, with no cached
 * answer sent first.
 */
package cn.soltetro.protocol;

import android.app.Activity;
import android.os.Handler;

import cn.soltetro.utils.CommUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

/**
 * 分类列表：2510 成功，2511 失败。
 */
public class AlbumTypesProtocol extends BasePage<String, ArrayList<GeneralBaseData>> {

	/**
	 * @param loadCache 不用(唯一的调用者传 false)
	 */
	public AlbumTypesProtocol(String url, String id, Handler handler, Activity activity, boolean loadCache) {
		super(url, handler, activity, "getAlbumTypes", 2510, 2511, -1, new ArrayList<GeneralBaseData>());
	}

	@Override
	protected String getUploadString(String id) {
		StringBuffer sb = new StringBuffer();
		// The id is the only request-specific parameter, so it also decides which cache file the
		// answer is saved under.
		CommUtils.addParam(sb, "id", id);
		return sb.toString();
	}

	/** 无法解析的项被跳过 */
	@Override
	protected ArrayList<GeneralBaseData> parse(JSONObject answer) {
		JSONArray arr = answer.getJSONArray("data");
		ArrayList<GeneralBaseData> list = new ArrayList<GeneralBaseData>();
		if (arr != null) {
			for (int i = 0; i < arr.size(); i++) {
				GeneralBaseData d = GeneralBaseData.parse(arr.getJSONObject(i));
				if (d != null) {
					list.add(d);
				}
			}
		}
		return list;
	}
}
