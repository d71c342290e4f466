/*
 * Static helpers for the stereo screens: foreground and screen checks, alarm time and weekday
 * formatting, deep copies, building KeyInfo bindings and JSON "name" objects for live, playback
 * and album content, building album-details request URLs, and turning the box's PlayState back
 * into list data. A 7-element weekday array is packed into a bit mask by getTotalWeek, and
 * getWeeksString turns that mask into a label. A name object's "ctp" and "cli" fields give the
 * type codes 0 (live), 1 (playback) and 2 (chapter), which turnUrlType, getPlayTypeFromPlayState
 * and getStereoShowTitle share. The "SOURCEn" strings written by the KeyInfo builders are parsed
 * back by getAlarmKey.
 */
package cn.soltetro.stereo;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import cn.soltetro.protocol.AlbumChaptersListData;
import cn.soltetro.protocol.AlbumData;
import cn.soltetro.protocol.ChaptersData;
import cn.soltetro.protocol.ProgramData;
import cn.soltetro.protocol.RadioData;
import cn.soltetro.protocol.RadioDetailsPageData;
import cn.soltetro.protocol.RadioListData;
import cn.soltetro.protocol.UploadAlbumData;
import cn.soltetro.utils.AppServerUtils;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.JsonUtils;
import cn.soltetro.utils.LogUtils;
import cn.soltetro.utils.PlayManager;
import cn.fensaRo.utils.AlarmData;
import cn.fensaRo.utils.AlbumPlayName;
import cn.fensaRo.utils.BackPlayName;
import cn.fensaRo.utils.KeyInfo;
import cn.fensaRo.utils.LivePlayName;
import cn.fensaRo.utils.PlayState;
import cn.fensaRo.utils.WifiBoxManager;

