/*
 * Checks the two rules for cached open-screen images. getSortImageNameList orders names by the
 * number after the underscore, largest first, and puts a name without a number last.
 * deleteExpiredImageFile leaves only the files with the largest numbers in the directory that
 * getSaveImageDir names; from five files the assertion expects three survivors.
 */
package cn.soltetro.openscreen;

import static org.junit.Assert.assertArrayEquals;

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
}
