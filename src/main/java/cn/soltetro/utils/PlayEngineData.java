package cn.soltetro.utils;

import cn.soltetro.protocol.PlayUrlData;

import java.util.ArrayList;

/**
 * What the playback engine plays: the url in use (url_t, moved on by the data thread when a url
 * fails) and every url the programme offers.
 */
public class PlayEngineData {
	public String url_t;
	public ArrayList<PlayUrlData> playUrlList = new ArrayList<PlayUrlData>();
}
