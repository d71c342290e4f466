package cn.soltetro.openscreen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OpenScreenUtilsTest {

	private static File image(String name, String content) throws Exception {
		File f = new File(OpenScreenUtils.getSaveImageDir(), name);
		f.getParentFile().mkdirs();
		FileWriter w = new FileWriter(f);
		w.write(content);
		w.close();
		return f;
	}

	@Test
	public void imagesSortNewestFirstAndOnlyTheNewestAreKept() throws Exception {
		assertArrayEquals(new String[] { "b_30", "c_20", "a_10", "d_x" },
				OpenScreenUtils.getSortImageNameList(new String[] { "a_10", "d_x", "b_30", "c_20" }));
		for (int i = 1; i <= OpenScreenConstant.CACHE_IMAGE_NUM + 2; i++) {
			image("m" + i + "_" + (1000 + i), "x");
		}
		OpenScreenUtils.deleteExpiredImageFile();
		String[] left = new File(OpenScreenUtils.getSaveImageDir()).list();
		Arrays.sort(left);
		assertArrayEquals(new String[] { "m3_1003", "m4_1004", "m5_1005" }, left);
	}

	@Test
	public void anAdImageIsFoundByTheMd5OfItsUrl() throws Exception {
		String url = "http://pics.example/welcome/1.jpg";
		String md5 = OpenScreenUtils.getMD5(url);
		assertEquals(32, md5.length());
		assertNull(OpenScreenUtils.getPathFromHasMap(url));
		// A download cut off (empty file, .tmp) is not an image yet.
		image(md5 + "_1", "");
		image(md5 + "_2.tmp", "part");
		assertNull(OpenScreenUtils.getPathFromHasMap(url));
		File done = image(md5 + "_3", "png");
		assertEquals(done.getPath(), OpenScreenUtils.getPathFromHasMap(url));
		assertNull(OpenScreenUtils.getPathFromHasMap("http://pics.example/other.jpg"));
	}
}
