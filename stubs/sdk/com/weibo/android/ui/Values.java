// Stand-in for Values of the old Weibo Android UI library: the share keys and platform names.
package com.weibo.android.ui;

public class Values {
	public static final String WECHAT_CONSUMER_APPID = "YOUR_WECHAT_APPID";
	public static final String TencentName = "腾讯微博";
}
