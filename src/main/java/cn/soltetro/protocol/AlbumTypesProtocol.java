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
	 * @param loadCache 为 true 时先放入上次缓存的回答
	 */
	public AlbumTypesProtocol(String url, String id, Handler handler, Activity activity, boolean loadCache) {
		super(url, handler, activity, "getAlbumTypes", 2510, 2511, -1, new ArrayList<GeneralBaseData>());
		if (loadCache) {
			ArrayList<GeneralBaseData> cached = loadCache(id);
			if (cached != null) {
				mData = cached;
			}
		}
	}

	@Override
	protected String getUploadString(String id) {
		StringBuffer sb = new StringBuffer();
		CommUtils.addParam(sb, "id", id);
		return sb.toString();
	}

	@Override
	protected ArrayList<GeneralBaseData> parse(JSONObject answer) {
		return parseList(answer.getJSONArray("data"));
	}

	/** 无法解析的项被跳过 */
	static ArrayList<GeneralBaseData> parseList(JSONArray arr) {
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
