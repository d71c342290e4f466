/*
 * Drives the scene screens of the box control centre end to end under Robolectric, against a local
 * box and content server started in setUp and stopped in tearDown. Each test opens activities
 * directly and carries their results back by hand with answer or receiveResult. It then checks
 * toasts, view texts, the scene database and the requests the box received. A box must be found
 * and connected through connect before anything that talks to it. Alarm lists filled by hand
 * through StereoManager.getInstance are seen by the later save and add checks. Box answers arrive
 * asynchronously, so those checks wait with BoxTests.waitFor.
 */
package cn.soltetro.stereo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import InternetRadio.all.R;
import InternetRadio.all.lib.AnyRadioApplication;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.fensaRo.utils.AlarmData;
import cn.fensaRo.utils.AlbumPlayName;
import cn.fensaRo.utils.PlayState;
import cn.fensaRo.utils.WifiBoxManager;
import cn.soltetro.alarm.wheel.AbstractWheel;
import cn.soltetro.stereo.data.StereoConnect;
import cn.soltetro.stereo.data.StereoScene;
import cn.soltetro.stereo.db.StereoDBManager;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.box.BoxStandIn;
import stubs.server.ServerStandIn;

/** The scenes of the box control centre, with the box and content server stand-ins running. */
@RunWith(RobolectricTestRunner.class)
public class SceneTest {
	private static final String MAC = "AA:BB:CC:00:05:01";
	private static final String LIVE_URL = "http://live.example/radios/100001/index_100001.m3u8";
	/**
	 * One flag per day, 1 meaning repeat on that day; tapping the first five rows of the week list
	 * gives exactly this array, and screens show it as 工作日.
	 */
	private static final int[] WORKDAYS = { 1, 1, 1, 1, 1, 0, 0 };
	private Application app;
	private BoxStandIn box;
	private ServerStandIn server;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Prepares the application for the box tests before the local box starts; BoxTests.reset
		// in tearDown undoes it.
		BoxTests.setUp(app);
		// Starts a local box answering under this name and MAC; found() waits until it turns up in
		// the search list.
		box = BoxStandIn.start("客厅音箱", MAC);
		server = ServerStandIn.start();
		// stored, but not to connect by itself
		StereoDBManager.getInstance(app).addBox(MAC, "客厅音箱", "127.0.0.1", "1", 1);
	}

	@After
	public void tearDown() {
		BoxTests.reset(app);
		box.stop();
		server.stop();
	}

	/** Connects the found box as its row's "连接此设备" does; lets the first alarm query answer. */
	private StereoManager connect(Activity a) throws Exception {
		final StereoManager sm = StereoManager.getInstance(a);
		// The box must come from the search first, because its IP and port are taken from the
		// found entry rather than from the stored row.
		BoxTests.waitFor("box found", 8000, () -> found() != null);
		sm.connectStereo(MAC, found().IPString, found().PortString);
		// A current device alone is not enough: QUERY_ALARM reaching the box shows the connect
		// sequence has asked for the alarms.
		BoxTests.waitFor("connected", 8000, () -> sm.getCurDev() != null && box.requests().contains("QUERY_ALARM"));
		// Then 300 ms more, spent inside waitFor, so the alarm answer can land before a test fills
		// or reads getAlarmDataList.
		long end = System.currentTimeMillis() + 300;
		BoxTests.waitFor("alarm answer", 2000, () -> System.currentTimeMillis() > end);
		return sm;
	}

	/**
	 * Returns this test's box only once it came from the search (getIsSearch), not the stored row
	 * added in setUp; null until then.
	 */
	private StereoConnect found() {
		for (StereoConnect c : StereoManager.getInstance(app).getStereoList()) {
			if (MAC.equals(c.mac) && c.getIsSearch()) {
				return c;
			}
		}
		return null;
	}

	/**
	 * Runs create, start and resume through Robolectric with the given intent, so the returned
	 * activity is live.
	 */
	private static <T extends Activity> T open(Class<T> c, Intent intent) {
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	private static Intent next(Activity a) {
		// Takes the intent this activity last started; each call consumes it, so it is read once
		// per started screen and kept for answer.
		return shadowOf(a).getNextStartedActivity();
	}

	/**
	 * Delivers the code and intent that from set to to's onActivityResult for this request, as the
	 * framework would on return; from is not required to be finishing.
	 */
	private static void answer(Activity to, Intent request, Activity from) {
		shadowOf(to).receiveResult(request, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * A bare view carrying only the id, handed to StereoMain.onClick as if that menu entry had
	 * been tapped.
	 */
	private static View menuItem(Activity a, int id) {
		View v = new View(a);
		v.setId(id);
		return v;
	}

	/** Taps the wheel at height y (0 = top, 1 = bottom). */
	private static void tap(View wheel, float y) {
		long t = SystemClock.uptimeMillis();
		float at = wheel.getHeight() * y;
		// Down and up at the same point 50 ms apart, so the wheel takes it as a tap rather than a
		// drag.
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, wheel.getWidth() / 2f, at, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, wheel.getWidth() / 2f, at, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the wheel settles
	}

	/** Names the scene as its setting screen answers. */
	private static void name(SenceActivity a, String name) {
		// The top image starts the setting screen; instead of running it, its OK result is fed
		// straight back with a name and an image file.
		a.topImage.performClick();
		shadowOf(a).receiveResult(next(a), Activity.RESULT_OK, new Intent().putExtra("name", name).putExtra("imagefile", "##image1##"));
	}

	/** Picks the row with this rid on either page of SelectPlayActivity. */
	private static void pick(View root, String rid) {
		// Walks the whole view tree so rows on every page are reached; a ListView's rows are taken
		// from its adapter rather than from its child views.
		if (root instanceof ListView) {
			ListView list = (ListView) root;
			ListAdapter adapter = list.getAdapter();
			// A list with no adapter yet is skipped; every row whose tag equals rid is clicked,
			// not only the first.
			for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
				View row = adapter.getView(i, null, list);
				if (rid.equals(row.getTag())) {
					// performItemClick reaches the list's item click listener, which for
					// SelectPlayActivity returns the pick and finishes.
					list.performItemClick(row, i, adapter.getItemId(i));
				}
			}
		} else if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				pick(((ViewGroup) root).getChildAt(i), rid);
			}
		}
	}

	/**
	 * A live-radio scene for the test box: programme 100001, repeating on WORKDAYS at 07:30, with
	 * its play json built through StereoUtils.
	 */
	private StereoScene liveScene(String id) {
		StereoScene s = new StereoScene();
		s.id = id;
		s.name = "晨间新闻";
		s.columnname = "中国之声";
		s.columnurl = LIVE_URL;
		s.columnId = "100001";
		s.jsonName = StereoUtils.getLivePlayJosnObject("100001", "中国之声").toString();
		s.stereomac = MAC;
		s.date = WORKDAYS;
		s.time = "07:30";
		s.alarmTimeStamp = System.currentTimeMillis();
		return s;
	}

	/** The scene row of StereoMain's list with this name, or null. */
	private static View sceneRow(ListView list, String name) {
		// getView with a null convert view builds a fresh row on each call, so the returned row is
		// not the one on screen, though its listeners are those the adapter sets.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// Speaker rows and section rows share this adapter; only rows whose scene layout is
			// visible are scenes.
			if (row.findViewById(R.id.stereo_scene_layout).getVisibility() == View.VISIBLE
					&& text(row, R.id.scene_name).equals(name)) {
				return row;
			}
		}
		return null;
	}

	@Test
	public void newSceneIsPutTogetherFromItsScreens() throws Exception {
		// Adding is refused twice before the scene screen opens: first with no box connected, then
		// with ten alarms already on the list.
		StereoMain main = open(StereoMain.class, null);
		main.onClick(menuItem(main, R.id.menu_stereo_sceneadd));
		assertEquals("尚未连接音箱", toast());
		StereoManager sm = connect(main);
		// Ten blank alarm entries reach the limit without touching the box.
		for (int i = 0; i < 10; i++) {
			sm.getAlarmDataList().add(new AlarmData());
		}
		main.onClick(menuItem(main, R.id.menu_stereo_sceneadd));
		assertEquals("最多绑定十个定时", toast());
		// Emptied again, so the third click starts SenceActivity.
		sm.getAlarmDataList().clear();
		main.onClick(menuItem(main, R.id.menu_stereo_sceneadd));
		SenceActivity scene = open(SenceActivity.class, next(main));

		// name and image
		scene.topImage.performClick();
		Intent toSetting = next(scene);
		SenceSetting setting = open(SenceSetting.class, toSetting);
		setting.namelayout.performClick();
		Intent toName = next(setting);
		SenceChangeName rename = open(SenceChangeName.class, toName);
		// A name of spaces only is refused, and the rename screen stays open.
		rename.edText.setText("  ");
		rename.buttonsave.performClick();
		assertEquals("请输入有效名称", toast());
		assertFalse(rename.isFinishing());
		rename.edText.setText("晨间新闻");
		rename.buttonsave.performClick();
		// The saved name reaches the setting screen only through this handed-back result.
		answer(setting, toName, rename);
		assertEquals("晨间新闻", setting.nametext.getText().toString());
		// The second built-in image sets imagefile to its marker directly; the third opens a popup
		// menu of three entries with 拍照 first.
		setting.imagelayout2.performClick();
		assertEquals("##image2##", setting.imagefile);
		setting.imagelayout3.performClick();
		ListView menu = (ListView) shadowOf(app).getLatestPopupWindow().getContentView()
				.findViewById(R.id.listView);
		assertEquals(3, menu.getAdapter().getCount());
		assertEquals("拍照", menu.getAdapter().getItem(0));
		// Choosing the camera starts it; its OK result starts a crop, and the crop's 36×12 bitmap
		// is written under the app folder's stereo directory, becoming imagefile.
		menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
		Intent camera = next(setting);
		shadowOf(setting).receiveResult(camera, Activity.RESULT_OK, new Intent());
		Intent crop = next(setting);
		shadowOf(setting).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(36, 12, Bitmap.Config.ARGB_8888)));
		assertTrue(setting.imagefile.startsWith(AnyRadioApplication.gFileFolder + File.separator + "stereo"));
		assertTrue(new File(setting.imagefile).length() > 0);
		// Saving hands the name and image back to the scene screen.
		setting.saveButton.performClick();
		answer(scene, toSetting, setting);
		assertEquals("晨间新闻", scene.Sence.name);
		assertEquals(setting.imagefile, scene.Sence.sceneimage);

		// time on the wheels, days on the week list
		scene.timeLayout.performClick();
		Intent toTime = next(scene);
		StereoTimeSettingActivity time = open(StereoTimeSettingActivity.class, toTime);
		// Hours are set to 7 and minutes to 1 directly; each tap then moves the minute wheel two
		// rows: 1 − 2 wraps to 59, and 59 + 2 wraps back to 1.
		AbstractWheel hours = (AbstractWheel) time.findViewById(R.id.stereo_time_setting_hour);
		AbstractWheel mins = (AbstractWheel) time.findViewById(R.id.stereo_time_setting_mins);
		hours.setCurrentItem(7);
		mins.setCurrentItem(1);
		tap(mins, 0); // two rows up, round past 00
		assertEquals(59, mins.getCurrentItem());
		tap(mins, 1); // two rows down
		assertEquals(1, mins.getCurrentItem());
		time.findViewById(R.id.stereo_time_setting_date_layout).performClick();
		Intent toDate = next(time);
		StereoDateSettingActivity date = open(StereoDateSettingActivity.class, toDate);
		ListView week = (ListView) date.findViewById(R.id.stereo_week_list);
		// Tapping the first five week rows turns on the first five days, giving WORKDAYS.
		for (int i = 0; i < 5; i++) {
			week.getAdapter().getView(i, null, week).findViewById(R.id.stereo_week_item_layout).performClick();
		}
		// Back from the date screen returns the chosen days with
		// INTENT_STEREO_SELECT_WEEKS_RESULTCODE rather than cancelling.
		date.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(StereoConstant.INTENT_STEREO_SELECT_WEEKS_RESULTCODE, shadowOf(date).getResultCode());
		assertArrayEquals(WORKDAYS, shadowOf(date).getResultIntent().getIntArrayExtra("stereo_weeks"));
		answer(time, toDate, date);
		// The time screen shows five work days as 工作日.
		assertEquals("工作日", text(time.getWindow().getDecorView(), R.id.stereo_time_date_to));
		time.findViewById(R.id.stereo_time_confirm).performClick();
		answer(scene, toTime, time);
		assertEquals("07:01", scene.Sence.time);
		// The stamp is compared within a minute, since it is computed from the clock at confirm
		// time and again here.
		assertTrue(Math.abs(StereoUtils.getSetAlarmTimeStamp(7, 1) - scene.Sence.alarmTimeStamp) < 60000);
		assertEquals("工作日   07:01", scene.timeText.getText().toString());
		// timed play switched off: no days go back
		StereoTimeSettingActivity off = open(StereoTimeSettingActivity.class,
				new Intent(app, StereoTimeSettingActivity.class).putExtra("day", WORKDAYS));
		// Switching timed play off before confirming sends back no day array.
		off.findViewById(R.id.stereo_time_option).performClick();
		off.findViewById(R.id.stereo_time_confirm).performClick();
		assertNull(shadowOf(off).getResultIntent().getIntArrayExtra("day"));

		// content: a subscribed radio, then a subscribed album with its play mode
		scene.Contentlayout.performClick();
		Intent toEdit = next(scene);
		EditPlayActivity edit = open(EditPlayActivity.class, toEdit);
		// Picks a radio, then an album; the second pick replaces the first, so the scene ends
		// holding the album.
		for (String rid : new String[] { "100001", "300001" }) {
			edit.xmlClick(edit.findViewById(R.id.layout_play_edit));
			Intent toSelect = next(edit);
			// The controller is kept so the second pick can recreate the activity before choosing.
			ActivityController<SelectPlayActivity> selecting = Robolectric.buildActivity(SelectPlayActivity.class, toSelect).setup();
			if (rid.equals("300001")) {
				selecting.recreate(); // a rotation: the pages come back from the saved state
			}
			SelectPlayActivity select = selecting.get();
			pick(select.getWindow().getDecorView(), rid);
			assertTrue(select.isFinishing());
			answer(edit, toSelect, select);
			// After the radio pick the title row reads name and type, and the play mode is refused
			// for live content.
			if (rid.equals("100001")) {
				assertEquals("中国之声 电台", text(edit.getWindow().getDecorView(), R.id.play_title) + " "
						+ text(edit.getWindow().getDecorView(), R.id.play_type));
				edit.xmlClick(edit.findViewById(R.id.layout_play_mode));
				assertEquals("直播节目无需选择播放模式", toast());
			}
		}
		// With the album picked, the mode screen opens; its new-programme entry gives play mode 1.
		edit.xmlClick(edit.findViewById(R.id.layout_play_mode));
		Intent toMode = next(edit);
		StereoPlayModelSelectActivity mode = open(StereoPlayModelSelectActivity.class, toMode);
		mode.findViewById(R.id.stereo_playmodel_new_layout).performClick();
		answer(edit, toMode, mode);
		edit.xmlClick(edit.findViewById(R.id.save));
		answer(scene, toEdit, edit);
		// isradio 2 marks album content, column_playMode 1 is the mode chosen above, and the album
		// id replaces the radio's.
		assertEquals("2 1 300001", scene.Sence.isradio + " " + scene.Sence.column_playMode + " " + scene.Sence.columnId);
		assertTrue(scene.Sence.columnurl.contains("action=getAlbumDetails"));
		assertTrue(scene.Sence.jsonName.contains("历史故事"));
		assertEquals("历史故事", scene.title.getText().toString());
		assertEquals("播放最新节目", scene.subtitle.getText().toString());

		// the box: only the connected one can be chosen
		StereoConnect other = new StereoConnect();
		other.mac = "AA:BB:CC:00:05:99";
		other.name = "书房音箱";
		scene.connectlist.add(other);
		scene.RefreshList();
		// Every row's more button is clicked, but only the unconnected row is checked for the
		// toast.
		for (int i = 0; i < scene.adapter.getCount(); i++) {
			scene.adapter.getView(i, null, scene.MListView).findViewById(R.id.stereo_more).performClick();
			if (scene.connectlist.get(i) == other) {
				assertEquals("尚未连接音箱", toast());
			}
		}
		assertEquals(MAC, scene.Sence.stereomac);
	}

	@Test
	public void saveRefusesInOrderThenStoresBindsAndSetsTheAlarm() throws Exception {
		// StereoMain is opened first so connect has an activity; the scene screen is opened on its
		// own as a new scene.
		StereoMain main = open(StereoMain.class, null);
		SenceActivity a = open(SenceActivity.class, new Intent(app, SenceActivity.class).putExtra("forwhat", "new"));
		StereoScene s = a.Sence;
		// Each save is refused with the first missing piece, in this order: name, content, a
		// connected box, a chosen box.
		a.SaveButton.performClick();
		assertEquals("请输入场景名称", toast());
		name(a, "晨间新闻");
		a.SaveButton.performClick();
		assertEquals("请选择播放内容", toast());
		// Content carrying no box MAC, so once a box is connected the save still stops at choosing
		// one.
		StereoScene content = liveScene(s.id);
		content.stereomac = null;
		s.update(content);
		s.jsonName = content.jsonName;
		a.SaveButton.performClick();
		assertEquals("请连接音箱", toast());
		final StereoManager sm = connect(main);
		a.SaveButton.performClick();
		assertEquals("请选择音箱", toast());
		// With the MAC set every check passes and the screen finishes.
		s.stereomac = MAC;
		a.SaveButton.performClick();
		assertTrue(a.isFinishing());
		// stored, SOURCE4 bound to the programme, the alarm set with the work days (bits 0-4 + 0x80)
		BoxTests.waitFor("stored, bound, alarm set", 5000, () -> box.boundKey(4) != null
				&& box.alarms().equals(Arrays.asList("1-07:30-9f-SOURCE4-1"))
				&& StereoDBManager.getInstance(app).getSence().size() == 3);
		// In the alarm above, WORKDAYS sets bits 0 to 4 (0x1f), and adding 0x80 gives 0x9f; the
		// bound key holds the live programme's stream url.
		assertTrue(box.boundKey(4).contains("index_100001.m3u8"));
		List<StereoScene> stored = StereoDBManager.getInstance(app).getSence();
		// The new scene is the last stored one, with key SOURCE4 and the work days.
		StereoScene saved = stored.get(stored.size() - 1);
		assertEquals(s.id, saved.id);
		assertEquals("SOURCE4", saved.bindkey);
		assertArrayEquals(WORKDAYS, saved.date);
		// Asking the box again must return the single alarm just set, read back as key, time and
		// seven day flags.
		sm.querAlarmDataList();
		BoxTests.waitFor("alarm queried back", 5000, () -> sm.getAlarmDataList().size() == 1
				&& "SOURCE4".equals(sm.getAlarmDataList().get(0).key));
		assertEquals("07:30", sm.getAlarmDataList().get(0).time);
		assertArrayEquals(WORKDAYS, sm.getAlarmDataList().get(0).week_repeat);

		// a second scene at the same time clashes; at ten alarms there is no key left
		SenceActivity b = open(SenceActivity.class, new Intent(app, SenceActivity.class).putExtra("forwhat", "new"));
		// A second new scene with the same content, box and 07:30 time as the first.
		content.id = b.Sence.id;
		content.stereomac = MAC;
		b.Sence.update(content);
		b.Sence.jsonName = content.jsonName;
		name(b, "晨间新闻");
		b.SaveButton.performClick();
		// Same box and time as the stored alarm, so save is refused as a clash.
		assertEquals("时间冲突，请重新选择时间", toast());
		// A free time passes the clash check, but ten entries on the alarm list leave no key, so
		// save is refused and the screen stays open.
		b.Sence.time = "08:00";
		while (sm.getAlarmDataList().size() < 10) {
			sm.getAlarmDataList().add(new AlarmData());
		}
		b.SaveButton.performClick();
		assertEquals("场景超上限", toast());
		assertFalse(b.isFinishing());
	}

	@Test
	public void mainListsTheSavedSceneAndOpensItForEditing() throws Exception {
		// Without a scene or forwhat extra the screen shows an error toast and finishes.
		SenceActivity none = open(SenceActivity.class, new Intent(app, SenceActivity.class));
		assertEquals("场景信息有误", toast());
		assertTrue(none.isFinishing());
		// A scene stored with key SOURCE4; after connecting, the box is given its alarm on key 4
		// so the row can show which box plays it.
		StereoScene stored = liveScene("s1");
		stored.bindkey = "SOURCE4";
		StereoDBManager.getInstance(app).addSence(stored);
		StereoMain main = open(StereoMain.class, null);
		connect(main).setAlarm(stored, 4); // the scene's own alarm is on the box
		final ListView list = main.myListView;
		BoxTests.waitFor("scene row with its box", 5000, () -> sceneRow(list, "晨间新闻") != null
				&& text(sceneRow(list, "晨间新闻"), R.id.scene_usestereo)
						.equals("使用客厅音箱播放"));
		View row = sceneRow(list, "晨间新闻");
		assertEquals("中国之声", text(row, R.id.scene_columnname));
		assertEquals("定时播放：工作日   07:30", text(row, R.id.scene_settime));
		// Tapping the row opens the scene for editing with name, time, content and box filled in.
		row.findViewById(R.id.stereo_scene_layout).performClick();
		SenceActivity edit = open(SenceActivity.class, next(main));
		assertEquals("晨间新闻", edit.Sence_name.getText().toString());
		assertEquals("工作日   07:30", edit.timeText.getText().toString());
		assertEquals("中国之声", edit.title.getText().toString());
		assertEquals("直播", edit.subtitle.getText().toString());
		assertEquals(MAC, edit.Sence.stereomac);
		// saved again at its own time with other days: its own alarm is no clash, and takes the days
		edit.Sence.date = new int[] { 1, 1, 1, 1, 1, 1, 1 };
		edit.SaveButton.performClick();
		assertTrue(edit.isFinishing());
		BoxTests.waitFor("days on its alarm", 5000, () -> box.alarms().equals(Arrays.asList("1-07:30-ff-SOURCE4-1")));
	}

	@Test
	public void sceneRowPlaysAndStopsItsContentOnTheBox() throws Exception {
		// Four scenes: live, an album with chapters, an album without, and one bound to another
		// box; the list also shows the default 卧室-睡前暖心.
		StereoDBManager db = StereoDBManager.getInstance(app);
		db.addSence(liveScene("live"));
		StereoScene album = liveScene("album");
		album.name = "睡前故事";
		album.isradio = 2;
		album.columnId = "300001";
		album.columnname = "历史故事";
		album.columnurl = StereoUtils.getAlbumDetailsUrl("300001", "1", false);
		db.addSence(album);
		StereoScene empty = liveScene("empty");
		empty.name = "空专辑";
		empty.isradio = 2;
		empty.columnId = "300002";
		empty.columnurl = StereoUtils.getAlbumDetailsUrl("300002", "1", false);
		db.addSence(empty);
		StereoScene otherBox = liveScene("other");
		otherBox.name = "书房";
		otherBox.stereomac = "AA:BB:CC:00:05:99";
		db.addSence(otherBox);
		StereoMain main = open(StereoMain.class, null);
		final ListView list = main.myListView;
		BoxTests.waitFor("scenes listed", 5000, () -> sceneRow(list, "书房") != null);
		// Play is refused before anything is sent: first with no box connected, then for a scene
		// bound to a box other than the connected one, then for a scene without content.
		sceneRow(list, "晨间新闻").findViewById(R.id.scene_play).performClick();
		assertEquals("尚未连接音箱", toast());
		connect(main);
		sceneRow(list, "书房").findViewById(R.id.scene_play).performClick();
		assertEquals("尚未连接该场景绑定的音箱", toast());
		// the default scene 卧室-睡前暖心 has no content
		for (StereoScene x : main.secnelist) {
			if (x.name.equals("卧室-睡前暖心")) {
				x.stereomac = MAC;
			}
		}
		sceneRow(list, "卧室-睡前暖心").findViewById(R.id.scene_play)
				.performClick();
		assertEquals("尚未设置播放内容", toast());

		// A first tap plays the live url on the box; a second tap on the same row stops it.
		sceneRow(list, "晨间新闻").findViewById(R.id.scene_play).performClick();
		BoxTests.waitFor("live plays", 5000, () -> box.status().equals("play") && box.lastPlayUrl().equals(LIVE_URL));
		sceneRow(list, "晨间新闻").findViewById(R.id.scene_play).performClick();
		BoxTests.waitFor("stopped", 5000, () -> !box.status().equals("play"));
		// an album without chapters plays nothing
		sceneRow(list, "空专辑").findViewById(R.id.scene_play).performClick();
		long end = System.currentTimeMillis() + 1000;
		BoxTests.waitFor("the answer", 2000, () -> System.currentTimeMillis() > end);
		assertFalse(box.status().equals("play"));
		// the album is loaded from the server and its first chapter goes to the box
		sceneRow(list, "睡前故事").findViewById(R.id.scene_play).performClick();
		BoxTests.waitFor("album plays", 8000, () -> box.status().equals("play")
				&& box.lastPlayUrl().startsWith("SOLTETRO:") && box.lastPlayUrl().contains("amd"));
		// The box's play state is asked for so the chapter it holds can be read from the cd field.
		WifiBoxManager.getInstance(app).Get_Dev_State();
		BoxTests.waitFor("first chapter on the box", 5000, () -> {
			PlayState p = WifiBoxManager.getInstance(app).getCurPlayState();
			return p != null && p.name != null && "3000011".equals(p.name.optString("cd"));
		});
	}

	@Test
	public void connectingBringsTheBoxAlarmsAndSourcesIntoTheScenes() throws Exception {
		// another box's scene holds SOURCE5 too: keys are counted per box
		StereoScene otherBox = liveScene("other");
		otherBox.name = "卧室起床";
		otherBox.stereomac = "AA:BB:CC:00:05:99";
		otherBox.bindkey = "SOURCE5";
		StereoDBManager.getInstance(app).addSence(otherBox);
		// A scene of this box already holding SOURCE4, whose time should follow the box's alarm.
		StereoScene known = liveScene("known");
		known.bindkey = "SOURCE4";
		StereoDBManager.getInstance(app).addSence(known);
		StereoMain main = open(StereoMain.class, null);
		StereoManager sm = connect(main);
		// the box holds SOURCE4 at 06:45 on the weekend and SOURCE5 bound to an album at 21:00 daily
		StereoScene onBox = liveScene("x");
		onBox.time = "06:45";
		onBox.date = new int[] { 0, 0, 0, 0, 0, 1, 1 };
		sm.setAlarm(onBox, 4);
		onBox.time = "21:00";
		onBox.date = new int[] { 1, 1, 1, 1, 1, 1, 1 };
		sm.setAlarm(onBox, 5);
		// Binds key 5 to the album, so the box holds content for which the app has no scene.
		sm.bindKeyAlbum("", 5, StereoUtils.getAlbumDetailsUrl("300001", "1", false), 2,
				new AlbumPlayName("300001", "", "历史故事", "chapter", ""));
		BoxTests.waitFor("box set", 5000, () -> box.alarms().size() == 2 && box.boundKey(5) != null);
		// Reconnecting makes the app read the alarms and sources from the box again.
		sm.disConnect();

		connect(main);
		final ListView list = main.myListView;
		// The known scene takes the box's 06:45 weekend alarm in place of its stored 07:30.
		BoxTests.waitFor("alarm scenes", 5000, () -> sceneRow(list, "晨间新闻") != null
				&& text(sceneRow(list, "晨间新闻"), R.id.scene_settime)
						.equals("定时播放：周末   06:45"));
		StereoScene added = null;
		// The scene made from SOURCE5 is told apart from the other box's scene holding the same
		// key.
		for (StereoScene s : sm.getSceneList()) {
			if ("SOURCE5".equals(s.bindkey) && !s.id.equals("other")) {
				added = s;
			} else if (s.id.equals("other")) {
				otherBox = s;
			}
		}
		final StereoScene fromBox = added;
		// Its content arrives later than the scene, once the source binding is read.
		BoxTests.waitFor("source content", 5000, () -> "历史故事".equals(fromBox.columnname));
		// It takes the 21:00 alarm and this box's MAC, while the other box's scene keeps its own
		// 07:30 live content.
		assertEquals("21:00 " + MAC, fromBox.time + " " + fromBox.stereomac);
		assertEquals("07:30 中国之声", otherBox.time + " " + otherBox.columnname);
		// the album key's scene: album id from the key's name, url without the box prefix
		assertEquals("2 300001", fromBox.isradio + " " + fromBox.columnId);
		assertEquals(StereoUtils.getAlbumDetailsUrl("300001", "1", false), fromBox.columnurl);
		// The scene made from the box carries the default name and plays the album on tap.
		sceneRow(list, "请设置场景名称").findViewById(R.id.scene_play).performClick();
		BoxTests.waitFor("album plays", 8000, () -> box.status().equals("play") && box.lastPlayUrl().contains("amd"));
		// saved again, the key is bound with one prefix
		SenceActivity edit = open(SenceActivity.class, new Intent(app, SenceActivity.class).putExtra("StereoScene", fromBox));
		// Counting binds before saving makes the wait need a new SOURCE_BIND.
		final int binds = Collections.frequency(box.requests(), "SOURCE_BIND");
		name(edit, "睡前故事");
		edit.SaveButton.performClick();
		BoxTests.waitFor("bound again", 5000, () -> Collections.frequency(box.requests(), "SOURCE_BIND") > binds);
		// A doubled prefix would read "SOLTETRO:SOLTETRO:http and fail this check.
		assertTrue(box.boundKey(5).contains("\"SOLTETRO:http"));
	}
}
