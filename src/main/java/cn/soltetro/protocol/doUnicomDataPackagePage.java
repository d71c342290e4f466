/*
 * Sends one uca operation and returns the answer's data object unchanged. Parse also writes the
 * order state to preferences and sets the monthly query flag, so every successful answer does
 * this, whatever the operation was.
 */
package cn.soltetro.protocol;

import InternetRadio.all.lib.AnyRadioApplication;

import android.os.Handler;

import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.PrefUtils;
import cn.soltetro.utils.SolteTroConfig;

import com.alibaba.fastjson.JSONObject;

/**
 * 联通流量包业务(uca 为操作，如 "query")：回答里的订购状态存为 isAllow，并记下本月已查询。6901 成功，6902 失败。
 */
public class doUnicomDataPackagePage extends BasePage<doUnicomDataPackagePage.upDoUnicomDataPackagePageData, JSONObject> {

	public static class upDoUnicomDataPackagePageData {
		public String uca = "";
	}

	public doUnicomDataPackagePage(String url, Handler handler) {
		// The activity argument is null, and -1 fills the cache-code position.
		super(url, handler, null, "doUnicomDataPackage", 6901, 6902, -1, null);
	}

	@Override
	protected String getUploadString(upDoUnicomDataPackagePageData up) {
		StringBuffer sb = new StringBuffer();
		CommUtils.addParam(sb, "uca", up.uca);
		return sb.toString();
	}

	@Override
	protected JSONObject parse(JSONObject answer) {
		JSONObject data = answer.getJSONObject("data");
		// getIntValue yields 0 when order_state is missing, so such an answer stores 0.
		PrefUtils.setPrefInt(AnyRadioApplication.mContext, "isAllow", data.getIntValue("order_state"));
		SolteTroConfig.setCurMQuery(true);
		return data;
	}
}
