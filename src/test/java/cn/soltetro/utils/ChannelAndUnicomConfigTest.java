/*
 * Checks two configuration paths. ChannelManager writes channel data taken from the manifest to
 * channel.txt. When the saved file differs in pub id, it deletes cached open-screen pictures and
 * restores the manifest values. SolteTroConfig keeps the Unicom proxy settings across a reload and
 * refuses access while no package is ordered.
 */
package cn.soltetro.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import InternetRadio.all.lib.AnyRadioApplication;

import cn.soltetro.openscreen.OpenScreenUtils;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChannelAndUnicomConfigTest {

	@Test
	public void channelComesFromTheManifestAndAPubIdChangeDropsOldAdPictures() throws Exception {
		String path = AnyRadioApplication.gFilePath + "channel.txt";
		// Deleting the saved file first makes the constructor write the manifest values rather
		// than a file left by an earlier run.
		new File(path).delete();
		new ChannelManager(RuntimeEnvironment.getApplication());
		ChannelData saved = (ChannelData) ObjectUtils.loadObjectData(path);
		assertEquals("6010", saved.getChannelId());
		assertEquals("5105", saved.getChannelSubId());

		// A cached picture file is created so that its removal can be observed.
		File pic = new File(OpenScreenUtils.getSaveImagePath("http://pics.example/old.jpg"));
		pic.getParentFile().mkdirs();
		assertTrue(pic.createNewFile());
		// The saved file now differs from the manifest in both pub id and channel id.
		saved.setPubId("7000");
		saved.setChannelId("6011");
		ObjectUtils.saveObjectData(saved, path);
		ChannelData data = new ChannelManager(RuntimeEnvironment.getApplication()).getData();
		// The pub id change deletes the cached picture, and both ids are reset to 6010 and 7215
		// rather than kept from the file.
		assertFalse(pic.exists());
		assertEquals("6010", data.getChannelId());
		assertEquals("7215", ((ChannelData) ObjectUtils.loadObjectData(path)).getPubId());
	}

	@Test
	public void unicomProxySurvivesARestartAndIsNotAllowedWithoutAnOrder() {
		SolteTroConfig.saveLTProxy("u1", "p1", "10.0.0.172", 8081, 8144);
		// Clearing the in-memory fields means initProxy can only get its values back from what
		// saveLTProxy stored.
		SolteTroConfig.user = "";
		SolteTroConfig.PROXY_HOST = "";
		SolteTroConfig.PROXY_PORT_HTTP = 0;
		SolteTroConfig.initProxy();
		// The header joins the user and password with a colon.
		assertEquals("u1:p1", SolteTroConfig.headerString);
		assertEquals("10.0.0.172", SolteTroConfig.PROXY_HOST);
		assertEquals(8081, SolteTroConfig.PROXY_PORT_HTTP);
		assertEquals(8144, SolteTroConfig.PROXY_PORT_TCP);

		// No SIM counts as Unicom here; the Unicom SDK reports no package ordered.
		SolteTroConfig.updateLTConfig();
		assertEquals(0, SolteTroConfig.getOrderState());
		assertFalse(SolteTroConfig.isAllow());
	}
}
