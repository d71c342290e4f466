package cn.soltetro.stereo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import InternetRadio.all.R;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import cn.fensaRo.utils.AlarmData;
import cn.fensaRo.utils.WifiBoxManager;
import cn.soltetro.stereo.data.StereoScene;
import cn.soltetro.stereo.db.StereoDBManager;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Rules the scenes rest on: week text, day flags in the database and on the box, alarm keys. */
@RunWith(RobolectricTestRunner.class)
public class SceneRulesTest {
	private final Context ctx = RuntimeEnvironment.getApplication();

	@After
	public void tearDown() {
		StereoDBManager.destoryInstance();
		StereoManager.getInstance(ctx).release();
	}

	@Test
	public void weekText() {
		assertEquals("未设置", StereoUtils.getWeeksString(null));
		assertEquals("今天", StereoUtils.getWeeksString(new int[7]));
		assertEquals("每天", StereoUtils.getWeeksString(new int[] { 1, 1, 1, 1, 1, 1, 1 }));
		assertEquals("工作日", StereoUtils.getWeeksString(new int[] { 1, 1, 1, 1, 1, 0, 0 }));
		assertEquals("周末", StereoUtils.getWeeksString(new int[] { 0, 0, 0, 0, 0, 1, 1 }));
		assertEquals("工作日、周六", StereoUtils.getWeeksString(new int[] { 1, 1, 1, 1, 1, 1, 0 }));
		assertEquals("工作日、周日", StereoUtils.getWeeksString(new int[] { 1, 1, 1, 1, 1, 0, 1 }));
		// other sets list the days Monday first
		String[] names = new DateFormatSymbols().getShortWeekdays();
		assertEquals(names[Calendar.MONDAY] + "," + names[Calendar.WEDNESDAY] + "," + names[Calendar.SUNDAY],
				StereoUtils.getWeeksString(new int[] { 1, 0, 1, 0, 0, 0, 1 }));
	}

	@Test
	public void dayFlagsToDatabaseStringAndBoxMask() {
		int[] days = { 1, 0, 1, 0, 0, 0, 1 };
		assertEquals("1,0,1,0,0,0,1", StereoUtils.intGetString(days));

		// through the scene table: seven flags come back, a short array is stored as "not set"
		StereoScene week = scene("w1", days);
		StereoScene shortDays = scene("w2", new int[] { 1, 1 });
		StereoDBManager db = StereoDBManager.getInstance(ctx);
		db.addSence(week);
		db.addSence(shortDays);
		int[] readWeek = null;
		boolean shortRead = false;
		for (StereoScene s : db.getSence()) {
			if ("w1".equals(s.id)) {
				readWeek = s.date;
			} else if ("w2".equals(s.id)) {
				shortRead = true;
				assertNull(s.date);
			}
		}
		assertArrayEquals(days, readWeek);
		assertTrue(shortRead);

		// box mask: flag i is bit i, read back from the hex text QUERY_ALARM carries
		WifiBoxManager box = WifiBoxManager.getInstance(ctx);
		assertArrayEquals(new int[] { 1, 0, 1, 0, 0, 0, 0 }, box.decodeAlarm("85"));
		assertArrayEquals(days, box.decodeAlarm("c5"));
		assertArrayEquals(new int[7], box.decodeAlarm("0"));
	}

	@Test
	public void alarmKeyAndTimeClash() {
		StereoManager manager = StereoManager.getInstance(ctx);
		List<AlarmData> alarms = manager.getAlarmDataList();
		alarms.clear();
		// no alarm on the box yet: any time is free, a new scene takes key 0 (SOURCE4)
		assertTrue(manager.isSetAlarm("07:30", null));
		assertEquals(0, StereoUtils.getAlarmKey(ctx, null));
		for (int i = 0; i < 3; i++) {
			AlarmData a = new AlarmData();
			a.key = "SOURCE" + (4 + i);
			a.time = "07:3" + i;
			alarms.add(a);
		}
		assertFalse(manager.isSetAlarm("07:31", null));
		assertTrue(manager.isSetAlarm("07:31", "SOURCE5"));
		assertTrue(manager.isSetAlarm("08:00", null));
		// a scene saved without a time sets no alarm, so later saves still compare times
		StereoScene noTime = scene("t", null);
		noTime.time = null;
		noTime.jsonName = "{}";
		manager.bindAlarm(noTime, 7);
		assertEquals(3, alarms.size());
		// a scene's own key keeps its index; a new or unreadable key takes the next free index
		assertEquals(1, StereoUtils.getAlarmKey(ctx, "SOURCE5"));
		assertEquals(3, StereoUtils.getAlarmKey(ctx, null));
		assertEquals(3, StereoUtils.getAlarmKey(ctx, "SOURCE-1"));
		while (alarms.size() < 10) {
			alarms.add(new AlarmData());
		}
		assertEquals(-1, StereoUtils.getAlarmKey(ctx, null));
		assertEquals(2, StereoUtils.getAlarmKey(ctx, "SOURCE6"));
	}

	@Test
	public void contentPickerStartsFromTheAlbumPlayMode() {
		StereoScene s = scene("a", null);
		s.isradio = 2;
		s.column_playMode = 1;
		s.columnId = "300001";
		s.columnname = "历史故事";
		s.columnlogo = "logo";
		s.columnurl = "url";
		EditPlayActivity edit = Robolectric.buildActivity(EditPlayActivity.class,
				new Intent(ctx, EditPlayActivity.class).putExtra("sence_play", s)).setup().get();
		assertEquals("播放最新节目", ((TextView) edit.findViewById(R.id.play_mode_tip)).getText().toString());
		edit.xmlClick(edit.findViewById(R.id.save));
		assertEquals(1, shadowOf(edit).getResultIntent().getIntExtra("playway", 0));
	}

	private static StereoScene scene(String id, int[] days) {
		StereoScene s = new StereoScene();
		s.id = id;
		s.name = id;
		s.date = days;
		s.time = "07:30";
		s.alarmTimeStamp = System.currentTimeMillis();
		return s;
	}
}
