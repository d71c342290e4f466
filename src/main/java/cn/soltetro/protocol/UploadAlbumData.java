/*
 * Builds the album detail query string in the fixed order amd, pno, csb, cst, tid. Unset fields
 * still appear with an empty value, so page 2 of album 7 gives amd=7&pno=2&csb=&cst=&tid=.
 */
package cn.soltetro.protocol;

import cn.soltetro.utils.CommUtils;

/**
 * 专辑详情请求参数：amd 专辑id，pno 页码，csb 排序，cst 章节状态，tid 终端类型。
 */
public class UploadAlbumData {
	public String amd = "";
	public String pno = "";
	public String csb = "";
	public String cst = "";
	public String tid = "";

	public String getUploadString() {
		StringBuffer sb = new StringBuffer();
		CommUtils.addParam(sb, "amd", amd);
		CommUtils.addParam(sb, "pno", pno);
		CommUtils.addParam(sb, "csb", csb);
		CommUtils.addParam(sb, "cst", cst);
		CommUtils.addParam(sb, "tid", tid);
		return sb.toString();
	}
}
