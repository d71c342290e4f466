/*
 * Static helpers used across the app for storage folders, request parameter strings, id and string
 * checks, network state, sizes, dialogs, list and pager tweaks, and image loading. Request code
 * builds query strings with addParam, and GetCommonParameterAndEncrypt_box appends the shared ids
 * to them. InitSD fills the AnyRadioApplication path fields, so it must run before any code that
 * reads them. The only mutable state is smResCache, used by setCacheImageResource.
 */
package cn.soltetro.utils;

import InternetRadio.all.lib.AnyRadioApplication;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.Toast;

import cn.soltetro.openscreen.OpenScreenUtils;
import cn.soltetro.thirdparty.ThirdPartyCommen;
import cn.soltetro.thirdparty.WeChatUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.HashMap;

public class CommUtils {

	/** 页面切换动画时长 */
	private static final int VIEWPAGER_SCROLL_DURATION = 400;

	/** Drawables already loaded from resources, keyed by resource id. */
	private static HashMap<Integer, Drawable.ConstantState> smResCache = new HashMap<Integer, Drawable.ConstantState>();

	/**
	 * 初始化存储目录：应用的外部存储目录
	 */
	public static void InitSD() {
		// The app-specific directory on external storage, which is removed along with the app.
		File root = AnyRadioApplication.mContext.getApplicationContext().getExternalFilesDir(null);
		AnyRadioApplication.gFileFolder = root.getAbsolutePath();
		// gFilePath ends with the separator, so the sub folders are plain concatenations, e.g.
		// root/cache.
		AnyRadioApplication.gFilePath = AnyRadioApplication.gFileFolder + File.separator;
		AnyRadioApplication.gFileFolderUpImage = AnyRadioApplication.gFilePath + "upimage";
		AnyRadioApplication.gFileFolderHistoryPlay = AnyRadioApplication.gFilePath + "historyplay";
		AnyRadioApplication.gFileProtocolCachePath = AnyRadioApplication.gFilePath + "cache";
		// mkdirs creates any missing parents and just returns false when the folder already
		// exists, so calling InitSD again does no harm.
		new File(AnyRadioApplication.gFileFolderUpImage).mkdirs();
		new File(AnyRadioApplication.gFileFolderHistoryPlay).mkdirs();
		new File(AnyRadioApplication.gFileProtocolCachePath).mkdirs();
	}

	/** 删除开屏广告图片 */
	public static void deleteOldAdPic() {
		// Deletes the splash image folder named by OpenScreenUtils, with whatever it contains.
		FileUtils.deleteFileOrPath(OpenScreenUtils.getSaveImageDir());
	}

	public static Object loadObjectData(String path) {
		return ObjectUtils.loadObjectData(path);
	}

	public static boolean saveObjectData(Object obj, String path) {
		return ObjectUtils.saveObjectData(obj, path);
	}

	/**
	 * Appends key=value, separated from earlier parameters by "&". The value is URL-encoded.
	 */
	public static void addParam(StringBuffer sb, String key, String value) {
		// The separator is added only when the buffer already holds text, so the first parameter
		// has no leading &, e.g. a then b gives a=1&b=2.
		if (sb.length() > 0) {
			sb.append("&");
		}
		sb.append(key).append("=");
		// A null value leaves key= with nothing after it, the same result as an empty string.
		if (value != null) {
			try {
				// URLEncoder turns spaces into + and reserved characters into percent escapes,
				// e.g. a b&c becomes a+b%26c.
				sb.append(URLEncoder.encode(value, "UTF-8"));
			} catch (Exception e) {
				// Every Java platform supports UTF-8, so this branch is not reached in practice.
				sb.append(value);
			}
		}
	}

	/**
	 * The request's own parameters followed by the parameters every request carries (system,
	 * publisher and channel ids). They are sent in plain form.
	 */
	public static String GetCommonParameterAndEncrypt_box(String upload) {
		// The ids are read from ChannelManager's current data on every call.
		ChannelData data = ChannelManager.getInstance(AnyRadioApplication.mContext).getData();
		// The request's own string comes first and the common ids are appended after it, e.g.
		// rid=5 becomes rid=5&sid=..&pid=..&cid=..&csid=..; a null upload gives just the common
		// ids.
		StringBuffer sb = new StringBuffer(upload == null ? "" : upload);
		addParam(sb, "sid", data.getSysId());
		addParam(sb, "pid", data.getPubId());
		addParam(sb, "cid", data.getChannelId());
		addParam(sb, "csid", data.getChannelSubId());
		return sb.toString();
	}

	/**
	 * Radios from the server carry positive numeric ids; locally made entries do not.
	 */
	public static boolean isFromSrvRadio(String id) {
		// isDigitsOnly rejects signs, spaces and decimal points, so -5 and 1.0 both give false.
		if (TextUtils.isEmpty(id) || !TextUtils.isDigitsOnly(id)) {
			return false;
		}
		// Zero gives false, e.g. 000 parses to 0. A digit string longer than a long makes
		// parseLong throw NumberFormatException.
		return Long.parseLong(id) > 0;
	}

