/*
 * Drives WifiBoxManager against two BoxStandIn boxes. setUp starts both boxes, registers a
 * main-looper handler that copies every message into got, and waits until both MACs are in the
 * device list. connect selects a box and waits for CONNECT_BOX_OK; each test then sends commands
 * and awaits each reply by its what. tearDown releases the manager and stops both boxes.
 */
package cn.fensaRo.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.soltetro.stereo.BoxTests;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.box.BoxStandIn;

@RunWith(RobolectricTestRunner.class)
public class WifiBoxManagerTest {
	private static final String MAC1 = BoxTests.mac(1);
	private static final String MAC2 = BoxTests.mac(2);
	private BoxStandIn box1;
	private BoxStandIn box2;
	private WifiBoxManager manager;
	private final List<Message> got = new ArrayList<Message>();

	@Before
	public void setUp() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		BoxTests.setUp(app);
		box1 = BoxStandIn.start("客厅音箱", MAC1);
		box2 = BoxStandIn.start("Bedroom", MAC2);
		manager = WifiBoxManager.getInstance(app);
		manager.addHandler(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// The message is copied with obtain because the one handed to handleMessage is
				// recycled after it returns.
				got.add(Message.obtain(msg));
			}
		});
		BoxTests.waitFor("both boxes found", 5000, () -> dev(MAC1) != null && dev(MAC2) != null);
	}

	@After
	public void tearDown() {
		manager.release();
		box1.stop();
		box2.stop();
	}

	private DevInfo dev(String mac) {
		// Streams over a copy of the device list and returns null until the MAC appears, which
		// setUp's wait relies on.
		return new ArrayList<DevInfo>(manager.getDevList()).stream().filter(d -> d.devMacString.equals(mac)).findFirst().orElse(null);
	}

	/** Waits for the next message what (replies arrive from socket threads), and forgets the others. */
	private Message await(final int what) throws Exception {
		final Message[] m = new Message[1];
		BoxTests.waitFor("message " + what, 5000,
				() -> (m[0] = got.stream().filter(g -> g.what == what).findFirst().orElse(null)) != null);
		got.clear();
		return m[0];
	}

	private void connect(String mac) throws Exception {
		manager.setCurDev(mac);
		manager.ConnectSocket(dev(mac).devIPString, dev(mac).devPortString);
		await(WifiBoxManager.CONNECT_BOX_OK);
	}

	/** The frame header counts bytes, so a Chinese name reaches the box whole; its notice then updates the same MAC entry. */
	@Test
	public void renameFramesBytesAndNoticesMergeByMac() throws Exception {
		connect(MAC1);

		manager.Set_Dev_Name("书房 Wi-Fi 音箱");
		await(WifiBoxManager.DEVICE_NAME);
		assertEquals("书房 Wi-Fi 音箱", box1.name());
		assertEquals("书房 Wi-Fi 音箱", manager.getDeviceName());

		// The renamed notice is awaited apart from the DEVICE_NAME reply, and the count of 1 shows
		// that it updated the MAC1 entry rather than adding a second one.
		BoxTests.waitFor("renamed notice", 5000, () -> "书房 Wi-Fi 音箱".equals(dev(MAC1).devNameString));
		assertEquals(1, manager.getDevList().stream().filter(d -> d.devMacString.equals(MAC1)).count());
		assertEquals("Bedroom", dev(MAC2).devNameString);
	}

	/** Day j sets bit j of the mask under a 0x80 marker; no repeat sends "0"; QUERY_ALARM decodes it back. */
	@Test
	public void alarmDayMaskEncodesAndDecodes() throws Exception {
		connect(MAC2);
		List<AlarmData> alarms = new ArrayList<AlarmData>();
		// Worked masks: days 0 and 2 set bits 0 and 2 under 0x80, giving 0x80+1+4 = 0x85, sent as
		// 85; all seven days give 0x80+0x7f = ff; the alarm without repeat sends 0.
		alarms.add(alarm("8:20", "SOURCE5", true, new int[] {1, 0, 1, 0, 0, 0, 0}));
		alarms.add(alarm("21:00", "SOURCE6", false, new int[7]));
		alarms.add(alarm("6:30", "SOURCE7", true, new int[] {1, 1, 1, 1, 1, 1, 1}));
		manager.Set_Dev_Alarm(alarms, manager.getCurDev());
		await(WifiBoxManager.SETAlARM_OK);
		assertEquals(Arrays.asList("1-8:20-85-SOURCE5-1", "1-21:00-0-SOURCE6-1", "1-6:30-ff-SOURCE7-1"), box2.alarms());

		manager.Query_Dev_Alarm();
		@SuppressWarnings("unchecked")
		List<AlarmData> back = (List<AlarmData>) await(WifiBoxManager.QUERY_ALARM).obj;
		assertEquals("SOURCE5", back.get(0).key);
		assertTrue(back.get(0).repeat);
		assertArrayEquals(new int[] {1, 0, 1, 0, 0, 0, 0}, back.get(0).week_repeat);
		assertFalse(back.get(1).repeat);
		assertArrayEquals(new int[] {1, 1, 1, 1, 1, 1, 1}, back.get(2).week_repeat);
	}

	private static AlarmData alarm(String time, String key, boolean repeat, int[] days) {
		AlarmData a = new AlarmData();
		a.time = time;
		a.key = key;
		a.repeat = repeat;
		a.week_repeat = days;
		return a;
	}

	/** The calls no screen makes: volume steps, device state and version. */
	@Test
	public void volumeStateAndVersionRoundTrip() throws Exception {
		connect(MAC1);
		// One step up gives 11, and two steps down give 9, so each step is one from a start of 10;
		// each reply is awaited before the next command.
		manager.AddVol();
		await(WifiBoxManager.VOLUME_OK);
		assertEquals(11, box1.volume());
		manager.DesVol();
		await(WifiBoxManager.VOLUME_OK);
		manager.DesVol();
		await(WifiBoxManager.VOLUME_OK);
		assertEquals(9, box1.volume());

		manager.GetDeviceState();
		await(WifiBoxManager.DEV_STATE);
		// The state reply holds the volume as the string vol, and getCurrentVolume returns the
		// same value as an int.
		assertEquals("9", manager.getDevStateInfo().vol);
		assertEquals(9, manager.getCurrentVolume());

		manager.Get_Dev_Version();
		await(WifiBoxManager.DEVICE_VERSION);
		assertEquals("1.0.3", manager.getDevVersion().mainVersion);
	}
}
