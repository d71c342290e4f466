/*
 * Recommendation row built from JSON by parse. It holds a title and a background, which carries a
 * picture and a list of actions, each pointing at a parsed content item.
 */
package cn.soltetro.protocol;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 推荐内容：标题，背景图及点击动作。
 */
public class Content extends ContentBaseData {
	private static final long serialVersionUID = 1L;
	public String title = "";
	public Background background = new Background();

	public static class Background implements Serializable {
		private static final long serialVersionUID = 1L;
		public String pic_url = "";
		public ArrayList<ActionData> actionList = new ArrayList<ActionData>();
	}

	@Override
	public String getTitle() {
		return title;
	}

	/** 第一个动作所指内容的种类，没有动作时为 -1 */
	public int getActionType() {
		// Only the first action is checked, and an action without data also gives -1.
		if (background.actionList.size() > 0 && background.actionList.get(0).iData != null) {
			return background.actionList.get(0).iData.type;
		}
		return -1;
	}

	static Content parse(JSONObject o) {
		Content c = new Content();
		// Missing fields keep their empty defaults, so title and pic_url are not null after
		// parsing.
		if (o.getString("title") != null) {
			c.title = o.getString("title");
		}
		JSONObject bg = o.getJSONObject("background");
		// Without a background object, the row keeps an empty action list, so getActionType gives
		// -1.
		if (bg != null) {
			if (bg.getString("pic_url") != null) {
				c.background.pic_url = bg.getString("pic_url");
			}
			c.background.actionList = parseActions(bg.getJSONArray("action"));
		}
		return c;
	}

	/** 动作数组中每项的 data 为一条内容，无法解析的项被跳过 */
	static ArrayList<ActionData> parseActions(JSONArray arr) {
		ArrayList<ActionData> list = new ArrayList<ActionData>();
		if (arr != null) {
			for (int i = 0; i < arr.size(); i++) {
				JSONObject a = arr.getJSONObject(i);
				// A null entry is skipped rather than read.
				GeneralBaseData d = a == null ? null : GeneralBaseData.parse(a.getJSONObject("data"));
				if (d != null) {
					ActionData action = new ActionData();
					action.iData = d;
					list.add(action);
				}
			}
		}
		return list;
	}
}
