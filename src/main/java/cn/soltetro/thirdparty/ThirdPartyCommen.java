/*
 * Lazily created singleton that routes login and sharing to each platform. Login always uses one
 * WeChatUtils, created on first use from the application context. It is kept in mCurLogin so the
 * callback activity can hand the reply back through onReturned. Sharing picks a path by ShareMode:
 * WeChat kinds go to the same WeChatUtils, QQ and QZone build a Tencent parameter bundle, and
 * Weibo sends a text-and-image message. Arguments are untyped and read by index, so passing them
 * in the wrong order fails with a cast or index error at run time.
 */
package cn.soltetro.thirdparty;

import InternetRadio.all.lib.AnyRadioApplication;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import cn.soltetro.task.TaskManager;
import cn.soltetro.utils.LogUtils;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * 第三方登录与分享的入口：微信走 WeChatUtils，QQ/QQ空间走 Tencent，新浪微博走微博SDK
 */
public class ThirdPartyCommen {
	private static ThirdPartyCommen instance;
	private WeChatUtils mWeChat;
	private UserLoginUtils mCurLogin;

	public static ThirdPartyCommen getInstance() {
		if (instance == null) {
			instance = new ThirdPartyCommen();
		}
		return instance;
	}

	/**
	 * The same WeChatUtils instance serves both login and WeChat sharing.
	 */
	private WeChatUtils getWeChat() {
		if (mWeChat == null) {
			mWeChat = new WeChatUtils(AnyRadioApplication.mContext.getApplicationContext());
		}
		return mWeChat;
	}

	/** 微信登录，结果码发给 handler（608009 未安装微信） */
	public void login(Handler handler) {
		// Storing the login object before starting lets onReturned route the platform's later
		// reply to it.
		mCurLogin = getWeChat();
		mCurLogin.login(handler);
	}

	/** 微信回调页面（WXEntryActivity）把 (activity, resp) 交回正在登录的平台 */
	public void onReturned(Object... obj) {
		// If no login was started, the callback activity passed first is closed instead, so obj[0]
		// must be an Activity.
		if (mCurLogin != null) {
			mCurLogin.onReturned(obj);
		} else {
			((Activity) obj[0]).finish();
		}
	}

	/**
	 * 微信/朋友圈：title, url, intro, thumb；QQ/QQ空间：activity, title, summary, url, imageUrl[, audioUrl]；
	 * 新浪微博：activity, name, text, url, bitmap
	 */
	public void shasre(ShareMode mode, Handler sharehandler, Object... obj) {
		// All five ShareMode values have a case here.
		switch (mode) {
		case WECHAT:
		case WECHATRINF:
			getWeChat().share(mode, sharehandler, obj);
			break;
		case QQ:
		case QQZONE:
			shareToQQ(mode, obj);
			break;
		case SINA:
			shareToWeibo(obj);
			break;
		}
	}

	private void shareToQQ(ShareMode mode, Object... obj) {
		// Declared final so the listener below can use it when the share completes.
		final Activity activity = (Activity) obj[0];
		Bundle params = new Bundle();
		params.putString("title", (String) obj[1]);
		params.putString("summary", (String) obj[2]);
		params.putString("targetUrl", (String) obj[3]);
		params.putString("imageUrl", (String) obj[4]);
		// 带播放地址时按音乐分享（req_type 2），否则按图文（1）
		if (obj.length > 5 && !TextUtils.isEmpty((String) obj[5])) {
			params.putInt("req_type", 2);
			params.putString("audio_url", (String) obj[5]);
		} else {
			params.putInt("req_type", 1);
		}
		IUiListener listener = new IUiListener() {
			@Override
			public void onComplete(Object response) {
				// A completed share counts toward the share task; errors are only logged, and a
				// cancel does nothing.
				TaskManager.doShareTask(activity);
			}

			@Override
			public void onError(UiError e) {
				LogUtils.d("ThirdPartyCommen qq share err " + e.errorMessage);
			}

			@Override
			public void onCancel() {
			}
		};
		// A new Tencent instance is made for each share from the app id and the activity's
		// application context.
		Tencent tencent = Tencent.createInstance(Values.QQ.APP_ID, activity.getApplicationContext());
		// Only QQ and QZONE reach this method, so anything other than QQ goes to shareToQzone.
		if (mode == ShareMode.QQ) {
			tencent.shareToQQ(activity, params, listener);
		} else {
			tencent.shareToQzone(activity, params, listener);
		}
	}

	private void shareToWeibo(Object... obj) {
		Activity activity = (Activity) obj[0];
		IWeiboShareAPI api = WeiboShareSDK.createWeiboAPI(activity, Values.Sina.APP_KEY);
		// Without the Weibo app the user gets a toast and nothing is sent.
		if (!api.isWeiboAppInstalled()) {
			LogUtils.ShowToast(activity, "您没有安装新浪微博客户端，请下载后使用！", Toast.LENGTH_SHORT);
			return;
		}
		api.registerApp();
		WeiboMultiMessage message = new WeiboMultiMessage();
		message.textObject = new TextObject();
		// The message is made of the text at index 2 and the bitmap at index 4.
		message.textObject.text = (String) obj[2];
		message.imageObject = new ImageObject();
		message.imageObject.setImageObject((Bitmap) obj[4]);
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// The current time in milliseconds becomes the transaction id, so each request gets a
		// distinct value unless two are sent in the same millisecond.
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = message;
		api.sendRequest(activity, request);
	}
}
