/*
 * Public mutable record whose strings start empty, urlType at zero and name as null.
 */
package cn.fensaRo.utils;

import org.json.JSONObject;

public class KeyInfo {
	public String source="";
	public String url="";  //该字段用于存储媒体地址地址或电台或专辑ID
	public String id="";         //该字段用于存储电台ID
	public int urlType;    //该字段表示其他类型的电台或专辑
	public JSONObject name;
	public KeyInfo(){
		
	}
}
