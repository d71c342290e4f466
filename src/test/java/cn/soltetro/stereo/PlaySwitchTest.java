/*
 * Exercises PlayManager switching between phone and box, with StereoMain connected to a BoxStandIn
 * on the loopback address. setUp gives every ShadowMediaPlayer a 30-minute duration, records each
 * new player, and writes a 30000-byte temp file that every list item plays. It then starts the
 * box, stores it in the database and waits until StereoManager has a current device. The helpers
 * build radio, album and playback lists, start phone playback, and find views in the attached
 * windows. The tests cover phone to box, box to phone, PlayManager lists rebuilt from box reports,
 * and the pull panel's countdown.
 */
package cn.soltetro.stereo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import InternetRadio.all.R;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import cn.fensaRo.utils.DevInfo;
import cn.fensaRo.utils.WifiBoxManager;
import cn.soltetro.alarm.PreferencesUtils;
import cn.soltetro.protocol.AlbumChaptersListData;
import cn.soltetro.protocol.AlbumData;
import cn.soltetro.protocol.BaseListData;
import cn.soltetro.protocol.ChaptersData;
import cn.soltetro.protocol.ProgramData;
import cn.soltetro.protocol.RadioData;
import cn.soltetro.protocol.RadioDetailsPageData;
import cn.soltetro.protocol.RadioListData;
import cn.soltetro.stereo.db.StereoDBManager;
import cn.soltetro.utils.NewHistoryPlayPage;
import cn.soltetro.utils.PlayManager;
import cn.soltetro.utils.PlayPosLog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import stubs.box.BoxStandIn;

