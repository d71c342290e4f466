/*
 * Base for platform logins. login stores the caller's handler, and subclasses report through
 * sendMSG, which drops the message when no handler was given. onReturned is empty here for
 * subclasses to override, and onSuccess only sends MSG_WHAT_LOGIN.
 */
package cn.soltetro.thirdparty;

import android.content.Context;
import android.os.Handler;

/**
 * 第三方登录的公共部分：结果码发给调用者的 outHandler
 */
public abstract class UserLoginUtils {
	protected Context mContext;
	protected Handler outHandler;
	protected LoginMode mode;
	protected String nickName = "";
	protected String headPhoto = "";
	protected String sex = "";

	protected void setMode(LoginMode mode) {
		this.mode = mode;
	}

	protected void login(Handler outHandler) {
		this.outHandler = outHandler;
	}

	/** 平台回调回来的结果 */
	public void onReturned(Object... obj) {
	}

	protected void sendMSG(int what) {
		if (outHandler != null) {
			outHandler.sendEmptyMessage(what);
		}
	}

	/** 登录成功：MSG_WHAT_LOGIN 交给调用者 */
	protected void onSuccess(String platform, String token, String openid) {
		sendMSG(WeChatUtils.MSG_WHAT_LOGIN);
	}
}
