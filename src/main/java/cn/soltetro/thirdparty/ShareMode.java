/*
 * ThirdPartyCommen.shasre sends the two WeChat values to WeChatUtils, QQ and QZONE to Tencent, and
 * SINA to Weibo.
 */
package cn.soltetro.thirdparty;

/**
 * 分享平台：微信好友、微信朋友圈、QQ空间、QQ好友、新浪微博
 */
public enum ShareMode {
	WECHAT, WECHATRINF, QQZONE, QQ, SINA
}
