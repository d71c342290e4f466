/*
 * Mutable record of eight device status values, all public strings that start empty rather than
 * null.
 */
package cn.fensaRo.utils;

public class DevStateInfo {

    public DevStateInfo() {
		super();
	}
    
    public String adapter = "";
    public String battery = "";
    public String aux = "";
    public String mute = "";
    public String vol = "";
    public String wifi = "";
    public String sd = "";
    public String sleepMode = "";
    
}
