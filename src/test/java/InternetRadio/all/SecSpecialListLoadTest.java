/*
 * Robolectric tests of SecSpecialListActivity loading lists from a ServerStandIn that setUp starts
 * and tearDown stops around each test. An album id lists its items under the album's name, a
 * special id lists its merged recommendations, and an unknown album id shows the retry layout with
 * an empty list.
 */
package InternetRadio.all;

import static cn.soltetro.stereo.BoxTests.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.soltetro.protocol.GeneralBaseData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class SecSpecialListLoadTest {
	private ServerStandIn server;

	@Before
	public void setUp() {
		server = ServerStandIn.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * The placeholder title 加载中 is replaced by the loaded list's name, which the first test
	 * checks. The action name is always getSpecialList, and type chooses between album and
	 * special.
	 */
	private static SecSpecialListActivity open(int type, String id) {
		GeneralBaseData data = new GeneralBaseData();
		data.type = type;
		data.id = id;
		data.name = "加载中";
		Intent intent = new Intent().putExtra(SecSpecialListActivity.SID_DATA, data)
				.putExtra(SecSpecialListActivity.SID_ActionName, "getSpecialList");
		return Robolectric.buildActivity(SecSpecialListActivity.class, intent).setup().get();
	}

	private static String text(View v, int id) {
		// Casts the view found by id to TextView and returns its text.
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void albumItemsAreListedUnderItsTitleAndASpecialMergesItsRecommendations() throws Exception {
		SecSpecialListActivity album = open(GeneralBaseData.TYPE_ALBUM, "300001");
		ListView list = (ListView) album.findViewById(R.id.mListView);
		waitFor("the answer", 5000, () -> list.getAdapter().getCount() == 2);
		assertEquals("历史故事", text(album.getWindow().getDecorView(), R.id.title_bar_name));
		// Rows are built through the adapter's getView with no convertView, so the check does not
		// depend on what the list has laid out.
		assertEquals("第1集", text(list.getAdapter().getView(0, null, list), R.id.row_name));
		assertEquals("第2集", text(list.getAdapter().getView(1, null, list), R.id.row_name));

		SecSpecialListActivity special = open(GeneralBaseData.TYPE_SPECIAL, "500001");
		ListView merged = (ListView) special.findViewById(R.id.mListView);
		waitFor("the answer", 5000, () -> merged.getAdapter().getCount() == 2);
		assertEquals("周末专题", text(special.getWindow().getDecorView(), R.id.title_bar_name));
		assertEquals("相声小品", text(merged.getAdapter().getView(0, null, merged), R.id.row_name));
		assertEquals("经济之声", text(merged.getAdapter().getView(1, null, merged), R.id.row_name));
	}

	@Test
	public void anUnknownListShowsTheRetryLayout() throws Exception {
		// An album id the server does not answer with a list, so failLayout shows and the adapter
		// holds zero rows.
		SecSpecialListActivity activity = open(GeneralBaseData.TYPE_ALBUM, "399999");
		View fail = activity.findViewById(R.id.failLayout);
		waitFor("the answer", 5000, () -> fail.getVisibility() == View.VISIBLE);
		assertEquals(0, ((ListView) activity.findViewById(R.id.mListView)).getAdapter().getCount());
	}
}
