/*
 * Checks the title menu that BaseFragmentActivity gives its screens, using StereoMain. The menu
 * shows both shared and screen-specific items, a screen item reaches the screen's own handler and
 * closes the menu, menu_set opens SettingActivity, and menu_exit finishes every open screen.
 */
package InternetRadio.all.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import InternetRadio.all.R;
import InternetRadio.all.SettingActivity;

import android.content.Intent;
import android.view.View;

import cn.soltetro.stereo.AddDeviceActivity;
import cn.soltetro.stereo.StereoMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BaseFragmentActivityTest {

	private static View menuItem(BaseFragmentActivity activity, int id) {
		// Reads mMenuPopWindow directly, which works because the test is in BaseFragmentActivity's
		// package.
		return activity.mMenuPopWindow.getContentView().findViewById(id);
	}

	@Test
	public void menuShowsTheScreensItemsAndRoutesThem() {
		ActivityController<StereoMain> controller = Robolectric.buildActivity(StereoMain.class).setup();
		StereoMain main = controller.get();
		main.findViewById(R.id.title_right_img).performClick();
		assertTrue(main.mMenuPopWindow.isShowing());
		for (int id : new int[] { R.id.menu_set, R.id.menu_exit, R.id.menu_stereo_add, R.id.menu_stereo_sceneadd }) {
			assertEquals(View.VISIBLE, menuItem(main, id).getVisibility());
		}

		// An item of the screen's own goes to its onClick.
		menuItem(main, R.id.menu_stereo_add).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(AddDeviceActivity.class.getName(), next.getComponent().getClassName());
		assertFalse(main.mMenuPopWindow.isShowing());

		// menu_set opens the settings screen.
		main.findViewById(R.id.title_right_img).performClick();
		menuItem(main, R.id.menu_set).performClick();
		next = shadowOf(main).getNextStartedActivity();
		assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());

		// menu_exit finishes every screen.
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		main.findViewById(R.id.title_right_img).performClick();
		menuItem(main, R.id.menu_exit).performClick();
		assertTrue(main.isFinishing() && setting.isFinishing());
		// Takes StereoMain through the rest of its lifecycle once the exit check is done.
		controller.pause().stop().destroy();
	}
}
