package InternetRadio.all;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import InternetRadio.all.alarm.AnyRadioClockPlay;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.soltetro.protocol.ActionData;
import cn.soltetro.protocol.AlbumData;
import cn.soltetro.stereo.BoxTests;
import cn.soltetro.stereo.StereoManager;
import cn.soltetro.stereo.db.StereoDBManager;
import cn.soltetro.utils.MineItemKeeper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.RuntimeEnvironment;

import stubs.box.BoxStandIn;

@RunWith(RobolectricTestRunner.class)
public class SolteTroMainActivityTest {

	private static SolteTroMainActivity start(Intent intent) {
		System.setProperty("server.host", "127.0.0.1:1");
		// Dropping the keeper singleton keeps items saved by an earlier test out of this main
		// screen.
		MineItemKeeper.destroyInstance();
		return Robolectric.buildActivity(SolteTroMainActivity.class, intent).setup().get();
	}

	private static TextView item(SolteTroMainActivity main, String text) {
		LinearLayout mine = (LinearLayout) main.findViewById(R.id.main_mine_list);
		// Finds the mine entry whose shown text matches and fails the test when none does. Every
		// child of main_mine_list is cast to TextView.
		for (int i = 0; i < mine.getChildCount(); i++) {
			if (((TextView) mine.getChildAt(i)).getText().toString().equals(text)) {
				return (TextView) mine.getChildAt(i);
			}
		}
		throw new AssertionError("no mine item " + text);
	}

	@Test
	public void mainShowsTheMineItemsAndOpensTheStereoPop() {
		SolteTroMainActivity main = start(null);
		assertEquals(5, ((LinearLayout) main.findViewById(R.id.main_mine_list)).getChildCount());
		for (String text : new String[] { "电台预约", "关注主播", "优听聊天室", "电台录音", "明星闹钟" }) {
			item(main, text);
		}
		// The defaults were saved: a new keeper reads the same five items back.
		MineItemKeeper.destroyInstance();
		// Index 4 reads the fifth saved item, 明星闹钟, which is also the last one checked above.
		assertEquals("明星闹钟", MineItemKeeper.getInstance().getData().get(4).text);

		main.findViewById(R.id.main_stereo).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertNotNull(pop);
		assertTrue(pop.isShowing());
	}

	@Test
	public void aStoredBoxConnectsFromTheMainScreenAndShowsTheDragControl() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// BoxTests.setUp is paired with BoxTests.reset in finally, together with stopping the box,
		// so a failed wait does not leave box state behind for other tests.
		BoxTests.setUp(app);
		String mac = BoxTests.mac(0x21);
		BoxStandIn box = BoxStandIn.start("客厅音箱", mac);
		try {
			StereoDBManager.getInstance(app).addBox(mac, "客厅音箱", "127.0.0.1", "1", 0);
			SolteTroMainActivity main = start(null);
			main.findViewById(R.id.main_stereo).performClick();
			BoxTests.waitFor("connected", 20000, () -> StereoManager.getInstance(main).getCurDev() != null);
			// The drag control is found among the views added through the window manager, not
			// among the activity's views, so every added view is searched for a shown
			// sereo_floating_drag_play.
			ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
			assertTrue(wm.getViews().stream().anyMatch(v -> v.findViewById(R.id.sereo_floating_drag_play) != null && v.isShown()));
		} finally {
			BoxTests.reset(app);
			box.stop();
		}
	}

	@Test
	public void aMineItemOpensItsScreenAndTheChatRoomAsksToLogIn() {
		SolteTroMainActivity main = start(null);
		item(main, "电台预约").performClick();
		assertEquals(AnyRadioClockPlay.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// With no login, the chat room item shows an alert, and its positive button ends in the
		// same not-installed toast that sharing shows.
		item(main, "优听聊天室").performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(main.getString(R.string.send_comment_no_login),
				shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("您没有安装微信客户端，请下载后使用！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theAdsActionOpensItsContent() {
		AlbumData album = new AlbumData();
		album.id = "300001";
		ActionData action = new ActionData();
		action.iData = album;
		// These are the extras Welcome passes when its ad is tapped; an ActionData holding album
		// 300001 makes main open SecSpecialListActivity once the looper runs.
		Intent intent = new Intent().putExtra("StartApplication", true).putExtra("StartAppData", action);
		SolteTroMainActivity main = start(intent);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(SecSpecialListActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
