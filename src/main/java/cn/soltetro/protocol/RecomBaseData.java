/*
 * Base of recommendation rows. parse dispatches on rtp and yields null for rows it cannot read.
 */
package cn.soltetro.protocol;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * 推荐列表的一行。rtp "content" 为带图片和动作的推荐内容，其余为一条普通内容。
 */
public class RecomBaseData implements Serializable {
	private static final long serialVersionUID = 1L;

	static RecomBaseData parse(JSONObject o) {
		if (o == null) {
			return null;
		}
		if ("content".equals(o.getString("rtp"))) {
			return Content.parse(o);
		}
		ContentGeneralBaseData item = new ContentGeneralBaseData();
		item.data = GeneralBaseData.parse(o.getJSONObject("data"));
		// A row whose data is missing or unreadable is dropped as a whole rather than kept empty.
		return item.data == null ? null : item;
	}
}
