/*
 * Fetches the getLiantongConfig action and, as a side effect of parsing, stores the proxy user,
 * password, host and ports through SolteTroConfig. The data object becomes mData.
 */
package cn.soltetro.protocol;

import android.os.Handler;

import cn.soltetro.utils.SolteTroConfig;

import com.alibaba.fastjson.JSONObject;

/**
 * 联通代理配置：取到后存为代理设置。6911 成功，6912 失败。
 */
public class LiantongConfigPage extends BasePage<String, JSONObject> {

	public LiantongConfigPage(String url, Handler handler) {
		super(url, handler, null, "getLiantongConfig", 6911, 6912, -1, null);
	}

	@Override
	protected String getUploadString(String up) {
		return "";
	}

	@Override
	protected JSONObject parse(JSONObject answer) {
		JSONObject data = answer.getJSONObject("data");
		// Runs on the worker thread before 6911 is posted, so the proxy is already saved when
		// handlers hear of success. Missing ports read as 0.
		SolteTroConfig.saveLTProxy(data.getString("user"), data.getString("password"), data.getString("host"),
				data.getIntValue("http_port"), data.getIntValue("tcp_port"));
		return data;
	}
}
