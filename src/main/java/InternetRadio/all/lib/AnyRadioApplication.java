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

	private static DisplayImageOptions smRadioOption;
	private static DisplayImageOptions smAlbumOption;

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
		if (smRadioOption == null) {
			smRadioOption = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.playbar_defualt)
					.showImageForEmptyUri(R.drawable.playbar_defualt)
					.showImageOnFail(R.drawable.playbar_defualt)
					.cacheInMemory(true).cacheOnDisk(true).build();
		}
		return smRadioOption;
	}

	/** 专辑封面的显示参数 */
	public static DisplayImageOptions getAlbumOption() {
		if (smAlbumOption == null) {
			smAlbumOption = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.ic_launcher)
					.showImageForEmptyUri(R.drawable.ic_launcher)
					.showImageOnFail(R.drawable.ic_launcher)
					.cacheInMemory(true).cacheOnDisk(true).build();
		}
		return smAlbumOption;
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
		try {
			TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			String number = tm.getLine1Number();
			return number == null ? "" : number;
		} catch (SecurityException e) {
			return "";
		}
	}
}
