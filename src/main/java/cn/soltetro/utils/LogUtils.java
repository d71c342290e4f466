/*
 * Static switches and thin wrappers over the Android Log and Toast calls. Most wrappers print only
 * while LOG_ON is true, under the tag soltetro or a caller's tag; x always prints and
 * writeLogtoFile always writes. The flags are public static fields, so any caller can turn logging
 * on for the whole process, and t keeps its previous timestamp in the shared lastTime field.
 */
package cn.soltetro.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class LogUtils {
	
	/**
	 * Off by default, which silences each wrapper that checks it.
	 */
	public  static boolean LOG_ON = false;
	public  static boolean FREE_FLOW_ON = false; // 确认是否使用免流动图
	public static boolean AUTOTEST     = false; // 自动测试，true为增加toast显示功能
	public static boolean ShowStyle    = false; // 方法调动提示
	public static boolean LianTongErrorShow    = true; // 提示联通是否失效
	public static boolean CollectSortShow    = false; // 分类进入是否要打开
	public static String MYLOGFILEName = "_Count_Log.txt";// 日志文件名后缀，以日期为前缀
	public static SimpleDateFormat myLogSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
    public static SimpleDateFormat logFileDateFormat = new SimpleDateFormat("yyyy-MM-dd");// 日志文件名的日期前缀格式
	private static String  MYLOG_PATH_SDCARD_DIR = "";//日志文件在sdcard中的路径 
	public static void DebugLog(String src) {
		if (LOG_ON)
			Log.d("soltetro", src);
	}
	
	/**
	 * Runs whether or not LOG_ON is set. It appends to one file per day, named
	 * yyyy-MM-dd_Count_Log.txt, in the SolteTro folder of external storage, created when missing.
	 */
	public static void writeLogtoFile(Context context, String text) {// 新建或打开日志文件   

		Date nowtime = new Date(); 
		String needWriteFiel = logFileDateFormat.format(nowtime);//以日期为前缀，文件名为yyyy-MM-dd_Count_Log.txt
		
		MYLOG_PATH_SDCARD_DIR = Environment.getExternalStorageDirectory()+"/SolteTro/";
		File file = new File(MYLOG_PATH_SDCARD_DIR,needWriteFiel + MYLOGFILEName);
		file.getParentFile().mkdirs();

		try {
			FileWriter filerWriter = new FileWriter(file, true);//后面这个参数代表是不是要接上文件中原来的數據，不進行覆蓋   
			BufferedWriter bufWriter = new BufferedWriter(filerWriter);
			
			Calendar c = Calendar.getInstance();
            // Calendar months count from zero, hence the plus one; no field is zero-padded, so
            // month 3, day 7, hour 9, minute 5 and second 2 are written as 3:7:9:5:2 before the
            // text.
            String month = Integer.toString(c.get(Calendar.MONTH) + 1);
            String day = Integer.toString(c.get(Calendar.DAY_OF_MONTH));
            String hour = Integer.toString(c.get(Calendar.HOUR_OF_DAY));
            String min = Integer.toString(c.get(Calendar.MINUTE));
            String sec = Integer.toString(c.get(Calendar.SECOND));
	         
			bufWriter.write(month + ":"+day+":"+hour+":"+min+":"+sec+" "+text);   
			bufWriter.newLine();   
			// Closing the buffered writer flushes the line; an IOException anywhere above is only
			// printed, so a failed write loses that line without telling the caller.
			bufWriter.close();   
			filerWriter.close();   
		} catch (IOException e) {   
			e.printStackTrace();   
		}   
    }

	public static void DebugLog(Exception e) {
		if (LOG_ON)
			Log.e("soltetro", "" + e);
	}

	public static void DebugLogPlay(String src) {
		if (LOG_ON)
			Log.d("soltetro", "" + src);
	}
	public static void DebugLog(double speed)
	{
		if (LOG_ON)
			Log.d("soltetro", "" + speed);
	}
	
	public static void DebugLog(JSONObject jsono)
	{
		if (LOG_ON)
			Log.d("soltetro", "" + jsono);
	}
	
	public static void DebugLog(Object obj)
	{
		if (LOG_ON)
			Log.d("soltetro", "" + obj);
	}
	
	/**
	 * The caller's tag becomes the start of the message, joined by a space, while the Android tag
	 * stays soltetro.
	 */
	public static void DebugLog(String logTag, String msg) {
		if (LOG_ON)
			Log.d("soltetro", logTag + " " + msg);
	}
	
	public static void DebugLog(String logTag, String msg, Exception e) {
		if (LOG_ON)
			Log.d("soltetro", logTag + " " + msg + e.toString());
	}

	public static void ShowToast(Context context, String text, int duration) {
		// A null context is skipped silently, so nothing is shown and no error is raised.
		if (context != null)
			Toast.makeText(context, text, duration).show();
	}
	
	public static void ShowToast(Context context, int resId, int duration) {
		if (context != null)
			Toast.makeText(context, context.getString(resId), duration).show();
	}

	

	public static void d(String tag, String msg) {
		if (LOG_ON) {
			Log.d(tag, msg);
		}
	}
		
	public static void d(String msg) {
		if (LOG_ON) {
			Log.d("ttt", msg);
		}
	}
	public static long lastTime = 0;

	/**
	 * Logs the milliseconds since the previous call; the first call only records the time, so
	 * calls at 1000 and 1250 ms log the message followed by 250ms.
	 */
	public static void t(String msg) {
		if (LOG_ON) {
			long curTime = System.currentTimeMillis();
			if(lastTime != 0)
				Log.d("cTime", msg + " " + (curTime - lastTime) + "ms");
			lastTime = curTime;
		}
	}
	
	/**
	 * Unlike the other wrappers, this prints whether or not LOG_ON is set.
	 */
	public static void x(String msg) {
		Log.d("xxx", msg);
	}
	
	public static void d(Class<?> c, String msg) {
		if (LOG_ON) {
			Log.d(c.getName(), msg);
		}
	}

	public static void e(String tag, String msg) {
		if (LOG_ON) {
			Log.e(tag, msg);
		}
	}

	public static void w(String tag, String msg) {
		if (LOG_ON) {
			Log.w(tag, msg);
		}
	}
	
	/**
	 * Stack traces go to standard error only while LOG_ON is set.
	 */
	public static void PST(Exception e) {
		if (LOG_ON) {
			e.printStackTrace();
		}
	}
	
	public static void PST(OutOfMemoryError e) {
		if (LOG_ON) {
			e.printStackTrace();
		}
	}
}
