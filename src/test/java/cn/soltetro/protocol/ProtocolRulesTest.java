package cn.soltetro.protocol;

import static cn.soltetro.protocol.ProtoTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import InternetRadio.all.SecAllTypeActivity;
import InternetRadio.all.SecSpecialListActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.alibaba.fastjson.JSON;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import stubs.server.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class ProtocolRulesTest {

	@Test
	public void answersWithMissingFieldsParseToDefaultsAndRowsWithoutDataAreSkipped() {
		RecomListData d = RecomListData.parse(JSON.parseObject(
				"{\"list\":[{\"rtp\":\"content\"},{\"data\":{\"type\":1,\"name\":\"某台\"}},{\"rtp\":\"other\"}]}"));
		assertEquals("", d.title.text);
		assertEquals(2, d.dataList.size());
		Content c = (Content) d.dataList.get(0);
		assertEquals("", c.getTitle());
		assertEquals(-1, c.getActionType());
		RadioData radio = (RadioData) ((ContentGeneralBaseData) d.dataList.get(1)).data;
		assertEquals("某台", radio.name);
		assertEquals("", radio.id);
		assertTrue(radio.available);
	}

	@Test
	public void onClickOpensTheScreenOfItsKind() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		View v = new View(activity);
		GeneralBaseData type = new GeneralBaseData();
		type.type = GeneralBaseData.TYPE_ALBUM_TYPE;
		type.onClick(v);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(SecAllTypeActivity.class.getName(), next.getComponent().getClassName());
		assertSame(type, next.getSerializableExtra(SecAllTypeActivity.S_DATA));

		GeneralBaseData special = new GeneralBaseData();
		special.type = GeneralBaseData.TYPE_SPECIAL;
		special.onClick(v);
		next = shadowOf(activity).getNextStartedActivity();
		assertEquals(SecSpecialListActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("getSpecialList", next.getStringExtra(SecSpecialListActivity.SID_ActionName));

		new RadioData().onClick(v);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void theLastGoodAnswerIsSentFromTheCacheBeforeTheFailure() {
		final ArrayList<Integer> codes = new ArrayList<Integer>();
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				codes.add(msg.what);
			}
		};
		UpRecommendTripleData up = new UpRecommendTripleData();
		up.rtp = "sound_recom";
		ServerStandIn server = ServerStandIn.start();
		RecommendTripleProtocol page = new RecommendTripleProtocol(null, up, handler, null);
		page.refresh(up);
		waitFor(() -> codes.size() == 1);
		server.stop();
		assertEquals(Arrays.asList(280), codes);
		assertEquals(2, page.mData.dataList.size());

		codes.clear();
		RecommendTripleProtocol again = new RecommendTripleProtocol(null, up, handler, null);
		again.refresh(up);
		waitFor(() -> codes.size() == 2);
		assertEquals(Arrays.asList(282, 281), codes);
		assertEquals("中国之声", ((Content) again.mData.dataList.get(0)).getTitle());
	}
}
