/*
 * Walks EditPlayActivity's recommendation rows against ServerStandIn. After three rows load, an
 * album row fills the title and type and keeps the content area hidden, while a radio row opens
 * the list fragment tagged live with its day pages. Close and back hide that list again. After
 * recreate, the restored list follows the newest radio and save returns the radio scene.
 */
package cn.soltetro.stereo;

import static cn.soltetro.stereo.BoxTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import InternetRadio.all.R;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.soltetro.stereo.data.StereoScene;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.server.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class EditPlayRecommendationTest {
	/**
	 * JUnit makes a new instance for each test, so every test gets its own running server, which
	 * tearDown stops.
	 */
	private ServerStandIn server = ServerStandIn.start();

	@After
	public void tearDown() {
		server.stop();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Programmes shown by the three day pages of the radio's list. */
	private static int programmes(Fragment list) {
		int n = 0;
		for (Fragment day : list.getChildFragmentManager().getFragments()) {
			if (day instanceof RadioListDayFragment && day.getView() != null) {
				n += ((ListView) ((ViewGroup) day.getView()).getChildAt(0)).getAdapter().getCount();
			}
		}
		return n;
	}

	@Test
	public void recommendedAlbumOrRadioBecomesThePlayContentAndARadioShowsItsProgrammes() throws Exception {
		StereoScene scene = new StereoScene();
		scene.isradio = -1;
		ActivityController<EditPlayActivity> controller = Robolectric.buildActivity(EditPlayActivity.class,
				new Intent().putExtra("sence_play", scene)).setup();
		EditPlayActivity activity = controller.get();
		LinearLayout rec = (LinearLayout) activity.findViewById(R.id.layout_rec);
		// The rows arrive with the server's answer, so the main looper is pumped until all three
		// are added.
		waitFor("the answer", 5000, () -> rec.getChildCount() == 3);
		assertEquals("中国之声", text(rec.getChildAt(0), R.id.row_name));

		rec.getChildAt(1).performClick();
		assertEquals("历史故事", text(activity.getWindow().getDecorView(), R.id.play_title));
		assertEquals("专辑", text(activity.getWindow().getDecorView(), R.id.play_type));
		View content = activity.findViewById(R.id.fragmentContent);
		// An album has no live list, so the content area stays gone.
		assertEquals(View.GONE, content.getVisibility());

		rec.getChildAt(0).performClick();
		assertEquals("中国之声", text(activity.getWindow().getDecorView(), R.id.play_title));
		assertEquals("电台", text(activity.getWindow().getDecorView(), R.id.play_type));
		assertEquals("直播", text(activity.getWindow().getDecorView(), R.id.play_mode_tip));
		assertEquals(View.VISIBLE, content.getVisibility());
		Fragment list = activity.getSupportFragmentManager().findFragmentByTag("live");
		assertEquals("中国之声", text(list.getView(), R.id.titleName));
		// yesterday, today and tomorrow: two programmes each
		waitFor("the answer", 5000, () -> programmes(list) == 6);

		list.getView().findViewById(R.id.close).performClick();
		assertEquals(View.GONE, content.getVisibility());
		rec.getChildAt(0).performClick();
		assertEquals(View.VISIBLE, content.getVisibility());
		// With the list open, back hides it; the assertion checks that the area is gone.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.GONE, content.getVisibility());

		// after a rotation the restored list shows the next radio; a plain radio row after the
		// album saves as a radio with its own play name
		controller.recreate();
		EditPlayActivity again = controller.get();
		LinearLayout rec2 = (LinearLayout) again.findViewById(R.id.layout_rec);
		waitFor("the answer", 5000, () -> rec2.getChildCount() == 3);
		rec2.getChildAt(1).performClick();
		// The album row is clicked first, then the third row, a radio, which the restored live
		// fragment must now show.
		rec2.getChildAt(2).performClick();
		assertEquals("经济之声", text(again.getSupportFragmentManager().findFragmentByTag("live").getView(), R.id.titleName));
		again.xmlClick(again.findViewById(R.id.save));
		Intent saved = shadowOf(again).getResultIntent();
		// The scene began with isradio -1 and saves with 0 after the radio row, its name carrying
		// 100002.
		assertEquals(0, saved.getIntExtra("isradio", -1));
		assertTrue(saved.getStringExtra("name").contains("100002"));
	}
}
