/*
 * Serializable holder for four channel identifier strings, each starting from a built-in default;
 * ChannelManager loads it from file, checks its pubId against the default and overwrites the
 * channel and sub ids.
 */
package cn.soltetro.utils;

import java.io.Serializable;

public class ChannelData implements Serializable {
	private static final long serialVersionUID = 1L;
	private String sysId = "8006";
	private String pubId = "7215";
	private String channelId = "6010";
	private String channelSubId = "5105";

	public String getSysId() {
		return sysId;
	}

	public void setSysId(String sysId) {
		this.sysId = sysId;
	}

	public String getPubId() {
		return pubId;
	}

	public void setPubId(String pubId) {
		this.pubId = pubId;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getChannelSubId() {
		return channelSubId;
	}

	public void setChannelSubId(String channelSubId) {
		this.channelSubId = channelSubId;
	}
}
