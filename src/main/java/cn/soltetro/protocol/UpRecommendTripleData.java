/*
 * Builds the recommendation request's query string, rtp first and rid second, each URL-encoded by
 * CommUtils.addParam; unset fields go out as empty values.
 */
package cn.soltetro.protocol;

import cn.soltetro.utils.CommUtils;

/** 推荐请求参数：rtp 推荐位，rid 相关id */
public class UpRecommendTripleData {
	public String rtp = "";
	public String rid = "";

	public String getUploadString() {
		StringBuffer sb = new StringBuffer();
		CommUtils.addParam(sb, "rtp", rtp);
		CommUtils.addParam(sb, "rid", rid);
		return sb.toString();
	}
}
