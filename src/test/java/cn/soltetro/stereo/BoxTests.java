package cn.soltetro.stereo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import cn.soltetro.stereo.db.StereoDBManager;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/** Shared steps of the box tests: Wi-Fi on, waiting for socket replies, dropping the singletons. */
public class BoxTests {

	/** A box MAC of this test run, so boxes of builds running side by side on this machine differ. */
	public static String mac(int n) {
		long pid = ProcessHandle.current().pid();
		return String.format("AA:%02X:%02X:%02X:00:%02X", (pid >> 16) & 0xff, (pid >> 8) & 0xff, pid & 0xff, n);
	}

	/** The set-up of every box test: no singletons left from an earlier test, Wi-Fi on. */
	public static void setUp(Context context) throws Exception {
		reset(context);
		wifiOn(context);
	}

	public static void wifiOn(Context context) throws Exception {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setInetAddress(InetAddress.getByName("192.168.31.20"));
		shadowOf(info).setMacAddress("02:11:22:33:44:55");
		shadowOf(info).setSSID("home-wifi");
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(true);
		shadowOf(wifi).setConnectionInfo(info);
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** Runs the main looper until cond holds (socket threads post to it), failing after ms. */
	public static void waitFor(String what, long ms, Callable<Boolean> cond) throws Exception {
		long end = System.currentTimeMillis() + ms;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				if (cond.call()) {
					return;
				}
			} catch (RuntimeException e) {
				// not there yet
			}
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** Drops the box singletons a test (or an earlier one) left behind. */
	public static void reset(Context context) {
		StereoManager.getInstance(context).release();
		StereoDBManager.destoryInstance();
		// The floating windows belong to the application of the test that made them.
		FloatingWindowManager.getInstance().cancelTimer();
		try {
			Field instance = FloatingWindowManager.class.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
