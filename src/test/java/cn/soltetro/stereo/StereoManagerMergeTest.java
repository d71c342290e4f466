/*
 * Checks how StereoManager merges boxes found by a Wi-Fi scan with boxes already stored in
 * StereoDBManager. The test stores two boxes and starts a request. It then appends two found
 * devices directly to WifiBoxManager's device list and calls notifyDeviceData to trigger the
 * merge. Once three rows exist, it compares each row's MAC, name, port and automatic flag. It also
 * checks that the stored name of a matched box was replaced by the scanned one.
 */
package cn.soltetro.stereo;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import cn.fensaRo.utils.DevInfo;
import cn.fensaRo.utils.WifiBoxManager;
import cn.soltetro.stereo.data.StereoConnect;
import cn.soltetro.stereo.db.StereoDBManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StereoManagerMergeTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void tearDown() {
		// BoxTests.reset also runs at the start of the test, so the test begins from the same
		// point whether or not another test ran before it.
		BoxTests.reset(app);
	}

	private static DevInfo dev(String mac, String name, String port) {
		DevInfo d = new DevInfo();
		d.devMacString = mac;
		d.devNameString = name;
		d.devIPString = "127.0.0.1";
		d.devPortString = port;
		return d;
	}

	/** A scan matches stored boxes by MAC: new boxes first, then found stored ones (fresh address, stored switch), then the rest. */
	@Test
	public void scanMergesStoredBoxesByMacNewFirst() throws Exception {
		BoxTests.reset(app);
		// M1 is stored with port 7 and automatic 0, and the scan will find it; M3 is stored with
		// automatic 1, and the scan will not find it.
		StereoDBManager.getInstance(app).addBox("M1", "旧名", "127.0.0.1", "7", 0);
		StereoDBManager.getInstance(app).addBox("M3", "书房", "127.0.0.1", "7", 1);
		StereoManager manager = StereoManager.getInstance(app);
		manager.requestData();
		// The returned list is changed in place, so the two added devices act as scan results with
		// no network traffic.
		List<DevInfo> found = WifiBoxManager.getInstance(app).getDevList();
		found.add(dev("M1", "客厅", "1"));
		found.add(dev("M2", "卧室", "5002"));
		manager.notifyDeviceData();
		// The merged list is awaited rather than read at once; exactly three rows means M1 was
		// merged, not listed twice.
		BoxTests.waitFor("merged", 5000, () -> manager.getStereoList().size() == 3);

		List<String> rows = new ArrayList<String>();
		for (StereoConnect c : manager.getStereoList()) {
			rows.add(c.getMac() + " " + c.getName() + " " + c.getPortString() + " " + c.getAutomatic());
		}
		List<String> expected = new ArrayList<String>();
		// M2 is new, so it comes first with automatic 1.
		expected.add("M2 卧室 5002 1");
		// M1 takes the scanned name and port 1 but keeps its stored automatic 0.
		expected.add("M1 客厅 1 0");
		// M3 was not found, so it keeps its stored port 7 and comes last.
		expected.add("M3 书房 7 1");
		assertEquals(expected, rows);
		// The scanned name for M1 is also written back to the database.
		assertEquals("客厅", StereoDBManager.getInstance(app).getBox("M1").getName());
	}
}
