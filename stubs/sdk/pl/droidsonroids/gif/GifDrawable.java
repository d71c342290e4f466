// Stand-in for android-gif-drawable's GifDrawable (its native decoder cannot load on the JVM).
// It accepts only GIF files and shows their first frame, decoded by android's own BitmapFactory.
package pl.droidsonroids.gif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class GifDrawable extends BitmapDrawable {

	public GifDrawable(String filePath) throws IOException {
		super(decodeFirstFrame(filePath));
	}

	private static Bitmap decodeFirstFrame(String filePath) throws IOException {
		byte[] head = new byte[4];
		InputStream in = new FileInputStream(filePath);
		try {
			if (in.read(head) != 4 || !"GIF8".equals(new String(head, "US-ASCII"))) {
				throw new IOException("not a GIF: " + filePath);
			}
		} finally {
			in.close();
		}
		Bitmap frame = BitmapFactory.decodeFile(filePath);
		if (frame == null) {
			throw new IOException("GIF cannot be decoded: " + filePath);
		}
		return frame;
	}
}
