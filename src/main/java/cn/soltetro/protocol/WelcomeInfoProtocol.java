/*
 * Fetches the splash ad and exposes it through getWelcomeAd. When asked, the constructor first
 * fills mData from the cache, so an ad saved by an earlier request can be read before the new
 * request answers.
 */
package cn.soltetro.protocol;

import InternetRadio.all.bean.WelcomeAd;

import android.app.Activity;
import android.os.Handler;

import com.alibaba.fastjson.JSONObject;

/**
 * 开屏广告：470 成功，471 失败，472 缓存。
 */
public class WelcomeInfoProtocol extends BasePage<Object, WelcomeAd> {

	/**
	 * @param loadCache 为 true 时先放入上次缓存的广告
	 */
	public WelcomeInfoProtocol(String url, Handler handler, Activity activity, boolean loadCache) {
		super(url, handler, activity, "getWelcomeInfo", 470, 471, 472, null);
		if (loadCache) {
			mData = loadCache(null);
		}
	}

	/** 已有的广告，没有时为 null */
	public WelcomeAd getWelcomeAd() {
		return mData;
	}

	@Override
	protected String getUploadString(Object up) {
		// The request sends no parameters of its own.
		return "";
	}

	@Override
	protected WelcomeAd parse(JSONObject answer) {
		JSONObject data = answer.getJSONObject("data");
		WelcomeAd ad = new WelcomeAd();
		// Each string field is copied only when its key is present, so a missing key keeps the
		// WelcomeAd default instead of overwriting it with null.
		if (data.getString("welcome_picture") != null) {
			ad.welcome_picture = data.getString("welcome_picture");
		}
		if (data.getString("welcome_message") != null) {
			ad.welcome_message = data.getString("welcome_message");
		}
		if (data.getString("welcome_click") != null) {
			ad.welcome_click = data.getString("welcome_click");
		}
		// The action array is handed to the shared Content.parseActions helper.
		ad.actionList = Content.parseActions(data.getJSONArray("action"));
		return ad;
	}
}
