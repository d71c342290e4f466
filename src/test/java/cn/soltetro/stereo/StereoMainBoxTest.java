/*
 * Checks the speaker section of StereoMain against two local boxes: which rows appear, which box
 * connects by itself, play and pause from a row, connecting and disconnecting from a row's panel,
 * and the heartbeat that drops a silent box. setUp stores A with automatic 0 and C with 1 before
 * StereoMain opens, while B is only found by search; no box runs for C. Rows are read through the
 * adapter, and checks wait with BoxTests.waitFor because connection and state answers arrive
 * asynchronously.
 */
package cn.soltetro.stereo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import InternetRadio.all.R;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.soltetro.stereo.data.StereoConnect;
import cn.soltetro.stereo.db.StereoDBManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import stubs.box.BoxStandIn;

@RunWith(RobolectricTestRunner.class)
public class StereoMainBoxTest {
	private static final String MAC_A = BoxTests.mac(0x11);
	private static final String MAC_B = BoxTests.mac(0x12);
	private static final String MAC_C = BoxTests.mac(0x13);
	private Application app;
	private BoxStandIn boxA;
	private BoxStandIn boxB;
	private StereoMain main;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		BoxTests.setUp(app);
		boxA = BoxStandIn.start("客厅音箱", MAC_A);
		boxB = BoxStandIn.start("卧室音箱", MAC_B);
		// A is stored to connect by itself (automatic 0); C is stored but switched off.
		StereoDBManager.getInstance(app).addBox(MAC_A, "客厅音箱", "127.0.0.1", "1", 0);
		StereoDBManager.getInstance(app).addBox(MAC_C, "书房音箱", "127.0.0.1", "1", 1);
		main = Robolectric.buildActivity(StereoMain.class).setup().get();
		list = (ListView) main.findViewById(R.id.stereo_listview);
	}

	@After
	public void tearDown() {
		BoxTests.reset(app);
		boxA.stop();
		boxB.stop();
	}

	/** This test's speaker rows (by MAC) under 音箱 as "name state", in list order. */
	private List<String> speakers() {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			// Only rows for these three MACs count; other StereoConnect entries in the list are
			// ignored.
			if (item instanceof StereoConnect && ((StereoConnect) item).getMac().matches(MAC_A + "|" + MAC_B + "|" + MAC_C)) {
				View row = list.getAdapter().getView(i, null, list);
				rows.add(text(row, R.id.stereo_showname) + " " + text(row, R.id.stereo_connect));
			}
		}
		return rows;
	}

	private View row(String mac) {
		int i = 0;
		// The MAC has to be in the list, as nothing ends the search early.
		while (!(list.getAdapter().getItem(i) instanceof StereoConnect) || !((StereoConnect) list.getAdapter().getItem(i)).getMac().equals(mac)) {
			i++;
		}
		return list.getAdapter().getView(i, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Waits for these rows in any order. */
	private void waitSpeakers(final String... rows) throws Exception {
		// Compared as sets plus a size check, so order does not matter but a duplicated row fails.
		BoxTests.waitFor(Arrays.toString(rows), 8000, () -> speakers().size() == rows.length
				&& new HashSet<String>(speakers()).equals(new HashSet<String>(Arrays.asList(rows))));
	}

	private View dragView() {
		// The floating drag view is added to the window manager, not the activity; get() fails
		// when none was added.
		ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
		return wm.getViews().stream().filter(v -> v instanceof CustomDragView).findFirst().get();
	}

	@Test
	public void listsConnectsControlsAndDisconnectsBoxes() throws Exception {
		// found and stored boxes; A connects by itself and is asked for its state
		waitSpeakers("卧室音箱 未连接", "客厅音箱 已连接", "书房音箱 未连接");
		// After connecting, A is asked for play state, volume and alarms, and has its time set.
		BoxTests.waitFor("connect queries", 5000, () -> boxA.requests().containsAll(
				Arrays.asList("GET_PLAY_STATE", "GET_VOLUME", "SET_TIME", "QUERY_ALARM")));
		// The time sent has a day from 1 to 7 followed by hh:mm:ss.
		assertTrue(boxA.time().matches("[1-7]:\\d\\d:\\d\\d:\\d\\d"));
		assertEquals(View.VISIBLE, dragView().getVisibility());

		// play/pause from the connected row
		JSONObject live = StereoUtils.getLivePlayJosnObject("100001", "中国之声");
		// Live content makes the row offer pause; each tap then switches both the box state and
		// the label.
		StereoManager.getInstance(main).play(live, "100001", "http://127.0.0.1/live/100001", 0, false);
		BoxTests.waitFor("pause offered", 5000, () -> text(row(MAC_A), R.id.stereo_stereo_play).equals("暂停"));
		row(MAC_A).findViewById(R.id.stereo_stereo_play).performClick();
		BoxTests.waitFor("box paused", 5000, () -> boxA.status().equals("pause")
				&& text(row(MAC_A), R.id.stereo_stereo_play).equals("播放"));
		row(MAC_A).findViewById(R.id.stereo_stereo_play).performClick();
		BoxTests.waitFor("box plays", 5000, () -> boxA.status().equals("play"));
		assertEquals("http://127.0.0.1/live/100001", boxA.lastPlayUrl());

		// connect B from its panel, then disconnect it
		row(MAC_B).findViewById(R.id.stereo_more).performClick();
		View b = row(MAC_B);
		assertEquals(View.VISIBLE, b.findViewById(R.id.stereo_more_layout).getVisibility());
		assertEquals("连接此设备", text(b, R.id.stereo_linkstereo));
		b.findViewById(R.id.stereo_linkstereo).performClick();
		waitSpeakers("卧室音箱 已连接", "客厅音箱 未连接", "书房音箱 未连接");
		b = row(MAC_B);
		assertEquals("断开此设备", text(b, R.id.stereo_linkstereo));
		b.findViewById(R.id.stereo_linkstereo).performClick();
		waitSpeakers("卧室音箱 未连接", "客厅音箱 未连接", "书房音箱 未连接");
		assertNull(StereoManager.getInstance(main).getCurDev());
		assertEquals(View.GONE, dragView().getVisibility());

		// the heartbeat ended with the link: no drop is reported after its three misses (~37 s)
		Thread.sleep(42000);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ShadowToast.showedToast("音箱已断开连接"));
	}

	/** Three heartbeats (GET_DEVICE_VERSION every 10 s) without an answer end the link. */
	@Test
	public void silentBoxIsDroppedAfterThreeMissedHeartbeats() throws Exception {
		waitSpeakers("卧室音箱 未连接", "客厅音箱 已连接", "书房音箱 未连接");
		// With A stopped the heartbeats go unanswered; 50 s leaves room for three misses at 10 s
		// each.
		boxA.stop();
		BoxTests.waitFor("disconnect", 50000, () -> StereoManager.getInstance(main).getCurDev() == null);
		assertTrue(ShadowToast.showedToast("音箱已断开连接"));
		waitSpeakers("卧室音箱 未连接", "客厅音箱 未连接", "书房音箱 未连接");
	}
}