import com.alibaba.fastjson.JSON;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StereoUtils {
	/**
	 * 位索引到Calendar星期值的映射(周日=1 … 周六=7)，用于从getShortWeekdays()取星期名称
	 */
	public static int[] CALENDAR_DAYS_MAP = { 1, 7, 6, 5, 4, 3, 2 };

	/**
	 * 判断当前app是否在前台显示
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isAppOnForeground(Context context) {
		// The running tasks list holds only the app's own tasks, so the process importance tells.
		return isProcessOnForeground(context);
	}

	/**
	 * Returns true only if a running process with exactly the package name has foreground
	 * importance, so only the process named after the package is checked.
	 */
	public static boolean isProcessOnForeground(Context context) {
		// Returns a list of application processes that are running on the
		// device

		String packageName = context.getPackageName();
		// The service is taken from the application context, so an Activity passed in is not held
		// by the service lookup.
		ActivityManager activityManager = (ActivityManager) context.getApplicationContext().getSystemService(
				Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		// The system may return null instead of an empty list; that case is treated as not in the
		// foreground.
		if (appProcesses == null)
			return false;

		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			// The name of the process that this object is associated
			// with.
			if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 获取手机分辨率
	 * 
	 * @param context
	 * @return
	 */
	public static int[] getScreenWH(Context context) {
		// Uses the application resources, so the result is the display size in pixels as [width,
		// height], not the size of a particular window.
		Resources res = context.getApplicationContext().getResources();
		int[] wh = new int[2];
		DisplayMetrics dm = res.getDisplayMetrics();
		wh[0] = dm.widthPixels;
		wh[1] = dm.heightPixels;
		return wh;
	}

	/**
	 * 获取手机状态栏高度
	 * 
	 * @param activity
	 * @return
	 */
	public static int getStatusBarHeight(Activity activity) {
        Rect frame = new Rect();
        // The visible frame starts below the status bar, so its top edge equals the bar height in
        // pixels.
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        return frame.top;
	}
	
	/**
	 * Moves the current time to the given hour and minute of today; seconds and milliseconds stay
	 * at their current values, and the result can lie in the past. For example, at 09:15:42 the
	 * call (7, 30) gives today 07:30:42, which is earlier than now.
	 */
	public static long getSetAlarmTimeStamp(int hours, int mins) {
		long curTimeStamp = System.currentTimeMillis();
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(curTimeStamp);
		c.set(Calendar.HOUR_OF_DAY, hours);
		c.set(Calendar.MINUTE, mins);
		
		return c.getTimeInMillis();
	}
	
	/**
	 * 获取当天0点0分的时间戳(秒和毫秒保持当前值)
	 * @return
	 */
	public static long getTodayTimeStamp() {
		long curTimeStamp = System.currentTimeMillis();
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(curTimeStamp);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		
		return c.getTimeInMillis();
	}
	
	/**
	 * 获取表示周几的字符串
	 * 
	 * @return
	 */
	public static String getWeeksString(int[] week) {

		// The mask comes from getTotalWeek: -1 for a null array, 0 when no day is set, otherwise
		// one bit per selected day.
		int weeks = getTotalWeek(week);
		StringBuilder stringBuilder = new StringBuilder();
		String weeksStr = "";
		if (weeks < 0) {
			weeksStr = "未设置";
		} else if (weeks == 0) {
			weeksStr = "今天";
		} else if (weeks == StereoConstant.weeks_all_default) {
			weeksStr = "每天";
		} else if (weeks == StereoConstant.weeks_work_default) {
			weeksStr = "工作日";
		} else if (weeks == StereoConstant.weeks_zhoumo_default) {
			weeksStr = "周末";
		} else if (weeks == StereoConstant.weeks_work_saturday_default) {
			weeksStr = "工作日、周六";
		} else if (weeks == StereoConstant.weeks_work_sunday_default) {
			weeksStr = "工作日、周日";
		} else {

			DateFormatSymbols dfs = new DateFormatSymbols();
			// getShortWeekdays is indexed by Calendar day values (1 = Sunday … 7 = Saturday) with
			// index 0 empty, and CALENDAR_DAYS_MAP converts a bit index into that value.
			String[] weekList = dfs.getShortWeekdays();

			String weekName;
			if (weekList != null) {
				// Walks from the high bit down. Bit 6 (the first array element) maps to Monday and
				// bit 0 (the last) maps to Sunday, so names come out Monday first.
				for (int i = weekList.length - 1; i >= 0; i--) {
					if (((1 << i) & weeks) != 0) {
						weekName = weekList[CALENDAR_DAYS_MAP[i]];
						if (!TextUtils.isEmpty(weekName)) {
							stringBuilder.append(weekName).append(",");
						}
					}
				}

				// Drops the trailing comma. For example, {1,0,1,0,0,0,0} gives mask 80 (bits 6 and
				// 4), which yields the short names for Monday and Wednesday, if 80 matches none of
				// the constants.
				weeksStr = stringBuilder.substring(0, stringBuilder.length() - 1);
			}

		}

		return weeksStr;

	}

	/**
	 * Packs the array into a bit mask with the first element as the highest bit. For a 7-element
	 * array, {1,0,0,0,0,0,1} gives 64 | 1 = 65. Only entries equal to 1 set bits; a null array
	 * gives -1.
	 */
	public static int getTotalWeek(int[] weeks) {
		if (weeks == null)
			return -1;
		int result = 0;

		for (int index = 0; index < weeks.length; index++) {

			if (weeks[index] == 1) {
				result |= (1 << (weeks.length - 1 - index));
			}
		}

		return result;
	}

	/**
	 * 获取ID
	 * 
	 * @return
	 */
	public static String getid() {

		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");

		// The id is the local time to the second (14 digits) followed by the text of a random
		// double in [0, 10), for example "…3.27419…". Two calls in the same second therefore
		// differ only by that random part.
		return formatter.format(new Date()) + (Math.random() * 10);
	}
	
	/**
	 * 克隆任意一个对象
	 * @param src
	 * @return
	 * @throws RuntimeException
	 */
	@SuppressWarnings("unchecked")
	public static <T> T  cloneTo( T src ) throws RuntimeException 
    { 
        // Makes a deep copy by writing src to a memory buffer with Java serialization and reading
        // it back. Every object reachable from src must be Serializable; a null src comes back as
        // null.
        ByteArrayOutputStream memoryBuffer = new ByteArrayOutputStream(); 
        ObjectOutputStream out = null; 
        ObjectInputStream in = null; 
        T dist = null; 
        try 
        { 
            out = new ObjectOutputStream( memoryBuffer ); 
            out.writeObject( src ); 
            out.flush(); 

            in = new ObjectInputStream( new ByteArrayInputStream( memoryBuffer.toByteArray() ) ); 
            dist = (T) in.readObject(); 
        } 
        catch(Exception e) 
        { 
            // Any serialization or class-loading failure is rethrown as an unchecked
            // RuntimeException, so callers do not need checked handling.
            throw new RuntimeException(e); 
        } 
        finally 
        { 
            if(out != null) 
            { 
                try 
                { 
                    out.close(); 
                    out = null; 
                } 
                catch(IOException e) 
                { 
                    // Errors from closing the streams are also wrapped. A throw from the finally
                    // block replaces any exception already in flight.
                    throw new RuntimeException(e); 
                } 
            } 
            if(in != null) 
            { 
                try 
                { 
                    in.close(); 
                    in = null; 
                } 
                catch(IOException e) 
                { 
                    throw new RuntimeException(e); 
                } 
            } 
        } 
         
        return dist; 
    }
	
	//=====================================================================================
	//  直播绑定 回看绑定 点播绑定 创建KeyInfo对象。
	//=====================================================================================

	public static KeyInfo getBindLiveKeyInfo(String id,int source,String url,int urlType,LivePlayName keyLivePlayName) {
		// Returns null instead of a partly filled KeyInfo if converting the name object to JSON
		// fails; a null name leaves the name field unset.
		KeyInfo keyItem = null;
		try {
			keyItem = new KeyInfo();
			keyItem.id = id;
			// The source string is "SOURCE" plus the key number, e.g. 5 gives "SOURCE5". getAlarmKey
			// parses it back.
			keyItem.source = "SOURCE" + source;
			keyItem.url = url;
			keyItem.urlType = urlType;

			if (keyLivePlayName != null) {
				keyItem.name = new JSONObject(JSON.toJSONString(keyLivePlayName));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			keyItem = null;
		}
		return keyItem;
	}

	/**
	 * Same layout as the live binding, but the name holds playback details.
	 */
	public static KeyInfo getBindPlayBackKeyInfo(String id,int source,String url,int urlType,BackPlayName keyBackPlayName) {
		KeyInfo keyItem = null;
		try {
			keyItem = new KeyInfo();
			keyItem.id = id;
			keyItem.source = "SOURCE" + source;
			keyItem.url = url;
			keyItem.urlType = urlType;

			if (keyBackPlayName != null) {
				keyItem.name = new JSONObject(JSON.toJSONString(keyBackPlayName));
			}

		} catch (JSONException e) {
			e.printStackTrace();
			keyItem = null;
		}
		return keyItem;
	}
	/**
	 * Builds an album (on-demand) binding; the url here already carries the same prefix that
	 * getAlbumDetailsUrl adds when useAnyHead is true.
	 */
	public static KeyInfo getAlbumKeyInfo(String id,int source,String url,int urlType,AlbumPlayName keyAlbumPlayName){
		KeyInfo keyItem = null;
		try {
			keyItem = new KeyInfo();
			keyItem.id = id;
			keyItem.source = "SOURCE"+source;
			// Only album keys carry the "SOLTETRO:" prefix on the url.
			keyItem.url = "SOLTETRO:"+url;
			keyItem.urlType = urlType;

			if(keyAlbumPlayName!=null){
				keyItem.name = new JSONObject(JSON.toJSONString(keyAlbumPlayName));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			keyItem = null;
		}
		return keyItem;
	}
	
	
	//=====================================================================================
	//  获取直播、回看的 name 信息
	//=====================================================================================
	/**
	 * 直播
	 * @param cid
	 * @param cnm
	 * @return
	 */
	public static JSONObject getLivePlayJosnObject(String cid,String cnm){
		// Serializes a LivePlayName with type "live" and category "radio" through fastjson into an
		// org.json object, which turnUrlType later reads back as type 0. Errors are swallowed, and
		// the result is then null.
		JSONObject job = null;
		try {
			LivePlayName livePlayName =new LivePlayName(cid,"live",cnm,"radio");
			job =new JSONObject(JSON.toJSONString(livePlayName));
		}catch (Exception e) {
		}
		return job;
	}
	/**
	 * 回看
	 * @param cid
	 * @param cnm
	 * @param pid
	 * @param pda
	 * @param pbn
	 * @return
	 */
	public static JSONObject getPlayBackJosnObject(String cid,String cnm,String pid,String pda,String pbn){
		// Same as the live builder with type "playback" plus the program id, date and name, so
		// turnUrlType later reads it as 1.
		JSONObject job = null;
		try {
			BackPlayName backPlayName = new BackPlayName(cid,"playback",cnm,"radio",pid,pda,pbn);
			job = new JSONObject(JSON.toJSONString(backPlayName));
		}catch (Exception e) {
		}
		return job;
	}


	/**
	 * 点播统一函数
	 * @param ad	专辑id
	 * @param cd 	章节id
	 * @param an 	专辑名称
	 * @param cn 	章节名称
	 * @param playUrl  播放地址
	 * @param time  时间
	 * @return
	 */
	public static JSONObject getAlbumJSONObject(String ad,String cd,String an,String cn,String playUrl,int time){
		// Unlike the live and playback builders, the name object is nested under "name" next to
		// url, time and an id equal to the chapter id. Any failure returns null.
		JSONObject job = null;
		try{
			AlbumPlayName albumPlayName =new AlbumPlayName(ad,cd,an,"chapter",cn);

			JSONObject cliObject = new JSONObject(JSON.toJSONString(albumPlayName));
			job = new JSONObject();
			job.put("name", cliObject);
			job.put("url", playUrl);
			job.put("time", time);
			job.put("id", cd);
		}catch(Exception e){
			e.printStackTrace();
			job = null;
		}
		return job;
	}

	//===========================================================================================
	//================获取详情url
	//===========================================================================================

	/**
	 * 是否是专辑url
	 * @param temp
	 * @return
	 */
	public static boolean isAlbumDetailUrl(String temp) {
		// Only checks for the action parameter in the text; an empty or null string is not an
		// album URL.
		if (!TextUtils.isEmpty(temp) && temp.contains("action=getAlbumDetails")) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Only the album's details URL and id are set; everything else keeps the AlbumChaptersListData
	 * defaults.
	 */
	public static AlbumChaptersListData createBoxAlbumChaptersListData(String url, String albumId) {
		AlbumChaptersListData albumChaptersListData = new AlbumChaptersListData();
		albumChaptersListData.album.details_url = url;
		albumChaptersListData.album.id = albumId;
		
		return albumChaptersListData;
	}
	
	public static String getAlbumDetailsUrl(String albumid, String tid,boolean useAnyHead) {

		// Wraps a bare album id in a fresh data object. Its details_url is therefore empty, and
		// the overload below always builds the default server URL with a full query.
		AlbumChaptersListData data = new AlbumChaptersListData();
		AlbumData albumData = new AlbumData();
		albumData.id = albumid;
		data.album = albumData;
		return getAlbumDetailsUrl(data, tid,useAnyHead);
	}

	/**
	 * 获取专辑详情url
	 * @param data
	 * @param tid
	 * @param useAnyHead
	 * @return
	 */
	public static String getAlbumDetailsUrl(AlbumChaptersListData data, String tid,boolean useAnyHead) {
		String url = data.album.details_url;
		StringBuffer requestUrl = new StringBuffer();
		if (TextUtils.isEmpty(url)) {
			requestUrl.append("http://");
			requestUrl.append(AppServerUtils.getInstance().getServerIpFromServer(false));
			requestUrl.append("/");		
			requestUrl.append("api/ServiceCenter.do");
		}else{
			requestUrl.append(url);
		}
		
		StringBuffer requestData = new StringBuffer();
		// Query parameters are added only when the URL does not already request album details. A
		// stored URL containing "action=getAlbumDetails" is returned as it is, apart from the
		// optional prefix.
		if(TextUtils.isEmpty(url) || !url.contains("action=getAlbumDetails")){
			CommUtils.addParam(requestData, "action", "getAlbumDetails");
			CommUtils.addParam(requestData, "format", "json");
			requestData.append("&");
			UploadAlbumData uploadAlbumData = new UploadAlbumData();
			uploadAlbumData.amd = data.album.id;
			uploadAlbumData.pno = data.pageNumber + "";
			uploadAlbumData.csb = data.album.sort_by;
			// Sort order comes from the album, page number from the list data; cst is always "1".
			uploadAlbumData.cst = "1";
			uploadAlbumData.tid = tid;
			requestData.append(CommUtils.GetCommonParameterAndEncrypt_box(uploadAlbumData.getUploadString()));
		}
	
		// The "?" is added only when there are parameters to append.
		url = requestUrl.append(requestData.length() > 0 ? "?" : "").append(requestData).toString();
		
		// The prefix check keeps the "SOLTETRO:" marker from being added twice.
		if(useAnyHead&&!url.startsWith("SOLTETRO:")){
			url="SOLTETRO:"+url;
		}
		return url;
	}
	
	/**
	 * 转换keyInfo url 类型
	 * 
	 * @param name
	 * @return
	 */
	public static int turnUrlType(JSONObject name) {
		// Maps the name object to 0 (radio live), 1 (radio playback) or 2 (chapter), else -1.
		// org.json getString throws on a missing key, and the catch turns that into -1.
		int keyUrlType = -1;
		try {
			if (name != null) {
				String type = name.getString("ctp");
				if (type != null) {
					if (type.equals("radio")) {
						String live = name.getString("cli");
						if (live != null) {
							if (live.equals("live")) {// 直播
								keyUrlType = 0;
							} else if (live.equals("playback")) {
								keyUrlType = 1;
							}
						}
					} else if (type.equals("chapter")) {
						keyUrlType = 2;
					}
				}
			}
		} catch (Exception e) {

		}

		return keyUrlType;
	}




    /**
     * Zero-pads both parts to two digits, e.g. (7, 5) gives "07:05" and (12, 30) gives "12:30".
     */
    public static  String getAlarmTime(int hour,int minute){
        String hourTemp,minuteTemp;
        if(hour>9){
            hourTemp = hour + "";
        } else{
            hourTemp = "0" + hour;
        }
        if(minute>9){
            minuteTemp = minute+"";
        } else{
            minuteTemp = "0" +minute;
        }

        return hourTemp+":"+minuteTemp;
    }


	public static String intGetString(int[] intstr) {
		// Needs at least seven elements and joins only the first seven, e.g. {1,0,1,0,0,0,0} gives
		// "1,0,1,0,0,0,0". stringGetint reverses this.
		return intstr[0]+","+intstr[1]+","+intstr[2]+","+intstr[3]+","+intstr[4]+","+intstr[5]+","+intstr[6];
	}
	public static int[] stringGetint(String rstr){
		// Accepts any count of comma-separated integers; a part that is not an integer makes
		// parseInt throw NumberFormatException.
		String[] rslstr = rstr.split(",");
		int[] rsl = new int[rslstr.length];
		for (int i=0;i<rslstr.length;i++){
			rsl[i] = Integer.parseInt(rslstr[i]);
		}
		return rsl;
	}
	
	/**
	 * True when the array is null or no element equals 1, that is, when no weekday is chosen.
	 */
	public static boolean isNoSetAlarmTime(int[] weeks) {
		
		boolean noSetAlarm = true;
		if(weeks != null) {
			for(int i=0;i<weeks.length; i++) {
				if(weeks[i]==1) {
					noSetAlarm = false;
					return noSetAlarm;
				}
			}
		}
		
		return noSetAlarm;

	}
	
	
	//=================================================================
	//
	//================歌单url数据
	//=================================================================
	public static AlbumChaptersListData getAlbumDataFromPlayState(PlayState playState) {
		AlbumChaptersListData albumdata = null;

		try {
			// The box reports the album in its name JSON; any parse failure or null field goes to
			// the catch and returns null.
			AlbumPlayName albumPlayName = JSON.parseObject(playState.name.toString(), AlbumPlayName.class);
			String albumid = albumPlayName.getAd();
			// The details URL uses tid "0" and no prefix, and the same URL is stored on both the
			// chapter and the album.
			String detailUrl = StereoUtils.getAlbumDetailsUrl(albumid, "0",false);
			ChaptersData chaptersData = new ChaptersData();
			chaptersData.id = albumPlayName.getCd();
			chaptersData.name = albumPlayName.getCn();
			chaptersData.details_url = detailUrl;
			AlbumData albumData = new AlbumData();
			albumData.name = albumPlayName.getAn();
			albumData.id = albumPlayName.getAd();
			albumData.details_url =detailUrl;
			albumData.url = detailUrl;
			chaptersData.album = albumData;
			albumdata = AlbumChaptersListData.createListData(chaptersData);
			albumdata.album = albumData;

			// Type 2 matches the chapter code used by turnUrlType and getPlayTypeFromPlayState.
			albumdata.type = 2;
		} catch (Exception e) {
			albumdata = null;
		}

		return albumdata;
	}

	public static RadioDetailsPageData getPlayBackDataFromPlayState (PlayState playState) {
		RadioDetailsPageData playBackData = null ;
		try{
			ProgramData programData = new ProgramData();
			RadioData radioData = new RadioData();
			programData.radio = radioData;
			programData.url = playState.url;

			// The playback name supplies program id, name and date plus the channel id and name;
			// the stream URL comes from the play state itself.
			BackPlayName backPlayName = JSON.parseObject(playState.name.toString() , BackPlayName.class );
			programData.id = backPlayName.getPid();
			programData.name = backPlayName.getPbn();
			radioData.name = backPlayName.getCnm();
			radioData.id = backPlayName.getCid();
			programData.backDate = backPlayName.getPda() ;
			playBackData = new RadioDetailsPageData();
			// The single program is put into both mList and program, so screens reading either
			// list see it.
			playBackData.mList.add(programData);
			playBackData.program.add(programData);
			playBackData.radio = radioData;
		}catch(Exception e){
			playBackData = null;
		}
		return playBackData;

	}
	
	public static RadioListData getLiveDataFromPlayState(PlayState playState) {
		try {
			// Compares the box's channel id with what the local player is playing.
			String boxId = JsonUtils.getString(playState.name, "cid");
			PlayManager pm = PlayManager.getInstance();
			String pmId = pm.getCurPlayData().id;
			LogUtils.d("onQueryBox live pm cur play id " + pmId + " ,box id " + boxId);
			// Builds new list data only when the box plays a different channel. A match or any
			// exception returns null, so null means either no change or failure.
			if(!pmId.equals(boxId)) {
			LivePlayName livePlayName = JSON.parseObject(playState.name.toString(), LivePlayName.class );
			RadioData radioData = new RadioData();
			radioData.id = livePlayName.getCid();
			LogUtils.d("sync onQuery_radio_live radio id " + radioData.id);
			radioData.url = playState.url;
			// Channel ids longer than six characters get the fixed label "直播中" (live now) instead
			// of the channel name from the box.
			if (radioData.id.length() > 6) {
				radioData.name = "直播中";
			} else {
				radioData.name = livePlayName.getCnm();
			}
	
			RadioListData radioListData = RadioListData.createListData(radioData);
			// Type 1 marks this as live radio list data.
			radioListData.type = 1;
			return radioListData;
			}
		} catch (Exception e) {

		}
		return null;
	}
    
    /**
     * Same type codes as turnUrlType, but read through JsonUtils. A null name gives -1.
     */
    public static int getPlayTypeFromPlayState(PlayState playState) {
		if(playState.name != null) {
			String ctp = JsonUtils.getString(playState.name, "ctp");
			if(ctp.equals("radio")) {
				String cli = JsonUtils.getString(playState.name, "cli");
				if(cli.equals("live")) {//直播
					return 0;
				} else if(cli.equals("playback")) {//回看
					return 1;
				}
			} else if(ctp.equals("chapter")) {//点播 专辑
				return 2;
			}
		}
		return -1;
    }

    public static String getStereoShowTitle(Context context) {
        String show = "";
        WifiBoxManager wifiBoxManager = WifiBoxManager.getInstance(context);
        PlayState playState = wifiBoxManager.getCurPlayState();

        // The type code picks which name class to parse into: live and playback show the channel
        // name, chapter shows the album name, and any other type returns the empty string.
        int type = StereoUtils.turnUrlType(playState.name);
        switch ( type ) {
            case 0:
                // 直播
                LivePlayName livePlayName = JSON.parseObject(playState.name.toString(), LivePlayName.class );
                show = livePlayName.getCnm();
                break;
            case 1:
                // 回看
                BackPlayName backPlayName = JSON.parseObject(playState.name.toString() ,BackPlayName.class );
                show = backPlayName.getCnm();
                break;
            case 2:
                // 点播
                AlbumPlayName albumPlayName = JSON.parseObject(playState.name.toString(), AlbumPlayName.class );
                show = albumPlayName.getAn();
                break;
            default:
                break;
        }

        return show;
    }
    
    public static int getAlarmKey(Context context, String bindKey) {
    	// The alarm list is read up front but used only when the key cannot be taken from bindKey.
    	List<AlarmData> querArmDatas = StereoManager.getInstance(context).getAlarmDataList();
    	
    	int key = -1;
    	try {
    		String indexStr = bindKey.replace("SOURCE", "");
			// Strips "SOURCE" and subtracts 4, so "SOURCE5" gives 1. A non-numeric rest leaves key
			// at -1, and "SOURCE2" gives -2; both fall back to the list size below.
			key = Integer.parseInt(indexStr)-4;
		} catch (Exception e) {
		}
		// 未能从bindKey得到有效序号时，使用闹钟列表长度(超过9返回-1)
		if (key < 0){
			key = querArmDatas.size();
			// The fallback index is the current alarm count, e.g. 3 alarms give 3. A count of 10
			// or more returns -1.
			return key>9?-1:key;
		}
		return key;
    	
    }
}
