/*
 * Checks two guide overlays built directly on a plain activity. Guide_Scene is visible until it is
 * dismissed, and its checkbox writes the boxScene preference at once. A new Guide_Scene starts
 * hidden once that preference is false. Guide_AddDevices changes its button text when tapped.
 */
package cn.soltetro.stereo.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import InternetRadio.all.R;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.soltetro.utils.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuideTest {

	@Test
	public void theCheckboxStoresDontShowAgainAndTheButtonsStep() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Guide_Scene scene = new Guide_Scene(activity, null);
		assertEquals(View.VISIBLE, scene.getVisibility());
		((CheckBox) scene.findViewById(R.id.checkBox)).setChecked(true);
		// Checking the box stores false right away, before any button is pressed.
		assertFalse(PrefUtils.getPrefBoolean(activity, "boxScene", true));
		scene.findViewById(R.id.goneView).performClick();
		// The button hides this overlay.
		assertEquals(View.GONE, scene.getVisibility());
		// A fresh overlay reads the stored preference and starts gone.
		assertEquals(View.GONE, new Guide_Scene(activity, null).getVisibility());

		// The add-device guide: "我做完啦" steps on to the explanation with its own button.
		Guide_AddDevices add = new Guide_AddDevices(activity, null);
		TextView done = (TextView) add.findViewById(R.id.goneView);
		assertEquals("我做完啦", done.getText().toString());
		done.performClick();
		// The same view id now carries the second step's text.
		assertEquals("我知道啦", ((TextView) add.findViewById(R.id.goneView)).getText().toString());
	}
}
