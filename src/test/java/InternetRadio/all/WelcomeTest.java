/*
 * Robolectric tests of the Welcome flow. A first run goes to IntroduceActivity, whose start button
 * opens main and clears the first-run flag. A later run shows the logo and moves to main after
 * 3000 ms. With ServerStandIn, a first start downloads the ad picture, the next start shows it,
 * and a tap opens main with the ad's action. Delays are advanced in looper time through
 * ShadowLooper.
 */
package InternetRadio.all;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import InternetRadio.all.lib.AnyRadioApplication;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import cn.soltetro.openscreen.OpenScreenManager;
import cn.soltetro.openscreen.OpenScreenUtils;
import cn.soltetro.protocol.ActionData;
import cn.soltetro.utils.PrefUtils;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

	@Before
	public void freshSplash() {
		// The splash singleton outlives its screens; a screen that is never destroyed leaves its ad behind.
		OpenScreenManager.getInstance().destory();
	}

	private static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	/**
	 * Marks the first run as done so that Welcome takes the logo path; IntroduceActivity's start
	 * button clears the same flag.
	 */
	private static void laterRun() {
		PrefUtils.setPrefBoolean(AnyRadioApplication.mContext, Welcome.FIRST_RUN(), false);
	}

	@Test
	public void firstRunShowsIntroThenMain() {
		System.setProperty("server.host", "127.0.0.1:1");
		Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
		assertEquals(View.GONE, welcome.findViewById(R.id.welcome_logo_image).getVisibility());
		ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
		assertEquals(IntroduceActivity.class.getName(), next(welcome).getComponent().getClassName());

		IntroduceActivity intro = Robolectric.buildActivity(IntroduceActivity.class).setup().get();
		intro.findViewById(R.id.intro_start).performClick();
		assertEquals(SolteTroMainActivity.class.getName(), next(intro).getComponent().getClassName());
		assertTrue(intro.isFinishing());
		assertFalse(PrefUtils.getPrefBoolean(intro, Welcome.FIRST_RUN(), true));
	}

	@Test
	public void laterRunWithoutAdGoesToMainAfterTheLogo() {
		System.setProperty("server.host", "127.0.0.1:1");
		laterRun();
		Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
		assertEquals(View.VISIBLE, welcome.findViewById(R.id.welcome_logo_image).getVisibility());
		assertEquals(View.GONE, welcome.findViewById(R.id.ImageView01).getVisibility());
		// No screen starts after 2900 ms, but main starts once another 100 ms reach 3000, which
		// pins the logo delay between those two values.
		ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
		assertNull(next(welcome));
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		assertEquals(SolteTroMainActivity.class.getName(), next(welcome).getComponent().getClassName());
		// The splash finishes within a further 1000 ms after starting main.
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		assertTrue(welcome.isFinishing());
	}

	@Test
	public void firstStartDownloadsTheAdTheNextShowsItAndATapOpensMainWithItsAction() throws Exception {
		ServerStandIn server = ServerStandIn.start();
		try {
			// The first start fetches the ad and downloads its picture under the md5 of its address.
			Welcome first = Robolectric.buildActivity(Welcome.class).setup().get();
			File[] files = null;
			// Polls up to 100 times, 50 ms apart, running the main looper each time, until the
			// picture directory holds exactly one non-empty file; that is about five seconds in
			// all.
			for (int i = 0; i < 100 && (files == null || files.length != 1 || files[0].length() == 0); i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
				files = new File(OpenScreenUtils.getSaveImageDir()).listFiles();
			}
			// The saved name starts with the md5 of the picture URL followed by an underscore, and
			// the URL uses the server's own hostPort.
			String md5 = OpenScreenUtils.getMD5("http://" + server.hostPort() + "/pics/welcome/1.png");
			assertTrue(files[0].getName().startsWith(md5 + "_"));
			ShadowLooper.idleMainLooper(4000, TimeUnit.MILLISECONDS);
			// Consumes the intent started by the first Welcome, so that the null check on the
			// second Welcome is not answered by it.
			next(first); // it went on to the intro

			laterRun();
			Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
			ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
			ImageView ad = (ImageView) welcome.findViewById(R.id.ImageView01);
			assertEquals(View.VISIBLE, ad.getVisibility());
			assertNotNull(ad.getDrawable());
			// While the ad is shown, 3000 ms pass without leaving the splash; only the tap moves
			// on.
			assertNull(next(welcome));

			ad.performClick();
			Intent main = next(welcome);
			assertEquals(SolteTroMainActivity.class.getName(), main.getComponent().getClassName());
			// The main intent carries the same StartApplication and StartAppData extras that
			// SolteTroMainActivityTest uses to open the ad's content.
			assertTrue(main.getBooleanExtra("StartApplication", false));
			assertEquals("300001", ((ActionData) main.getSerializableExtra("StartAppData")).iData.id);
		} finally {
			server.stop();
		}
	}
}