	public static boolean equalsIgnoreCase(String a, String b) {
		// A null a gives false, even when b is null too.
		return a != null && a.equalsIgnoreCase(b);
	}

	/** a 中是否包含 b（忽略大小写） */
	public static boolean existIgnoreCase(String a, String b) {
		// Both sides are lower-cased in the default locale before the contains test; either side
		// null gives false.
		return a != null && b != null && a.toLowerCase().contains(b.toLowerCase());
	}

	/** 当前使用的网络是否为 WIFI */
	public static boolean isWifi(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo is null when there is no network, which gives false.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/** WIFI 是否已连接 */
	public static boolean isConnectWifi(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Looks at the WIFI network itself, so unlike isWifi it can be true while another network
		// is the active one.
		NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return info != null && info.isConnected();
	}

	public static int dip2px(Context context, float dp) {
		// Adding 0.5 before the int cast rounds to the nearest pixel, e.g. 3dp at density 1.5 is
		// 4.5, which becomes 5 instead of 4.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getScreenWidth() {
		// Resources.getSystem gives the system's display metrics, so no context is needed.
		return Resources.getSystem().getDisplayMetrics().widthPixels;
	}

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/** 未登录提示 */
	public static void LoginDialog(final Context context, String msg) {
		// The positive button starts the WeChat login. Its handler reacts only to the
		// not-installed code, with a toast, and ignores every other result here.
		new AlertDialog.Builder(context).setTitle("提示").setMessage(msg)
				.setPositiveButton("微信登录", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ThirdPartyCommen.getInstance().login(new Handler() {
							@Override
							public void handleMessage(Message msg) {
								if (msg.what == WeChatUtils.MSG_WHAT_ERR_NOINSTILL) {
									showToast(context, "您没有安装微信客户端，请下载后使用！");
								}
							}
						});
					}
				}).setNegativeButton("取消", null).show();
	}

	/** 列表去掉分隔线与点击底色 */
	public static void initListView(ListView listView) {
		// A null divider, a transparent cache color hint and a transparent selector remove the
		// lines, the scroll-time fill and the pressed highlight.
		listView.setDivider(null);
		listView.setCacheColorHint(0);
		listView.setSelector(new ColorDrawable(0));
	}

	/**
	 * Swaps the pager's scroller for one that always takes VIEWPAGER_SCROLL_DURATION, so tab
	 * changes animate at the same speed however far they go.
	 */
	public static void changeViewTabPagerSpeedScroll(ViewPager viewPager) {
		try {
			// Reflection on ViewPager's private mScroller field. If the field is missing, the
			// exception is logged and the pager keeps its normal speed.
			Field field = ViewPager.class.getDeclaredField("mScroller");
			field.setAccessible(true);
			Scroller scroller = new Scroller(viewPager.getContext(), new DecelerateInterpolator()) {
				@Override
				public void startScroll(int startX, int startY, int dx, int dy, int duration) {
					// Every requested duration is replaced, so a jump over several pages and a
					// one-page swipe both take 400 ms.
					super.startScroll(startX, startY, dx, dy, VIEWPAGER_SCROLL_DURATION);
				}
			};
			field.set(viewPager, scroller);
		} catch (Exception e) {
			LogUtils.d("changeViewTabPagerSpeedScroll err " + e);
		}
	}

	/** 网络图片，使用默认显示参数 */
	public static void SetImage(ImageView view, String url) {
		setImage(view, url, null);
	}

	public static void setImage(ImageView view, String url, DisplayImageOptions options) {
		// Null options fall back to ImageLoader's configured default display options.
		if (options == null) {
			ImageLoader.getInstance().displayImage(url, view);
		} else {
			ImageLoader.getInstance().displayImage(url, view, options);
		}
	}

	public static void setImageViewResource(ImageView view, int resId) {
		view.setImageResource(resId);
	}

	public static void setViewBackgroundResource(View view, int resId) {
		view.setBackgroundResource(resId);
	}

	/**
	 * Shows a resource image, loading each resource only once; later calls share the loaded
	 * image.
	 */
	public static void setCacheImageResource(ImageView view, int resId) {
		setCacheImageResource(view.getContext(), view, resId);
	}

	public static void setCacheImageResource(Context context, ImageView view, int resId) {
		// The cache keeps ConstantState rather than the Drawable, so each view gets its own
		// Drawable from newDrawable while sharing the loaded image data.
		Drawable.ConstantState state = smResCache.get(resId);
		if (state == null) {
			// Only the first call for a resId loads it, using that caller's resources; later calls
			// reuse the state with any context.
			state = context.getResources().getDrawable(resId).getConstantState();
			smResCache.put(resId, state);
		}
		view.setImageDrawable(state.newDrawable(context.getResources()));
	}

	public static Bitmap bytes2Bimap(byte[] data) {
		// Null or empty input gives null without calling the decoder, and bytes that cannot be
		// decoded also give null.
		if (data == null || data.length == 0) {
			return null;
		}
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect on the output.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		// Recycling frees the bitmap's pixels after compress has read them, so the caller must not
		// use bmp afterwards when needRecycle is true.
		if (needRecycle) {
			bmp.recycle();
		}
		return out.toByteArray();
	}
}
