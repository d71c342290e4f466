/*
 * Static, process-wide settings for supported protocols, a proxy, and the Liantong order state.
 * The two protocol lists are public and mutable, and isSupport and getNonSupoortProStr only read
 * them. The proxy fields start from defaults, are reloaded from prefs by initProxy and replaced by
 * saveLTProxy, which also writes the prefs. The order state lives in the pref "isAllow":
 * updateLTConfig writes it and broadcasts a change, and getOrderState and isAllow read it.
 * setCurMQuery and isCurMQuery record whether a query was already made this month.
 */
package cn.soltetro.utils;

import InternetRadio.all.lib.AnyRadioApplication;

import android.content.Intent;
import android.text.TextUtils;

import cn.soltetro.protocol.LiantongConfigPage;
import cn.soltetro.protocol.doUnicomDataPackagePage;

import com.liantong.LTKeeper;

import java.util.ArrayList;
import java.util.Calendar;

public class SolteTroConfig {
	public static ArrayList<String> smNonSupportPro = new ArrayList<String>(); // 不支持的协议
	public static ArrayList<String> smSupportPro = new ArrayList<String>(); // 支持的协议
	
	public static String user = "YOUR_PROXY_USER";
	public static String password = "YOUR_PROXY_PASSWORD";
	/**
	 * Derived once at class load; initProxy and saveLTProxy rebuild it whenever user or password
	 * change, e.g. "u" and "p" give "u:p".
	 */
	public static String headerString = user + ":" + password;
	
	public static String PROXY_HOST = "203.0.113.10";
	public static  int PROXY_PORT_HTTP = 8080;
	public static int PROXY_PORT_TCP = 8143;
	
	/**
	 * 当前协议是否支持
	 * @param pro
	 * @return
	 */
	public static boolean isSupport(String pro) {
		boolean bResult = false;
		if(!TextUtils.isEmpty(pro)) {
			if(smSupportPro != null && smSupportPro.size() > 0) {
				if(smNonSupportPro != null) {
					if(!smNonSupportPro.contains(pro)) {
						bResult = true;
					} // else 为不支持
				} else {
					bResult = true;
				}
			} 
		} 
		return bResult;
	}
	
	/**
	 * 不支持的协议
	 * @return
	 */
	public static String getNonSupoortProStr() {
		String str = "";
		if(smNonSupportPro != null && smNonSupportPro.size() > 0) {
			int size = smNonSupportPro.size();
			for(int i = 0; i < size; i++) {
				str += smNonSupportPro.get(i);
				if(i != size -1) {
					str += "、";
				}
			}
		}
		return str;
	}
	
	
	
	/**
	 * 联通订购状态
	 * @return
	 */
	public static int getOrderState() {
		return PrefUtils.getPrefInt(AnyRadioApplication.mContext, "isAllow", 0);
	}
	
	/**
	 * 是否支持联通
	 * @return
	 */
	public static boolean isHaveLiantong() {
		return true;
	}
	
	/**
	 * A non-Liantong SIM stores 0; otherwise LTKeeper's orderState is stored. The broadcast goes
	 * out after the write, so its receivers read the new value.
	 */
	public static void updateLTConfig() {
		int nState;
		if (!isLiantongSim())
			nState = 0;
		else
			nState = LTKeeper.getState().orderState;
		PrefUtils.setPrefInt(AnyRadioApplication.mContext, "isAllow", nState);
		if( AnyRadioApplication.mContext != null) {
			AnyRadioApplication.mContext.sendBroadcast(new Intent( new Intent(
			"action.liantong.order.change")));		
		}	
	}
	
	/**
	 * The fields take effect at once, and the pref writes let initProxy restore the same values on
	 * a later start.
	 */
	public static void saveLTProxy(String user, String password, String host,
			int httpPort, int tcpPort) {
		SolteTroConfig.user = user;
		SolteTroConfig.password = password;
		headerString = SolteTroConfig.user + ":" + SolteTroConfig.password;
		PROXY_HOST = host;
		PROXY_PORT_HTTP = httpPort;
		PROXY_PORT_TCP = tcpPort;	
		PrefUtils.setPrefString(AnyRadioApplication.mContext, "user", user);
		PrefUtils.setPrefString(AnyRadioApplication.mContext, "password", password);
		PrefUtils.setPrefString(AnyRadioApplication.mContext, "PROXY_HOST", host);
		PrefUtils.setPrefInt(AnyRadioApplication.mContext, "PROXY_PORT_TCP", tcpPort);
		PrefUtils.setPrefInt(AnyRadioApplication.mContext, "PROXY_PORT_HTTP", httpPort);
		
	}
	
