/*
 * Fetches the getTaskList action with no extra parameters and maps each data element to a
 * TaskData, reporting 680 or 681 through BasePage.
 */
package cn.soltetro.protocol;

import android.app.Activity;
import android.os.Handler;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

/**
 * 用户的任务列表：680 成功，681 失败。
 */
public class GetTaskListPage extends BasePage<String, ArrayList<TaskData>> {

	public GetTaskListPage(String url, Object upData, Handler handler, Activity activity) {
		super(url, handler, activity, "getTaskList", 680, 681, -1, new ArrayList<TaskData>());
	}

	@Override
	protected String getUploadString(String up) {
		// With no parameters, every refresh shares one cache file and one request URL.
		return "";
	}

	@Override
	protected ArrayList<TaskData> parse(JSONObject answer) {
		ArrayList<TaskData> list = new ArrayList<TaskData>();
		JSONArray arr = answer.getJSONArray("data");
		// A missing data array gives an empty list, which still counts as success.
		for (int i = 0; arr != null && i < arr.size(); i++) {
			list.add(arr.getJSONObject(i).toJavaObject(TaskData.class));
		}
		return list;
	}
}
