/*
 * Sends a task mark to the server and wraps the points that come back in a list of
 * SubmitResultData.
 */
package cn.soltetro.protocol;

import android.app.Activity;
import android.os.Handler;

import cn.soltetro.utils.CommUtils;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

/**
 * 提交完成的任务(refresh 的参数为任务标记)：6825 成功，6826 失败。
 */
public class SubmitTaskPage extends BasePage<String, ArrayList<SubmitResultData>> {

	public SubmitTaskPage(String url, Object upData, Handler handler, Activity activity) {
		// -1 takes the place of the cache code that other pages pass here.
		super(url, handler, activity, "submitTask", 6825, 6826, -1, new ArrayList<SubmitResultData>());
	}

	@Override
	protected String getUploadString(String mark) {
		StringBuffer sb = new StringBuffer();
		// The mark goes out URL-encoded as mark=value, with no other parameters of its own.
		CommUtils.addParam(sb, "mark", mark);
		return sb.toString();
	}

	@Override
	protected ArrayList<SubmitResultData> parse(JSONObject answer) {
		ArrayList<SubmitResultData> list = new ArrayList<SubmitResultData>();
		// The list always holds exactly one entry, mapped field by field from data.
		list.add(answer.getJSONObject("data").toJavaObject(SubmitResultData.class));
		return list;
	}
}
