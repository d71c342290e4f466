/*
 * Robolectric tests of SecAllTypeActivity against a ServerStandIn. The first test opens the screen
 * while the server is down, checks the retry layout and the title, restarts the server, taps
 * retry, and follows both rows. The second test loads the album types with and without the
 * available-channels setting. Each test assigns server, and tearDown stops whichever instance was
 * assigned last.
 */
package InternetRadio.all;

import static cn.soltetro.stereo.BoxTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.soltetro.protocol.GeneralBaseData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class SecAllTypeActivityTest {
	private ServerStandIn server;

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * The id chooses which type list loads, and the name becomes the title, as the first test
	 * checks.
	 */
	private static SecAllTypeActivity open(String id, String name) {
		GeneralBaseData data = new GeneralBaseData();
		data.type = GeneralBaseData.TYPE_ALBUM_TYPE;
		data.id = id;
		data.name = name;
		return Robolectric.buildActivity(SecAllTypeActivity.class, new Intent().putExtra(SecAllTypeActivity.S_DATA, data)).setup().get();
	}

	private static String row(ListView list, int i) {
		// Reads row i's name from the adapter item, not from the drawn child view.
		return ((GeneralBaseData) list.getAdapter().getItem(i)).name;
	}

	@Test
	public void failureShowsTheRetryLayoutAndATapLoadsTheTypesOnceTheServerIsUpWhoseRowsOpenTheirScreens() throws Exception {
		server = ServerStandIn.start();
		// The server is stopped before the activity opens, so the first load fails and failLayout
		// appears.
		server.stop();
		SecAllTypeActivity activity = open("1", "全部分类");
		View fail = activity.findViewById(R.id.failLayout);
		ListView list = (ListView) activity.findViewById(R.id.listview);
		waitFor("the answer", 5000, () -> fail.getVisibility() == View.VISIBLE);
		assertEquals("全部分类", ((TextView) activity.findViewById(R.id.title_bar_name)).getText().toString());

		server = ServerStandIn.start();
		// Tapping failLayout retries against the restarted server; success hides the layout again.
		fail.performClick();
		waitFor("the answer", 5000, () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		assertEquals(View.GONE, fail.getVisibility());
		assertEquals("有声读物", row(list, 0));
		assertEquals("周末专题", row(list, 1));

		// 分类行打开分类列表，专题行打开专辑列表
		list.getChildAt(0).performClick();
		// getNextStartedActivity consumes the recorded intent, so each click is checked against
		// its own intent only.
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(SecAllTypeActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("10", ((GeneralBaseData) next.getSerializableExtra(SecAllTypeActivity.S_DATA)).id);
		list.getChildAt(1).performClick();
		next = shadowOf(activity).getNextStartedActivity();
		assertEquals(SecSpecialListActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("500001", ((GeneralBaseData) next.getSerializableExtra(SecSpecialListActivity.SID_DATA)).id);
	}

	@Test
	public void albumListFollowsTheChannelSettingAndATapOpensTheShownAlbum() throws Exception {
		server = ServerStandIn.start();
		SecAllTypeActivity all = open("10", "有声读物");
		ListView allList = (ListView) all.findViewById(R.id.listview);
		// With the setting still off, type 10 lists all three albums.
		waitFor("the answer", 5000, () -> allList.getAdapter() != null && allList.getAdapter().getCount() == 3);

		// 只显示可用频道, switched on the settings screen: the unavailable 儿童故事 is left out
		Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.setting_channel_check).performClick();
		SecAllTypeActivity some = open("10", "有声读物");
		ListView list = (ListView) some.findViewById(R.id.listview);
		waitFor("the answer", 5000, () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		assertEquals("历史故事", row(list, 0));
		assertEquals("相声小品", row(list, 1));

		// The item click goes through the list's listener at position 1, so the tapped album is
		// 相声小品, the second one shown, whose id is 300003.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		Intent next = shadowOf(some).getNextStartedActivity();
		assertEquals(SecSpecialListActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("300003", ((GeneralBaseData) next.getSerializableExtra(SecSpecialListActivity.SID_DATA)).id);
	}
}
