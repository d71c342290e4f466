/*
 * Checks how RecomListData parses sparse JSON and which replies RecommendTripleProtocol posts. The
 * first test parses a literal answer. The second runs one page while ServerStandIn is up and a
 * second page after stopping it, collecting each message's what code through a main-looper Handler
 * that waitFor pumps.
 */
package cn.soltetro.protocol;

import static cn.soltetro.stereo.BoxTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import stubs.server.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class ProtocolRulesTest {

	@Test
	public void answersWithMissingFieldsParseToDefaultsAndRowsWithoutDataAreSkipped() throws Exception {
		// The JSON has three rows: a content row with no fields, a row holding only data of type
		// 1, and an other row with no data. Only the first two are expected in dataList.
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
	public void theLastGoodAnswerIsSentFromTheCacheBeforeTheFailure() throws Exception {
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
		waitFor("the answer", 5000, () -> codes.size() == 1);
		// Stopping the server before the second page makes its refresh fail, so its two codes and
		// the title read from its data can only come from what the first answer left behind.
		server.stop();
		assertEquals(Arrays.asList(280), codes);
		assertEquals(3, page.mData.dataList.size());

		codes.clear();
		RecommendTripleProtocol again = new RecommendTripleProtocol(null, up, handler, null);
		again.refresh(up);
		waitFor("the answer", 5000, () -> codes.size() == 2);
		assertEquals(Arrays.asList(282, 281), codes);
		assertEquals("中国之声", ((Content) again.mData.dataList.get(0)).getTitle());
	}
}
