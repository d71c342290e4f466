/*
 * Loads the registration page with DianDianTou's phone number and account added as tel and alipay
 * query parameters, and turns either the page's script call or a load error into a single result
 * callback. The view registers itself to page script under the name DianDianTou, so a script call
 * to result reaches the listener. A failed load reports false with "Registration Fail".
 */
package com.sylelin.diandiantou;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 提交注册的网页：带上手机号与支付宝帐号打开注册页，页面通过脚本接口 DianDianTou.result(ok, content) 报回结果
 */
public class OneKeyWebView extends WebView {
	private DianDianTouResultListener mListener;

	@SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface" })
	public OneKeyWebView(Context context) {
		super(context);
		getSettings().setJavaScriptEnabled(true);
		addJavascriptInterface(this, "DianDianTou");
		setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				result(false, "Registration Fail");
			}
		});
	}

	public void setDianDianTouResultListener(DianDianTouResultListener l) {
		mListener = l;
	}

	public void loadURL() {
		loadUrl(Uri.parse(DianDianTou.REGIST_URL).buildUpon()
				.appendQueryParameter("tel", DianDianTou.telNum)
				.appendQueryParameter("alipay", DianDianTou.payAccount).build().toString());
	}

	@JavascriptInterface
	public void result(boolean isOk, String content) {
		// A result that arrives before any listener is set is dropped.
		if (mListener != null) {
			mListener.onResult(isOk, content);
		}
	}
}
