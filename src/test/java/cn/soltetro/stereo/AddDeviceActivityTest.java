/*
 * Drives AddDeviceActivity on Robolectric. setUp clears the singletons and turns Wi-Fi on through
 * BoxTests, open builds the activity, and start types a password, clicks start and returns the
 * newest dialog. One test pairs with a BoxStandIn and expects the progress dialog to give way to
 * Dialog_BindOk. The other checks that cancel leaves no timeout toast and that an unanswered
 * attempt times out between 59 and 61 seconds.
 */
package cn.soltetro.stereo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import InternetRadio.all.R;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.box.BoxStandIn;

@RunWith(RobolectricTestRunner.class)
public class AddDeviceActivityTest {
	private Application app;
	private ActivityController<AddDeviceActivity> controller;
	private AddDeviceActivity activity;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		BoxTests.setUp(app);
	}

	private void open() {
		controller = Robolectric.buildActivity(AddDeviceActivity.class).setup();
		activity = controller.get();
	}

	private Dialog start(String password) {
		((EditText) activity.findViewById(R.id.pwd)).setText(password);
		activity.xmlClick(activity.findViewById(R.id.start));
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void passwordIsRequiredAndTheBoxAckPairs() throws Exception {
		BoxStandIn box = BoxStandIn.start("新音箱", BoxTests.mac(0x21));
		try {
			open();
			assertEquals("home-wifi", ((EditText) activity.findViewById(R.id.wifi)).getText().toString());
			// Two spaces count as no password and only produce a toast.
			start("  ");
			assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

			final Dialog progress = start("secret88");
			assertTrue(progress instanceof ConnectDialog);
			BoxTests.waitFor("paired", 8000, () -> ShadowToast.showedToast("配对成功"));
			// Two hundred milliseconds of main-looper time are enough for the progress dialog to
			// close and the bind dialog to open after the box's reply.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			assertFalse(progress.isShowing());
			assertTrue(ShadowDialog.getLatestDialog() instanceof Dialog_BindOk);
			assertTrue(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			// The finally block destroys the activity, drops the singletons and stops the socket
			// server even when an assertion above fails.
			controller.destroy();
			BoxTests.reset(app);
			box.stop();
		}
	}

	@Test
	public void cancelClosesTheProgressAndSilenceTimesOut() throws Exception {
		open();
		Dialog progress = start("secret88");
		progress.findViewById(R.id.cancel).performClick();
		assertFalse(progress.isShowing());
		// Idling past the timeout after cancel shows that a cancelled attempt reports no timeout.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertFalse(ShadowToast.showedToast("连接超时"));

		progress = start("secret88");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
		assertTrue(progress.isShowing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("连接超时", ShadowToast.getTextOfLatestToast());
		assertFalse(progress.isShowing());
		controller.destroy();
		BoxTests.reset(app);
	}
}
