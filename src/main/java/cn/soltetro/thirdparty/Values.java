/*
 * Constants for the platform SDKs: the WeChat ids, login state and fallback share page, the QQ app
 * id and the Weibo app key.
 */
package cn.soltetro.thirdparty;

/**
 * 第三方平台的应用标识（发布时填入各平台分配的值）
 */
public class Values {
	public static class WeChat {
		public static final String WECHAT_CONSUMER_APPID = "YOUR_WECHAT_APPID";
		public static final String WECHAT_CONSUMER_APPSECRET = "YOUR_WECHAT_APPSECRET";
		/** 登录请求的state，回来的响应必须带同样的值 */
		public static final String WECHAT_STATE_LOGIN = "soltetro_wechat_login";
		/** 没有播放地址时分享的页面 */
		public static final String COMM_SHARE_URL = "http://www.example.com/";
	}

	public static class QQ {
		/**
		 * Passed to Tencent.createInstance on every QQ and QZone share.
		 */
		public static final String APP_ID = "YOUR_QQ_APPID";
	}

	public static class Sina {
		/**
		 * Used by ThirdPartyCommen to create the Weibo share API.
		 */
		public static final String APP_KEY = "YOUR_WEIBO_APPKEY";
	}
}
