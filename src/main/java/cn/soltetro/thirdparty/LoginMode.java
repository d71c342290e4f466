/*
 * Login platforms; WECHAT is the only value.
 */
package cn.soltetro.thirdparty;

/**
 * 登录平台
 */
public enum LoginMode {
	WECHAT
}
