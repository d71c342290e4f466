/*
 * Holds the phone number and payment account typed into the registration form as shared static
 * fields, and saves the phone number to preferences once registration succeeds.
 */
package com.sylelin.diandiantou;

import InternetRadio.all.lib.AnyRadioApplication;

import cn.soltetro.utils.PrefUtils;

/**
 * 点点零钱注册：注册表单填入的手机号与支付宝帐号，注册页地址
 */
public class DianDianTou {
	/** 注册页（表单提交到这里，结果由页面通过 OneKeyWebView 的脚本接口报回） */
	public static String REGIST_URL = "http://www.example.com/diandiantou/regist";
	/**
	 * OneKeyWebView.loadURL reads both fields, so they must be set before it runs.
	 */
	public static String telNum = "";
	public static String payAccount = "";

	/** 注册成功后记下手机号，下次打开表单时直接填好 */
	public static void actionSync() {
		PrefUtils.setPrefString(AnyRadioApplication.mContext, "soltetro_phone", telNum);
	}
}
