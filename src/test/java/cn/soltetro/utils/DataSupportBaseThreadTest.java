package cn.soltetro.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.soltetro.protocol.PlayUrlData;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class DataSupportBaseThreadTest {

	static PlayUrlData url(String u) {
		PlayUrlData d = new PlayUrlData();
		d.url = u;
		return d;
	}

	// the urls changeProtocol steps through after deleteProtocol(failed) in this audio mode
	private String urlsAfterFailure(int audioMode, String failed) {
		PlaybackEngine engine = new PlaybackEngine();
		engine.m_audioMode = audioMode;
		engine.playUrlList.add(url("http://a.com/live"));
		engine.playUrlList.add(url("rtsp://a.com/live"));
		engine.playUrlList.add(url("rtsp://b.com/live"));
		PlayEngineData data = new PlayEngineData();
		data.url_t = failed;
		StreamDataSupportThread thread = new StreamDataSupportThread(engine, data);
		thread.deleteProtocol(failed);
		StringBuilder sb = new StringBuilder();
		while (engine.reconnectCount == 0) {
			thread.changeProtocol();
			sb.append(engine.reconnectCount == 0 ? data.url_t + " " : "|");
		}
		return sb.toString();
	}

	@Test
	public void failedUrlKeepsOnlyTheProtocolOfTheAudioModeForItsAddress() {
		// http modes keep the http url of the failed address, other addresses stay
		assertEquals("http://a.com/live rtsp://b.com/live |", urlsAfterFailure(1000, "rtsp://a.com/live"));
		// the rtsp mode keeps the rtsp url
		assertEquals("rtsp://a.com/live rtsp://b.com/live |", urlsAfterFailure(1004, "http://a.com/live"));
		// any other mode keeps every url
		assertEquals("http://a.com/live rtsp://a.com/live rtsp://b.com/live |", urlsAfterFailure(0, "http://a.com/live"));
	}

	@Test
	public void engineMovesFromAFailingUrlToTheNextAndPlays() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		File good = File.createTempFile("chapter", ".mp3");
		try (FileOutputStream out = new FileOutputStream(good)) {
			out.write(new byte[20000]);
		}
		String missing = "file://" + good.getParent() + "/missing.mp3";
		PlayEngineData data = new PlayEngineData();
		data.url_t = missing;
		data.playUrlList.add(url(missing));
		data.playUrlList.add(url("file://" + good.getAbsolutePath()));
		PlaybackEngine engine = new PlaybackEngine();
		engine.play(data, 0);
		assertEquals(3, PlayManager.getInstance().getPlayState());
		for (int i = 0; i < 100 && PlayManager.getInstance().getPlayState() != 4; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(4, PlayManager.getInstance().getPlayState());
		assertEquals("file://" + good.getAbsolutePath(), data.url_t);
		assertEquals(1000, engine.m_audioMode);
		engine.stop(true);
		assertEquals(6, PlayManager.getInstance().getPlayState());
	}
}
