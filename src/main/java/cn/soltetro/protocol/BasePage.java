/*
 * Shared request cycle for protocol pages; subclasses give the request parameters and the parser.
 * refresh builds one upload string and uses it for both the cache file name and the request URL.
 * It optionally hands a cached answer to the handlers first, then fetches on a new thread. The
 * worker parses the answer, saves the raw text only when parsing succeeded, and posts to the main
 * looper, where mData is replaced and each registered handler gets the ok or fail code. Handlers
 * must be added before refresh to hear about it.
 */
package cn.soltetro.protocol;

import InternetRadio.all.lib.AnyRadioApplication;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.soltetro.utils.AppServerUtils;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.LogUtils;
import cn.soltetro.utils.ObjectUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 协议页面的公共部分：组装 ServiceCenter.do 请求，在工作线程取数据并解析，最近一次成功的回答存在协议缓存目录，
 * 结果在主线程放进 mData 后以消息通知各 Handler(有缓存消息号的先发缓存)。
 * 回答格式为 {"code":0,"data":...}，code 不为 0 即失败。
 *
 * @param <U> refresh 的请求参数
 * @param <D> mData 的类型
 */
public abstract class BasePage<U, D> {
	/**
	 * Used for both connecting and reading, so a request can wait up to 10 seconds for each.
	 */
	private static final int TIMEOUT = 10000;

	public D mData;
	private String mUrl;
	private ArrayList<Handler> mHandlers = new ArrayList<Handler>();
	private Handler mMainHandler = new Handler(Looper.getMainLooper());
	private boolean mHighPriority = false;

	private final String mAction;
	private final int mOkCode;
	private final int mFailCode;
	private final int mCacheCode;

	/**
	 * @param url 请求地址；为空时用服务器设置里的 ServiceCenter.do
	 * @param cacheCode 缓存消息号，-1 表示不发缓存
	 * @param activity 不用：请求时页面上不显示等待动画
	 */
	protected BasePage(String url, Handler handler, Activity activity, String action, int okCode, int failCode, int cacheCode, D emptyData) {
		mUrl = url;
		mAction = action;
		mOkCode = okCode;
		mFailCode = failCode;
		mCacheCode = cacheCode;
		// mData holds the empty value, which may be null, until the first success or cache hit. A
		// failure leaves the previous data in place.
		mData = emptyData;
		addHandler(handler);
	}

	/** 请求特有的参数，如 "rid=1&rtp=special" */
	protected abstract String getUploadString(U up);

	/** 解析回答，出错时抛出异常 */
	protected abstract D parse(JSONObject answer) throws Exception;

	public void addHandler(Handler handler) {
		if (handler != null && !mHandlers.contains(handler)) {
			mHandlers.add(handler);
		}
	}

	/** 每个页面都关掉等待动画，请求时不显示 */
	public void setShowWaitDialogState(boolean show) {
	}

	/** 为 true 时取数据的线程用最高优先级 */
	public void setDownThreadPriority(boolean high) {
		mHighPriority = high;
	}

	public void refresh(U up) {
		final String upload = getUploadString(up);
		final String cachePath = getCachePath(upload);
		// The cache path runs synchronously on the caller's thread. Handlers may therefore get the
		// cache code before the network answer, which can then replace the cached data.
		if (mCacheCode >= 0) {
			D cached = loadCache(cachePath);
			if (cached != null) {
				mData = cached;
				sendMessage(mCacheCode);
			}
		}
		final String requestUrl = getRequestUrl(upload);
		Thread thread = new Thread() {
			@Override
			public void run() {
				String answer = fetch(requestUrl);
				final D result = parseAnswer(answer);
				if (result != null) {
					// The raw text is saved rather than the result, so a cache load runs it
					// through parseAnswer and parse again.
					ObjectUtils.saveObjectData(answer, cachePath);
				}
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (result != null) {
							mData = result;
							sendMessage(mOkCode);
						} else {
							sendMessage(mFailCode);
						}
					}
				});
			}
		};
		thread.setPriority(mHighPriority ? Thread.MAX_PRIORITY : Thread.NORM_PRIORITY);
		thread.start();
	}

	/** 与 refresh(up) 同一参数的缓存回答，没有时为 null */
	protected D loadCache(U up) {
		return loadCache(getCachePath(getUploadString(up)));
	}

	private D loadCache(String cachePath) {
		Object answer = ObjectUtils.loadObjectData(cachePath);
		return answer instanceof String ? parseAnswer((String) answer) : null;
	}

	private String getRequestUrl(String upload) {
		StringBuffer url = new StringBuffer();
		if (TextUtils.isEmpty(mUrl)) {
			url.append("http://").append(AppServerUtils.getInstance().getServerIpFromServer(false)).append("/api/ServiceCenter.do");
		} else {
			url.append(mUrl);
		}
		// A URL that already carries a query string is continued with & rather than a second ?.
		url.append(url.indexOf("?") < 0 ? "?" : "&");
		StringBuffer data = new StringBuffer();
		CommUtils.addParam(data, "action", mAction);
		CommUtils.addParam(data, "format", "json");
		String params = CommUtils.GetCommonParameterAndEncrypt_box(upload);
		if (!TextUtils.isEmpty(params)) {
			data.append("&").append(params);
		}
		return url.append(data).toString();
	}

	private String getCachePath(String upload) {
		// Keyed by the action plus a hash of the URL and parameters, so different parameters get
		// different files. The hash may be negative, in which case toHexString gives eight hex
		// digits.
		return AnyRadioApplication.gFileProtocolCachePath + File.separator + mAction + "_"
				+ Integer.toHexString((mUrl + "?" + upload).hashCode()) + ".dat";
	}

	private String fetch(String url) {
		try {
			DefaultHttpClient client = new DefaultHttpClient();
			HttpConnectionParams.setConnectionTimeout(client.getParams(), TIMEOUT);
			HttpConnectionParams.setSoTimeout(client.getParams(), TIMEOUT);
			HttpResponse response = client.execute(new HttpGet(url));
			String body = EntityUtils.toString(response.getEntity(), "UTF-8");
			// A non-200 status counts as no answer, even when the response has a body.
			return response.getStatusLine().getStatusCode() == 200 ? body : null;
		} catch (Exception e) {
			LogUtils.d("protocol " + mAction + " fetch err " + e);
			return null;
		}
	}

	private D parseAnswer(String answer) {
		if (answer == null) {
			return null;
		}
		try {
			JSONObject o = JSON.parseObject(answer);
			// fastjson's getIntValue gives 0 for a missing code, so an answer without a code is
			// treated as success.
			if (o.getIntValue("code") != 0) {
				LogUtils.d("protocol " + mAction + " answer err " + o.getString("msg"));
				return null;
			}
			return parse(o);
		} catch (Exception e) {
			// Malformed text and exceptions thrown by a subclass's parse all become a null result,
			// which refresh reports as failure.
			LogUtils.d("protocol " + mAction + " parse err " + e);
			return null;
		}
	}

	private void sendMessage(int what) {
		for (Handler handler : new ArrayList<Handler>(mHandlers)) {
			handler.sendEmptyMessage(what);
		}
	}
}
