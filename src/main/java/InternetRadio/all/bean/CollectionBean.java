/*
 * Plain holder of one subscribed radio or album: every field is a string, and there is no logic.
 */
package InternetRadio.all.bean;

/**
 * 收藏(订阅)的一条电台或专辑，字段取自收藏表的同名列
 */
public class CollectionBean {
	/** 类型："radio" 电台，"album" 专辑 */
	public String rtp;
	public String rid;
	/** 收藏顺序(myindex列) */
	public String index;
	public String ChannelID;
	public String ChannelName;
	public String ChannelEnName;
	public String ChannelAddress;
	public String url;
	public String RadioLogo;
	public String logo;
	public String sn;
	// 收藏专辑包含最新章节
	public String newest_chap_id;
	public String newest_chap_name;
	public String newest_chap_time;
}
