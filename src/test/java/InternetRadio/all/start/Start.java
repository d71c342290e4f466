/*
 * Walks the app from Welcome with wifi switched on, opening each started activity from its intent.
 * At each step it first waits for the screen to start another activity; if nothing starts, it
 * makes the tap the screen waits for. The walk stops after six steps, or when a screen neither
 * moves on nor has a known tap.
 */
package InternetRadio.all.start;

import static org.robolectric.Shadows.shadowOf;

import InternetRadio.all.IntroduceActivity;
import InternetRadio.all.R;
import InternetRadio.all.SolteTroMainActivity;
import InternetRadio.all.Welcome;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import cn.soltetro.stereo.BoxTests;

import stubs.box.BoxStandIn;
import stubs.server.ServerStandIn;

/**
 * Starts the program: the content-server and box stand-ins on 127.0.0.1, then the launcher
 * activity Welcome under Robolectric, printing each screen it reaches (name and visible texts).
 * Run with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		ServerStandIn server = ServerStandIn.start();
		BoxStandIn box = BoxStandIn.start("客厅音箱", "00:11:22:33:44:55");
		BoxTests.wifiOn(RuntimeEnvironment.getApplication());
		try {
			Activity screen = open(Welcome.class, null);
			// Six steps bound the walk, so a screen that leads back to an earlier one cannot loop
			// forever.
			for (int i = 0; i < 6 && screen != null; i++) {
				Intent next = waitNext(screen);
				if (next == null) {
					next = tap(screen);
				}
				if (next == null) {
					break;
				}
				// The class comes from the intent's component name, and the intent itself is
				// passed on so its extras reach the new screen.
				screen = open(Class.forName(next.getComponent().getClassName()), next);
			}
		} finally {
			box.stop();
			server.stop();
		}
	}

	/** The taps a person makes where a screen waits: the intro's start button, the main screen's box entry. */
	private static Intent tap(Activity screen) {
		if (screen instanceof IntroduceActivity) {
			screen.findViewById(R.id.intro_start).performClick();
		} else if (screen instanceof SolteTroMainActivity) {
			screen.findViewById(R.id.main_stereo).performClick();
			// A second of looper time runs before the latest popup is read; if there is no popup,
			// the walk ends here.
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			if (pop == null) {
				return null;
			}
			print("StereoControlPop", pop.getContentView());
			pop.getContentView().findViewById(R.id.sereo_concrol_center).performClick();
		} else {
			return null;
		}
		return waitNext(screen);
	}

	private static Intent waitNext(Activity screen) {
		// Up to eight rounds of 500 ms, four seconds of looper time in all, before reporting that
		// the screen started nothing.
		for (int i = 0; i < 8; i++) {
			ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
			Intent next = shadowOf(screen).getNextStartedActivity();
			if (next != null) {
				return next;
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private static Activity open(Class<?> cls, Intent intent) throws InterruptedException {
		Activity a = Robolectric.buildActivity((Class<Activity>) cls, intent).setup().get();
		// Give the box and server answers time to arrive before the screen is read.
		for (int i = 0; i < 6; i++) {
			Thread.sleep(250);
			ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
		}
		print(cls.getSimpleName(), a.getWindow().getDecorView());
		return a;
	}

	private static void print(String name, View root) {
		List<String> texts = new ArrayList<String>();
		collect(root, texts);
		System.out.println("== " + name + ": " + String.join(" | ", texts));
	}

	private static void collect(View v, List<String> texts) {
		// A hidden view and everything under it are skipped, so only what is on screen is printed;
		// blank texts are dropped after trimming.
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView) {
			String t = ((TextView) v).getText().toString().trim();
			if (t.length() > 0) {
				texts.add(t);
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), texts);
			}
		}
	}
}
