/*
 * Helpers that build intents and start screens. Helpers taking a Context go through
 * startActivity(Context, Intent). Helpers taking an Activity call the activity directly, so they
 * never get the new-task flag.
 */
package cn.soltetro.utils;

import InternetRadio.all.AttentionActivity;
import InternetRadio.all.ChatRoomActivity;
import InternetRadio.all.MineRecordActivity;
import InternetRadio.all.SolteTroMainActivity;
import InternetRadio.all.bean.WelcomeAd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.soltetro.protocol.RadioData;

/**
 * Starts the app's screens. From a context that is not an activity (a floating window, the
 * application) the screen opens in a new task.
 */
public class ActivityUtils {

	public static void startActivity(Context context, Class<?> cls) {
		startActivity(context, new Intent(context, cls));
	}

	public static void startActivity(Context context, Intent intent) {
		// Android requires FLAG_ACTIVITY_NEW_TASK when starting a screen from a context that is
		// not an activity.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public static void startActivityForResult(Activity activity, Intent intent, int requestCode) {
		activity.startActivityForResult(intent, requestCode);
	}

	public static void finishActivity(Activity activity) {
		activity.finish();
	}

	/** 进入主页面，msgText 为欢迎语（可为空） */
	public static void startMainActivity(Activity activity, String msgText) {
		Intent intent = new Intent(activity, SolteTroMainActivity.class);
		// The text travels in the welcome_message extra, and a null msgText is stored as a null
		// extra.
		intent.putExtra("welcome_message", msgText);
		activity.startActivity(intent);
	}

	/** 点击广告进入主页面：主页面只用欢迎语 */
	public static void startMainActivity(Activity activity, String msgText, WelcomeAd ad, boolean isFromNotify) {
		startMainActivity(activity, msgText);
	}

	/** 用浏览器打开网址 */
	public static void startWapBrowser(Context context, String url) {
		// Uri.parse does not validate the url. If no installed app handles the intent, starting it
		// throws ActivityNotFoundException.
		startActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/** 打开网页 */
	public static void startWebView(Context context, String url, String title, String subTitle) {
		// Opens the url in an external browser through startWapBrowser.
		startWapBrowser(context, url);
	}

	/** 把文字分享到 platform 指定的平台（交给系统的分享选择） */
	public static void startShareToPlatformActivity(Context context, String platform, String content) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, content);
		// platform becomes the chooser's title; the system chooser then lets the user pick the
		// target app.
		startActivity(context, Intent.createChooser(intent, platform));
	}

	/** 进入电台的聊天室 */
	public static void startEntryChatRoomActivity(Context context, RadioData radio) {
		startActivity(context, ChatRoomActivity.class);
	}

	/** 我关注的主播 */
	public static void startAttentionActivity(Context context) {
		startActivity(context, AttentionActivity.class);
	}

	/** 我的录音 */
	public static void startMineRecordActivity(Context context) {
		startActivity(context, MineRecordActivity.class);
	}
}
