package InternetRadio.all.lib;

import InternetRadio.all.R;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.soltetro.utils.ChannelManager;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.SolteTroConfig;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Sets up the storage folders, the image loader, the channel ids and the Unicom proxy settings.
 */
public class AnyRadioApplication extends Application {

	/** The screen in front (set by BaseFragmentActivity); the application before any screen. */
	public static Context mContext;

	public static ChannelManager gChannelManager;

	/** Storage folders, filled by CommUtils.InitSD. gFilePath ends with a separator. */
	public static String gFileFolder = "";
	public static String gFilePath = "";
	public static String gFileFolderUpImage = "";
	public static String gFileFolderHistoryPlay = "";
	public static String gFileProtocolCachePath = "";

	/** 1 while the welcome screen is still ahead of the main screen, 0 once it handed over. */
	public static int isFromWelcome = 1;

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = this;
		CommUtils.InitSD();
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(new DisplayImageOptions.Builder()
						.cacheInMemory(true).cacheOnDisk(true).build())
				.build());
		ChannelManager.getInstance(this);
		SolteTroConfig.initProxy();
	}

	public static int getChannelID() {
		return Integer.parseInt(ChannelManager.getInstance(mContext).getData().getChannelId());
	}

	public static int getSubVersionID() {
		return Integer.parseInt(ChannelManager.getInstance(mContext).getData().getChannelSubId());
	}

	/** 电台图标的显示参数 */
	public static DisplayImageOptions getRadioOption() {
		return getOption(R.drawable.playbar_defualt);
	}

	/** 专辑封面的显示参数 */
	public static DisplayImageOptions getAlbumOption() {
		return getOption(R.drawable.ic_launcher);
	}

	/** 加载中、无地址和失败时都显示 resId */
	private static DisplayImageOptions getOption(int resId) {
		return new DisplayImageOptions.Builder().showImageOnLoading(resId).showImageForEmptyUri(resId)
				.showImageOnFail(resId).cacheInMemory(true).cacheOnDisk(true).build();
	}

	/**
	 * Operator of the SIM: "China Unicom", "China Mobile", "China Telecom", "" without a SIM, or
	 * "unknow" for any other.
	 */
	public static String getOperatorsType() {
		TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		String op = tm.getSimOperator();
		if (TextUtils.isEmpty(op)) {
			return "";
		}
		if (op.equals("46001") || op.equals("46006") || op.equals("46009")) {
			return "China Unicom";
		}
		if (op.equals("46000") || op.equals("46002") || op.equals("46007")) {
			return "China Mobile";
		}
		if (op.equals("46003") || op.equals("46005") || op.equals("46011")) {
			return "China Telecom";
		}
		return "unknow";
	}

	/** 本机号码，无法读取时为空串 */
	public static String getPhoneNumber() {
		TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		String number = tm.getLine1Number();
		return number == null ? "" : number;
	}
}
