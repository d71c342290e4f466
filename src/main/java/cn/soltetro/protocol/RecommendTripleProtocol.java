/*
 * Requests recommended content: the upload string comes from UpRecommendTripleData, and the answer
 * is turned into a RecomListData.
 */
package cn.soltetro.protocol;

import android.app.Activity;
import android.os.Handler;

import com.alibaba.fastjson.JSONObject;

/**
 * 推荐内容：280 成功，281 失败，282 缓存。
 */
public class RecommendTripleProtocol extends BasePage<UpRecommendTripleData, RecomListData> {

	public RecommendTripleProtocol(String url, UpRecommendTripleData upData, Handler handler, Activity activity) {
		super(url, handler, activity, "getRecommendTriple", 280, 281, 282, new RecomListData());
	}

	@Override
	protected String getUploadString(UpRecommendTripleData up) {
		return up.getUploadString();
	}

	@Override
	protected RecomListData parse(JSONObject answer) {
		// Only the data object inside the answer is handed to RecomListData.parse, not the whole
		// answer.
		return RecomListData.parse(answer.getJSONObject("data"));
	}
}
