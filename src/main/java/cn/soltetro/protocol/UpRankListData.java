/*
 * Builds the query string for list requests. Fields default to empty, so every key is sent even
 * when unset, e.g. rkt=&rid=5&oby=.
 */
package cn.soltetro.protocol;

import cn.soltetro.utils.CommUtils;

/** 列表请求参数：rkt 取法，rid 列表id，oby 排序 */
public class UpRankListData {
	public String rkt = "";
	public String rid = "";
	public String oby = "";

	public String getUploadString() {
		StringBuffer sb = new StringBuffer();
		CommUtils.addParam(sb, "rkt", rkt);
		CommUtils.addParam(sb, "rid", rid);
		CommUtils.addParam(sb, "oby", oby);
		return sb.toString();
	}
}
