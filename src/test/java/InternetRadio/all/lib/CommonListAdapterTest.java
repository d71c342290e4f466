package InternetRadio.all.lib;

import static org.junit.Assert.assertEquals;

import InternetRadio.all.R;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.soltetro.protocol.Content;
import cn.soltetro.protocol.ContentGeneralBaseData;
import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.protocol.RecomBaseData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class CommonListAdapterTest {

	private static String name(CommonListAdapter adapter, int i, Activity a) {
		return ((TextView) adapter.getView(i, null, new FrameLayout(a)).findViewById(R.id.row_name)).getText().toString();
	}

	@Test
	public void showsAlbumTypesOrRecommendationRows() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		CommonListAdapter adapter = new CommonListAdapter(activity);
		GeneralBaseData type = new GeneralBaseData();
		type.name = "有声读物";
		ArrayList<GeneralBaseData> types = new ArrayList<GeneralBaseData>();
		types.add(type);
		adapter.setAllAlbumTypeList(types);
		assertEquals(1, adapter.getCount());
		assertEquals("有声读物", name(adapter, 0, activity));

		Content content = new Content();
		content.title = "中国之声";
		ContentGeneralBaseData general = new ContentGeneralBaseData();
		general.data = type;
		ArrayList<RecomBaseData> rows = new ArrayList<RecomBaseData>();
		rows.add(content);
		rows.add(general);
		adapter.setRecomBaseDataList(rows);
		assertEquals(2, adapter.getCount());
		assertEquals("中国之声", name(adapter, 0, activity));
		assertEquals("有声读物", name(adapter, 1, activity));
	}
}