	/**
	 * The fallbacks equal the field initializers, so without saved prefs the proxy stays at its
	 * defaults.
	 */
	public static void initProxy() {
		user = PrefUtils.getPrefString(AnyRadioApplication.mContext, "user", "YOUR_PROXY_USER");
		password = PrefUtils.getPrefString(AnyRadioApplication.mContext, "password", "YOUR_PROXY_PASSWORD");
		PROXY_HOST = PrefUtils.getPrefString(AnyRadioApplication.mContext, "PROXY_HOST", "203.0.113.10");
		PROXY_PORT_HTTP = PrefUtils.getPrefInt(AnyRadioApplication.mContext, "PROXY_PORT_HTTP", 8080);
		PROXY_PORT_TCP = PrefUtils.getPrefInt(AnyRadioApplication.mContext, "PROXY_PORT_TCP", 8143);
		headerString = user + ":" + password;
	}
	
	/**
	 * 是否开通联通业务
	 * @return
	 */
	public static boolean isAllow() {
		boolean bResult = false;
		if (CommUtils.isWifi(AnyRadioApplication.mContext )) {
			LogUtils.d("isAllow() - wifi " + bResult);
			return bResult;
		}
		
		if (!isLiantongSim()) {
			LogUtils.d("isAllow() - sim " + bResult);
			return bResult;
		}
		LogUtils.d("isAllow() - " + PrefUtils.getPrefInt(AnyRadioApplication.mContext, "isAllow", 0));
		bResult = PrefUtils.getPrefInt(AnyRadioApplication.mContext, "isAllow", 0) != 0;
		return bResult;
	}
	
	//判断是否是联通的sim卡
	private static boolean isLiantongSim() {
		boolean bResult = false;
		String simType = AnyRadioApplication.getOperatorsType();
		bResult = simType.equals("China Unicom");
		if (bResult) {
			LogUtils.d("sim type unicom");
			return bResult;
		}
		bResult = TextUtils.isEmpty(simType);
		if (bResult) {
			LogUtils.d("sim type null");
			return bResult;
		}
		bResult = TextUtils.equals("unknow", simType);
		if (bResult) {
			LogUtils.d("sim type unknow");
			return bResult;
		}
		return bResult;
	}

	/**
	 * Starts a query with uca "query" without showing a wait dialog.
	 */
	public static void refreshLiantongState(){
		doUnicomDataPackagePage mUnicomDataPackagePage = new doUnicomDataPackagePage(
				null, null);
		mUnicomDataPackagePage.setShowWaitDialogState(false);
		doUnicomDataPackagePage.upDoUnicomDataPackagePageData data = new doUnicomDataPackagePage.upDoUnicomDataPackagePageData();
		data.uca = "query";
		mUnicomDataPackagePage.refresh(data);
	}
	
	public static void refreshisHaveLT(){
		LiantongConfigPage mLiantongConfigPage = new LiantongConfigPage(null, null);
		mLiantongConfigPage.setShowWaitDialogState(false);
		mLiantongConfigPage.refresh("");
	}
	
	/**
	 * The month is recorded only when bCompare is true; false leaves the stored month unchanged.
	 */
	public static void setCurMQuery(boolean bCompare){
		if(bCompare) {
			PrefUtils.setPrefString(AnyRadioApplication.mContext, "LTQTime", getCurMonth());
		}
	}
	
	public static boolean isCurMQuery(){
		String lastTime = PrefUtils.getPrefString(AnyRadioApplication.mContext, "LTQTime", "");
		String curMonth = getCurMonth();
		return curMonth.equals(lastTime);
	}
	
	/**
	 * Calendar.MONTH is zero-based, so the first month gives the year followed by "-0"; the key
	 * changes whenever the month or year does, which is what isCurMQuery compares against.
	 */
	private static String getCurMonth(){
		Calendar c = Calendar.getInstance();
		return c.get(Calendar.YEAR) + "-" + c.get(Calendar.MONTH);
	}
}
