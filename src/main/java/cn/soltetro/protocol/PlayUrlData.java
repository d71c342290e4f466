/*
 * Serializable holder of a single play address, empty by default.
 */
package cn.soltetro.protocol;

import java.io.Serializable;

/** 一个可用的播放地址 */
public class PlayUrlData implements Serializable {
	private static final long serialVersionUID = 1L;
	public String url = "";
}