/** Phone and box playback through PlayManager with the box stand-in connected. */
@RunWith(RobolectricTestRunner.class)
public class PlaySwitchTest {
	/**
	 * The box answers under this MAC and the database row is stored under it, so the app pairs the
	 * two.
	 */
	private static final String MAC = "AA:BB:CC:00:06:01";
	private Application app;
	private BoxStandIn box;
	private StereoMain main;
	private PlayManager pm;
	private String media;
	/**
	 * Filled by the create listener in setUp; playOnPhone returns the newest entry.
	 */
	private final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		BoxTests.setUp(app);
		// MediaInfo(1800000, 0) gives a duration of 1,800,000 ms, that is 30 minutes, and no
		// preparation delay, so seeks to 120 or 300 seconds stay inside the media.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1800000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		// A real file of zeros, so the file URL that every list item plays exists.
		File f = File.createTempFile("media", ".mp3");
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(new byte[30000]);
		}
		media = "file://" + f.getAbsolutePath();
		box = BoxStandIn.start("客厅音箱", MAC);
		StereoDBManager.getInstance(app).addBox(MAC, "客厅音箱", "127.0.0.1", "1", 0);
		main = Robolectric.buildActivity(StereoMain.class).setup().get();
		// Connecting runs on socket threads, so the main looper is pumped for up to 20 seconds.
		BoxTests.waitFor("connected", 20000, () -> StereoManager.getInstance(main).getCurDev() != null);
		pm = PlayManager.getInstance();
	}

	@After
	public void tearDown() {
		BoxTests.reset(app);
		box.stop();
	}

	/**
	 * One radio wrapped as a list through createListData, playing the temp file.
	 */
	RadioListData live(String id, String name) {
		RadioData r = new RadioData();
		r.id = id;
		r.name = name;
		r.url = media;
		return RadioListData.createListData(r);
	}

	/**
	 * Each chapter id becomes a chapter named from it, linked back to the album and playing the
	 * temp file.
	 */
	AlbumChaptersListData album(String aid, String... cids) {
		AlbumData a = new AlbumData();
		a.id = aid;
		a.name = "三国演义";
		AlbumChaptersListData list = new AlbumChaptersListData();
		list.album = a;
		for (String cid : cids) {
			ChaptersData c = new ChaptersData();
			c.id = cid;
			c.name = "第" + cid + "回";
			c.url = media;
			c.album = a;
			list.mList.add(c);
		}
		return list;
	}

	RadioDetailsPageData playback() {
		RadioData r = new RadioData();
		r.id = "100001";
		r.name = "中国之声";
		ProgramData p = new ProgramData();
		p.id = "p7";
		p.name = "新闻和报纸摘要";
		p.backDate = "2026-12-15";
		// The query suffix makes the programme's URL distinct, so the box's last URL shows that it
		// was this programme that moved.
		p.url = media + "?p7";
		RadioDetailsPageData list = new RadioDetailsPageData();
		list.radio = r;
		list.mList.add(p);
		return list;
	}

	/**
	 * Plays from the list's playIndex and waits for a new player and play state 4. Counting the
	 * players first keeps an older player from satisfying the wait.
	 */
	private ShadowMediaPlayer playOnPhone(BaseListData list) throws Exception {
		int before = players.size();
		pm.play(list, list.playIndex, main);
		BoxTests.waitFor("phone plays", 5000, () -> players.size() > before && pm.getPlayState() == 4);
		return players.get(players.size() - 1);
	}

	private View window(int id) {
		// the newest window holding it (an earlier popup may still be attached)
		ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
		View found = null;
		// Later windows overwrite found, so the last window in the manager's list that holds the
		// id wins.
		for (View v : wm.getViews()) {
			found = v.findViewById(id) != null ? v.findViewById(id) : found;
		}
		assertTrue("no window view " + id, found != null);
		return found;
	}

	private String text(int id) {
		return ((TextView) window(id)).getText().toString();
	}

	/** Opens the control popup and returns its label. */
	private String pop() {
		// A new popup is made on each call, so its label follows the current mode.
		new StereoControlPop(main).creatPop().show(main.getWindow().getDecorView());
		return text(R.id.sereo_concrol_select_text);
	}

	private void switchByPop() {
		pop();
		window(R.id.sereo_concrol_select).performClick();
	}

	/** Another phone on the box's network makes it play a live radio. */
	private void playFromAnotherPhone(String id, String name, String url) throws Exception {
		// Reaches the box at the address and port that WifiBoxManager holds for the current
		// device.
		DevInfo dev = WifiBoxManager.getInstance(main).getCurDev();
		JSONObject info = new JSONObject().put("name", StereoUtils.getLivePlayJosnObject(id, name)).put("id", id);
		byte[] body = new JSONObject().put("type", "devControl").put("subtype", "PLAY")
				.put("value", new JSONObject().put("url", url).put("urlType", 0).put("info", info)).toString().getBytes("UTF-8");
		try (Socket s = new Socket(dev.devIPString, Integer.parseInt(dev.devPortString))) {
			// Frames the body as LEN:, then the byte length padded to four digits, then a colon,
			// then the JSON; a 123-byte body is sent after LEN:0123:.
			s.getOutputStream().write(String.format("LEN:%04d:", body.length).getBytes("UTF-8"));
			s.getOutputStream().write(body);
			s.getInputStream().read(); // the box has answered
		}
	}

	private void onPhoneMode() {
		// Turns the stereo_play flag off and refreshes the floating view, so the next playOnPhone
		// starts in phone mode.
		PreferencesUtils.writeBoolean(app, "play_mode_s", "stereo_play", false);
		FloatingWindowManager.getInstance().flushPlayModelView();
	}

	@Test
	public void phoneToBoxPlaysTheCurrentRadioChapterOrProgrammeOnTheBox() throws Exception {
		// live radio, from the control popup
		ShadowMediaPlayer phone = playOnPhone(live("100001", "中国之声"));
		// The radio must reach the play history before it moves to the box.
		assertEquals("100001", new NewHistoryPlayPage().mData.get(0).id);
		switchByPop();
		BoxTests.waitFor("box plays radio", 5000, () -> box.status().equals("play") && box.lastPlayUrl().equals(media));
		// Moving to the box leaves the phone's player paused.
		assertEquals(ShadowMediaPlayer.State.PAUSED, phone.getState());
		assertEquals("使用手机播放", pop());
		assertEquals("使用手机播放", text(R.id.sereo_floating_drag_play));

		// album chapter with its logged position, from the floating play label
		onPhoneMode();
		AlbumChaptersListData a = album("9001", "1", "2");
		a.playIndex = 1;
		phone = playOnPhone(a);
		// A seek to 120 seconds and one second of looper time let PlayPosLog record the position
		// that the box then starts from.
		pm.seek(120);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(new PlayPosLog().getPosTime(a.getCurPlayData()) >= 120);
		assertEquals("使用音箱播放", text(R.id.sereo_floating_drag_play));
		window(R.id.sereo_floating_drag_play).performClick();
		// A chapter goes to the box as an album-details URL, and box.position() shows that the
		// logged position was passed along.
		BoxTests.waitFor("box plays chapter", 5000, () -> box.lastPlayUrl().contains("action=getAlbumDetails"));
		assertEquals(ShadowMediaPlayer.State.PAUSED, phone.getState());
		assertTrue(box.position() >= 120);
		assertEquals("使用手机播放", text(R.id.sereo_floating_drag_play));

		// radio playback programme
		onPhoneMode();
		phone = playOnPhone(playback());
		assertEquals("使用音箱播放", pop());
		window(R.id.sereo_concrol_select).performClick();
		// A programme goes to the box by its own URL.
		BoxTests.waitFor("box plays programme", 5000, () -> box.lastPlayUrl().equals(media + "?p7"));
		assertEquals(ShadowMediaPlayer.State.PAUSED, phone.getState());
		assertEquals("play", box.status());
	}

	@Test
	public void boxToPhonePausesTheBoxAndResumesAtTheLoggedPosition() throws Exception {
		AlbumChaptersListData a = album("9001", "1");
		ShadowMediaPlayer phone = playOnPhone(a);
		switchByPop();
		BoxTests.waitFor("box plays", 5000, () -> box.status().equals("play"));
		// the box moves on; the app's query asks its position and logs it
		pm.seek(300);
		BoxTests.waitFor("box seeks", 5000, () -> pm.getPlayState() == 4 && box.requests().contains("SEEK"));
		// The 20-second limit leaves room for the app's query to come round.
		BoxTests.waitFor("position logged", 20000, () -> new PlayPosLog().getPosTime(a.getCurPlayData()) >= 300);

		// Clicking the floating label returns playback to the phone: the box pauses and the same
		// phone player resumes at 300000 ms or later, which is 300 seconds in milliseconds.
		window(R.id.sereo_floating_drag_play).performClick();
		BoxTests.waitFor("box paused", 5000, () -> box.status().equals("pause"));
		assertEquals(ShadowMediaPlayer.State.STARTED, phone.getState());
		assertTrue(phone.getCurrentPositionRaw() >= 300000);
		assertEquals(4, pm.getPlayState());
		assertEquals("使用音箱播放", text(R.id.sereo_floating_drag_play));

		// live radio goes on from where the phone paused, no seek
		phone = playOnPhone(live("100001", "中国之声"));
		window(R.id.sereo_floating_drag_play).performClick();
		BoxTests.waitFor("box plays radio", 5000, () -> box.status().equals("play") && box.lastPlayUrl().equals(media));
		window(R.id.sereo_floating_drag_play).performClick();
		BoxTests.waitFor("box paused", 5000, () -> box.status().equals("pause"));
		assertEquals(ShadowMediaPlayer.State.STARTED, phone.getState());
		// A live stream is not sought, so the phone resumes near its start, under 5000 ms.
		assertTrue(phone.getCurrentPositionRaw() < 5000);
	}

	@Test
	public void syncedBoxReportsRebuildPlayManagerLists() throws Exception {
		AlbumChaptersListData a = album("9001", "1", "2");
		ShadowMediaPlayer phone = playOnPhone(a);
		StereoManager sm = StereoManager.getInstance(main);
		// Turning sync on pauses the phone's player and sets play state 6 within 600 ms of looper
		// time.
		sm.syncClickLogic();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertEquals(ShadowMediaPlayer.State.PAUSED, phone.getState());
		assertEquals(6, pm.getPlayState());
		WifiBoxManager wbm = WifiBoxManager.getInstance(main);

		// a chapter of the same album that is not in the list is appended
		sm.play(StereoUtils.getAlbumJSONObject("9001", "3", "三国演义", "第3回", media, 30), "9001", "http://x/album/9001", 2, false);
		BoxTests.waitFor("chapter synced", 5000, () -> pm.getCurPlayData().id.equals("3"));
		assertEquals(a, pm.getPlayListData());
		assertEquals(3, a.mList.size());
		assertEquals(2, a.playIndex);
		assertEquals(4, pm.getPlayState());

		// another album: a new one-chapter list
		sm.play(StereoUtils.getAlbumJSONObject("9002", "7", "水浒传", "第7回", media, 0), "9002", "http://x/album/9002", 2, false);
		BoxTests.waitFor("album synced", 5000, () -> pm.getCurPlayData().id.equals("7"));
		assertEquals("9002", ((AlbumChaptersListData) pm.getPlayListData()).album.id);
		assertEquals(2, pm.getPlayType());

		// live: a radio list
		sm.play(StereoUtils.getLivePlayJosnObject("100002", "经济之声"), "100002", "http://x/live/100002", 0, false);
		BoxTests.waitFor("live synced", 5000, () -> pm.getPlayType() == 1);
		assertEquals("经济之声", pm.getCurPlayData().name);
		assertEquals("http://x/live/100002", pm.getCurPlayData().url);

		// playback, then paused on the box
		sm.play(StereoUtils.getPlayBackJosnObject("100001", "中国之声", "p7", "2026-12-15", "新闻和报纸摘要"), "p7", "http://x/back/p7", 1, false);
		BoxTests.waitFor("box url", 5000, () -> box.lastPlayUrl().equals("http://x/back/p7"));
		// Pausing on the box through WifiBoxManager must reach PlayManager as play type 5 and
		// state 8, with the programme and radio taken from the play JSON.
		wbm.Pause("http://x/back/p7");
		BoxTests.waitFor("playback synced", 5000, () -> pm.getPlayType() == 5 && pm.getPlayState() == 8);
		RadioDetailsPageData back = (RadioDetailsPageData) pm.getPlayListData();
		assertEquals("p7", pm.getCurPlayData().id);
		assertEquals("http://x/back/p7", pm.getCurPlayData().url);
		assertEquals("中国之声", back.radio.name);
	}

	@Test
	public void pullPanelCountsDownToSyncOrIsCancelledAndTheSyncedPhoneFollowsTheBox() throws Exception {
		playOnPhone(live("100001", "中国之声"));
		StereoManager sm = StereoManager.getInstance(main);
		JSONObject live2 = StereoUtils.getLivePlayJosnObject("100002", "经济之声");

		// cancel: no sync after the countdown time
		sm.play(live2, "100002", "http://x/live/100002", 0, false);
		BoxTests.waitFor("panel", 5000, () -> window(R.id.sereo_floating_pull_main).isShown());
		assertEquals("经济之声", text(R.id.sereo_floating_pull_playtitle));
		assertEquals("手机和音箱同步(5)", text(R.id.sereo_floating_pull_sync));
		window(R.id.sereo_floating_pull_cancel).performClick();
		// Seven real seconds outlast the countdown, so a sync would have happened by now if cancel
		// had not stopped it.
		Thread.sleep(7000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(sm.isSync());
		assertEquals("100001", pm.getCurPlayData().id);
		assertFalse(sm.isStereoPlaySave());

		// countdown 5..0, then sync
		sm.play(live2, "100002", "http://x/live/100002", 0, false);
		BoxTests.waitFor("panel", 5000, () -> window(R.id.sereo_floating_pull_main).isShown());
		// A LinkedHashSet keeps each label once in first-seen order, so the assertion checks that
		// every step from 5 down to 0 was shown in turn.
		final Set<String> seen = new LinkedHashSet<String>();
		BoxTests.waitFor("countdown", 9000, () -> {
			seen.add(text(R.id.sereo_floating_pull_sync));
			return sm.isSync();
		});
		assertEquals("[手机和音箱同步(5), 手机和音箱同步(4), 手机和音箱同步(3), 手机和音箱同步(2), 手机和音箱同步(1), 手机和音箱同步(0)]",
				seen.toString());
		assertTrue(sm.isStereoPlaySave());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		// After sync the phone plays the box's radio.
		assertEquals("100002", pm.getCurPlayData().id);
		assertEquals(4, pm.getPlayState());
		assertEquals("使用手机播放", text(R.id.sereo_floating_drag_play));

		// the app asks the box again: the phone follows what another phone starts there
		playFromAnotherPhone("100003", "文艺之声", "http://x/live/100003");
		BoxTests.waitFor("phone follows", 20000, () -> pm.getCurPlayData().id.equals("100003"));
	}
}
