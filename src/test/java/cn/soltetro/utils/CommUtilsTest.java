package cn.soltetro.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import InternetRadio.all.lib.AnyRadioApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CommUtilsTest {

	@Test
	public void requestParametersJoinEncodedValuesAndEndWithTheChannelIds() {
		StringBuffer sb = new StringBuffer();
		CommUtils.addParam(sb, "rtp", "sound recom");
		CommUtils.addParam(sb, "rid", "");
		assertEquals("rtp=sound+recom&rid=", sb.toString());
		// The manifest's UMENG_CHANNEL 6010_5105 gives the channel ids.
		assertEquals("amd=7&sid=8006&pid=7215&cid=6010&csid=5105", CommUtils.GetCommonParameterAndEncrypt_box("amd=7"));
		assertEquals(6010, AnyRadioApplication.getChannelID());
		assertEquals(5105, AnyRadioApplication.getSubVersionID());
	}

	@Test
	public void onlyPositiveNumericIdsAreServerRadios() {
		assertTrue(CommUtils.isFromSrvRadio("100001"));
		assertFalse(CommUtils.isFromSrvRadio("-987654321"));
		assertFalse(CommUtils.isFromSrvRadio("local_1"));
		assertFalse(CommUtils.isFromSrvRadio(""));
	}

	@Test
	public void savedObjectsLoadBackAndMissingOrBrokenFilesGiveNull() throws Exception {
		String path = AnyRadioApplication.gFilePath + "sub" + File.separator + "list.dat";
		assertTrue(ObjectUtils.saveObjectData(new ArrayList<String>(Arrays.asList("a", "b")), path));
		assertEquals(Arrays.asList("a", "b"), ObjectUtils.loadObjectData(path));
		assertNull(ObjectUtils.loadObjectData(path + ".none"));
		java.io.FileOutputStream out = new java.io.FileOutputStream(path);
		out.write("not an object".getBytes());
		out.close();
		assertNull(ObjectUtils.loadObjectData(path));
		FileUtils.deleteFileOrPath(AnyRadioApplication.gFilePath + "sub");
		assertFalse(new File(path).exists());
	}
}
