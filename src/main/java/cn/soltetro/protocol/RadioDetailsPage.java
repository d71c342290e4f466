/*
 * Fetches getRadioDetails for the radio given at construction and for one day. It builds a
 * RadioDetailsPageData whose programs all point back to that radio.
 */
package cn.soltetro.protocol;

import android.os.Handler;

import cn.soltetro.utils.CommUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * 电台某一天的节目单(refresh 的参数为日期 yyyy-MM-dd)：370 成功，371 失败。
 */
public class RadioDetailsPage extends BasePage<String, RadioDetailsPageData> {
	private RadioData mRadio;

	public RadioDetailsPage(RadioData radio, Handler handler) {
		super(null, handler, null, "getRadioDetails", 370, 371, -1, new RadioDetailsPageData());
		mRadio = radio;
	}

	@Override
	protected String getUploadString(String day) {
		StringBuffer sb = new StringBuffer();
		// rid comes from the radio and day from refresh, so each day has its own cache file.
		CommUtils.addParam(sb, "rid", mRadio.id);
		CommUtils.addParam(sb, "day", day);
		return sb.toString();
	}

	/** 每档节目记下所属电台与回听日期 */
	@Override
	protected RadioDetailsPageData parse(JSONObject answer) {
		JSONObject data = answer.getJSONObject("data");
		RadioDetailsPageData page = new RadioDetailsPageData();
		page.radio = mRadio;
		JSONArray arr = data.getJSONArray("program");
		for (int i = 0; arr != null && i < arr.size(); i++) {
			ProgramData program = arr.getJSONObject(i).toJavaObject(ProgramData.class);
			program.radio = mRadio;
			// The day comes from the answer, not from the requested date, and is the same for
			// every program.
			program.backDate = data.getString("day");
			page.program.add(program);
			// Every program is added to both lists.
			page.mList.add(program);
		}
		return page;
	}
}
