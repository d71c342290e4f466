/*
 * Pins how StereoUtils builds album-detail URLs. A fresh URL starts from the host in the
 * server.host property and carries the action, album id and page. A stored details URL is reused
 * unchanged, with the SOLTETRO: prefix added once for the box. Any other stored URL is the base
 * the query is appended to after a question mark.
 */
package cn.soltetro.stereo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.soltetro.protocol.AlbumChaptersListData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlbumDetailsUrlTest {

	@Test
	public void detailsUrlIsBuiltOnceAndPrefixedOnce() {
		System.setProperty("server.host", "127.0.0.1:8123");
		String url = StereoUtils.getAlbumDetailsUrl("300001", "1", false);
		assertTrue(url, url.startsWith("http://127.0.0.1:8123/api/ServiceCenter.do?action=getAlbumDetails&format=json&amd=300001&pno=1&"));
		assertTrue(url, url.contains("&cst=1&tid=1&sid="));
		assertTrue(StereoUtils.isAlbumDetailUrl(url));

		// a stored details url gets no second set of parameters; the box prefix is added once
		AlbumChaptersListData stored = StereoUtils.createBoxAlbumChaptersListData(url, "300001");
		assertEquals(url, StereoUtils.getAlbumDetailsUrl(stored, "1", false));
		String box = StereoUtils.getAlbumDetailsUrl(stored, "1", true);
		assertEquals("SOLTETRO:" + url, box);
		// A prefixed URL fed back in must come out unchanged rather than prefixed a second time.
		assertEquals(box, StereoUtils.getAlbumDetailsUrl(StereoUtils.createBoxAlbumChaptersListData(box, "300001"), "1", true));

		// any other stored url is the base the parameters are added to
		String other = StereoUtils.getAlbumDetailsUrl(StereoUtils.createBoxAlbumChaptersListData("http://other.example/a", "300002"), "0", false);
		assertTrue(other, other.startsWith("http://other.example/a?action=getAlbumDetails&format=json&amd=300002&"));
	}
}
