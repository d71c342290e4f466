/*
 * Holds one discovered speaker's details as strings, all empty by default; Serializable, so it can
 * be passed as an intent extra.
 */
package cn.fensaRo.utils;

import java.io.Serializable;

//发现的音箱设备信息
public class DevInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public String devMacString = "";
	public String devNameString = "";
	public String devIPString = "";
	public String devPortString = "";
	public String devVersionString = "";
	public String devPropertyString = "";
}
