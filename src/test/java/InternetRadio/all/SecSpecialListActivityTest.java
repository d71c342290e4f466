/*
 * Two Robolectric tests of SecSpecialListActivity. The first opens the title menu, picks share and
 * taps the first item of the share popup, which shows a not-installed toast. The second checks how
 * getLenghtString cuts long subtitles.
 */
package InternetRadio.all;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.PopupWindow;

import cn.soltetro.protocol.AlbumData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SecSpecialListActivityTest {

	@Test
	public void theMenuSharesTheAlbumAndWeChatSaysTheAppIsNotInstalled() {
		System.setProperty("server.host", "127.0.0.1:1");
		AlbumData album = new AlbumData();
		album.id = "300001";
		album.name = "历史故事";
		album.intro = "简介";
		Intent intent = new Intent().putExtra(SecSpecialListActivity.SID_DATA, album)
				.putExtra(SecSpecialListActivity.SID_ActionName, "getAlbumList");
		SecSpecialListActivity activity = Robolectric.buildActivity(SecSpecialListActivity.class, intent).setup().get();
		activity.findViewById(R.id.title_right_img).performClick();
		// Each popup is read as the application's latest, so menu has to be captured before the
		// share popup opens.
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.menu_share).performClick();
		assertFalse(menu.isShowing());
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		pop.getContentView().findViewById(R.id.livelayout1).performClick();
		// Runs pending main-looper work so that the toast exists before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("您没有安装微信客户端，请下载后使用！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void longSubtitlesAreCutTo57CharactersAndDots() {
		// Built with new rather than through Robolectric, because only the string helper is
		// called.
		SecSpecialListActivity activity = new SecSpecialListActivity();
		String s61 = new String(new char[61]).replace('\0', '字');
		// Worked numbers: 61 characters come back whole, while 62 are cut to their first 57 plus
		// three dots, 60 characters in all.
		assertEquals(s61, activity.getLenghtString(s61));
		String cut = activity.getLenghtString(s61 + "多");
		assertEquals(60, cut.length());
		assertEquals(s61.substring(0, 57) + "...", cut);
	}
}
