/*
 * Holds shared keys, relative file paths, a request and result code pair for choosing play days,
 * and default day values for timed play.
 */
package cn.soltetro.stereo;

public class StereoConstant {

	public static final String PLAY_MODE_BOOLEAN = "stereo_play";
	
	public static final String PLAY_MODE ="play_mode_s";
	
	public static final String STEREO_SENCE_FILE = "stereo/secnelist";
	
	public static final String STEREO_STEREO_FILE = "stereo/connectlist";
	
	public static final String STEREO_SENCEIMAGE_FILE = "stereo/";
	
	//选择定时播放
	public static final String INTENT_STEREO_SELECT_WEEKS = "stereo_weeks";
	
	
	public static final int INTENT_STEREO_SELECT_WEEKS_RESULTCODE = 11201;
	
	public static final int INTENT_STEREO_SELECT_WEEKS_REQUESTCODE = 11200;
	
	//定时播放天数的默认值：工作日、每天、周末
	public static int weeks_work_default = 124;
	
	/**
	 * The day defaults are public and not final, so any code can reassign them at runtime.
	 */
	public static int weeks_all_default = 127;
	
	public static int weeks_zhoumo_default = 3;
	
	//定时播放天数的默认值：工作日加周日、工作日加周六
	public static int weeks_work_sunday_default = 125;
	public static int weeks_work_saturday_default = 126;
}
