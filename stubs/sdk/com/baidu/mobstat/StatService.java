// Stand-in for the Baidu statistics SDK StatService: nothing is sent anywhere; the channel and
// the events are written to the log.
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

public class StatService {
	private static String sChannel = "";

	public static void setAppChannel(String channel) {
		sChannel = channel;
	}

	public static void onEvent(Context context, String eventId, String label, int count) {
		Log.i("StatService", sChannel + " " + eventId + " " + label + " x" + count);
	}
}
