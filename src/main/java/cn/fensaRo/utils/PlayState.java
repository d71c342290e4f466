package cn.fensaRo.utils;

import org.json.JSONObject;

//音箱当前播放状态
public class PlayState {
	public String id = "";
	public String source = "";
	/**
	 * play, pause, stop or loading, as the box reports it.
	 */
	public String status = "";
	public String url = "";
	/**
	 * Stays null until the box reports a name.
	 */
	public JSONObject name;
}
