package cn.soltetro.thirdparty;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 第三方登录的公共部分：结果码发给调用者的 outHandler，登录成功时带上用户信息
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

	/**
	 * 登录成功：平台、token、openid 与用户信息随 MSG_WHAT_LOGIN 交给调用者
	 */
	protected void onSuccess(String platform, String token, String openid) {
		if (outHandler == null) {
			return;
		}
		Bundle b = new Bundle();
		b.putString("platform", platform);
		b.putString("token", token);
		b.putString("openid", openid);
		b.putString("nickName", nickName);
		b.putString("headPhoto", headPhoto);
		b.putString("sex", sex);
		Message msg = outHandler.obtainMessage(WeChatUtils.MSG_WHAT_LOGIN, b);
		outHandler.sendMessage(msg);
	}
}
