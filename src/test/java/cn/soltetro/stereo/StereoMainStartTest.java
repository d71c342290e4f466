/*
 * Starts the launcher, then StereoMain, and checks that the main screen names itself, registers as
 * the application context and, once the background load reaches the list, shows two sections, 场景
 * then 音箱.
 */
package cn.soltetro.stereo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import InternetRadio.all.R;
import InternetRadio.all.Welcome;
import InternetRadio.all.lib.AnyRadioApplication;

import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StereoMainStartTest {

	@Test
	public void launcherStartsAndStereoMainListsItsSections() throws Exception {
		Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
		assertFalse(welcome.isFinishing());
		// A first run shows the welcome picture.
		assertEquals(View.VISIBLE, welcome.findViewById(R.id.ImageView01).getVisibility());

		ActivityController<StereoMain> controller = Robolectric.buildActivity(StereoMain.class).setup();
		StereoMain main = controller.get();
		// The assertion requires StereoMain to be AnyRadioApplication.mContext once it has been
		// set up.
		assertSame(main, AnyRadioApplication.mContext);
		assertEquals("音箱控制中心", ((TextView) main.findViewById(R.id.title_bar_name)).getText().toString());

		ListView list = (ListView) main.findViewById(R.id.stereo_listview);
		ListAdapter adapter = list.getAdapter();
		// The stored scenes and speakers are loaded on a thread and handed over by message.
		for (int i = 0; i < 100 && adapter.getCount() == 0; i++) {
			// Up to 100 rounds of 50 ms, about 5 s, running queued main-thread messages after each
			// sleep.
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		List<String> sections = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			// Only section header rows show the title layout.
			if (row.findViewById(R.id.tittle_layout).getVisibility() == View.VISIBLE) {
				sections.add(((TextView) row.findViewById(R.id.title_text)).getText().toString());
			}
		}
		assertEquals(Arrays.asList("场景", "音箱"), sections);
		// Destroying lets go of the box singletons' handler for the next tests.
		controller.pause().stop().destroy();
	}
}
