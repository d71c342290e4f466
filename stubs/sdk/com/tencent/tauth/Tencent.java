// Stand-in for the QQ open SDK entry class Tencent (share to QQ friends and Qzone). It checks the
// share parameters the QQ SDK requires and, instead of handing them to the QQ app, accepts a
// complete share and answers on the main thread: onComplete with {"ret":0}, or onError (-6) when a
// required parameter is missing.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
	private final String mAppId;

	private Tencent(String appId) {
		mAppId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		share(params, listener);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		share(params, listener);
	}

	private void share(final Bundle params, final IUiListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (TextUtils.isEmpty(mAppId) || TextUtils.isEmpty(params.getString("title"))
						|| TextUtils.isEmpty(params.getString("targetUrl"))) {
					listener.onError(new UiError(-6, "appId, title or targetUrl missing", null));
					return;
				}
				try {
					listener.onComplete(new JSONObject().put("ret", 0));
				} catch (JSONException e) {
					listener.onError(new UiError(-4, e.getMessage(), null));
				}
			}
		});
	}
}
