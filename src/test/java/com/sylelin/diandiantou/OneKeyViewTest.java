/*
 * Checks the OneKeyView registration form and its phone number rule. The view is loaded on a plain
 * activity, and its whole tree is walked to find the text fields, the submit button and the web
 * view. Submitting with an empty or an invalid number must show the matching toast and keep the
 * web view hidden. isMobileNO must accept only eleven digits with an accepted prefix.
 */
package com.sylelin.diandiantou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OneKeyViewTest {

	/**
	 * Adds v and then every descendant depth-first, so views come out in layout order.
	 */
	private static void collect(View v, ArrayList<View> out) {
		out.add(v);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	@Test
	public void registerFormRefusesAnEmptyAndABadPhoneNumber() {
		OneKeyView view = new OneKeyView(Robolectric.buildActivity(Activity.class).setup().get());
		view.load();
		ArrayList<View> all = new ArrayList<View>();
		collect(view, all);
		ArrayList<EditText> fields = new ArrayList<EditText>();
		MyButton submit = null;
		OneKeyWebView web = null;
		for (View v : all) {
			// Fields are told apart only by order: the first EditText is used as the phone field
			// and the second as the other field. For the button and the web view, the last match
			// found is kept.
			if (v instanceof EditText) fields.add((EditText) v);
			if (v instanceof MyButton) submit = (MyButton) v;
			if (v instanceof OneKeyWebView) web = (OneKeyWebView) v;
		}
		EditText phone = fields.get(0);
		// No number from the SIM or an earlier registration: the field is open for typing.
		assertTrue(phone.isEnabled());
		// The second field is filled so that only the phone number can make submit fail.
		fields.get(1).setText("pay@example.com");

		phone.setText("");
		submit.performClick();
		assertEquals("您的手机号码还没输入呢!", ShadowToast.getTextOfLatestToast());
		// 154 is not an accepted prefix, so this eleven-digit number is refused with the second
		// toast.
		phone.setText("15412345678");
		submit.performClick();
		assertEquals("您输入的手机号码不合法!", ShadowToast.getTextOfLatestToast());
		// Neither failed submit shows the web view.
		assertEquals(View.GONE, web.getVisibility());
	}

	@Test
	public void mobileNumbersAreElevenDigitsWithAKnownPrefix() {
		assertTrue(OneKeyView.isMobileNO("13812345678"));
		assertTrue(OneKeyView.isMobileNO("17012345678"));
		// Prefixes 154 and 148 are refused, as are ten digits, a letter and null.
		assertFalse(OneKeyView.isMobileNO("15412345678"));
		assertFalse(OneKeyView.isMobileNO("14812345678"));
		assertFalse(OneKeyView.isMobileNO("1381234567"));
		assertFalse(OneKeyView.isMobileNO("1381234567a"));
		assertFalse(OneKeyView.isMobileNO(null));
	}
}
