/*
 * Requests the item list of an album or topic using UpRankListData parameters, and parses the
 * answer's data object into the same RecomListData shape that the recommendation request returns.
 */
package cn.soltetro.protocol;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

/**
 * 专辑/专题的内容列表：610 成功，611 失败，612 缓存。action 为空时用 getSpecialList。
 */
public class SpecialListProtocol extends BasePage<UpRankListData, RecomListData> {

	public SpecialListProtocol(String url, UpRankListData upData, Handler handler, Activity activity, String action) {
		// Any non-empty action is sent exactly as given, and it still uses the same result codes
		// and the same parsing.
		super(url, handler, activity, TextUtils.isEmpty(action) ? "getSpecialList" : action, 610, 611, 612, new RecomListData());
	}

	@Override
	protected String getUploadString(UpRankListData up) {
		return up.getUploadString();
	}

	@Override
	protected RecomListData parse(JSONObject answer) {
		return RecomListData.parse(answer.getJSONObject("data"));
	}
}
