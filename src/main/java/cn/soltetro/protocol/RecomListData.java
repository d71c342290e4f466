/*
 * Holds one list answer as a title object plus rows; RecommendTripleProtocol and
 * SpecialListProtocol both build it by calling the static parse on their answer's data object.
 */
package cn.soltetro.protocol;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 专辑列表与推荐列表的回答：标题(special_type 为 "special" 时还要取推荐)与各行。
 */
public class RecomListData implements Serializable {
	private static final long serialVersionUID = 1L;
	public Title title = new Title();
	public ArrayList<RecomBaseData> dataList = new ArrayList<RecomBaseData>();

	public static class Title implements Serializable {
		private static final long serialVersionUID = 1L;
		public String text = "";
		public String special_type = "";
	}

	/**
	 * A missing title keeps the default Title with empty strings, and a missing list leaves
	 * dataList empty. Rows for which RecomBaseData.parse returns null are dropped, so dataList can
	 * be shorter than the list array.
	 */
	static RecomListData parse(JSONObject o) {
		RecomListData d = new RecomListData();
		JSONObject t = o.getJSONObject("title");
		if (t != null) {
			d.title = t.toJavaObject(Title.class);
		}
		JSONArray arr = o.getJSONArray("list");
		if (arr != null) {
			for (int i = 0; i < arr.size(); i++) {
				RecomBaseData r = RecomBaseData.parse(arr.getJSONObject(i));
				if (r != null) {
					d.dataList.add(r);
				}
			}
		}
		return d;
	}
}
