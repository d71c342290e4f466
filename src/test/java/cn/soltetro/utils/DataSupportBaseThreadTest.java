package cn.soltetro.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.soltetro.protocol.PlayUrlData;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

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
	public void aDataTypeReportedBeforeTheWaitIsReturnedAtOnce() throws Exception {
		PlayEngineData data = new PlayEngineData();
		data.url_t = "rtsp://127.0.0.1/live";
		StreamDataSupportThread thread = new StreamDataSupportThread(new PlaybackEngine(), data);
		thread.run(); // an rtsp url reports 1004 and ends
		FutureTask<Integer> type = new FutureTask<Integer>(thread::getDataType);
		Thread waiter = new Thread(type);
		waiter.setDaemon(true);
		waiter.start();
		assertEquals(1004, (int) type.get(2, TimeUnit.SECONDS));
	}

	// plays the urls with the first in use; the url that plays in the end
	private static String play(String... urls) throws Exception {
		PlayEngineData data = new PlayEngineData();
		data.url_t = urls[0];
		for (String u : urls) {
			data.playUrlList.add(url(u));
		}
		PlaybackEngine engine = new PlaybackEngine();
		engine.play(data, 0);
		for (int i = 0; i < 100 && PlayManager.getInstance().getPlayState() != 4; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(4, PlayManager.getInstance().getPlayState());
		engine.stop(true);
		return data.url_t;
	}

	@Test
	public void aFailingUrlFallsBackToItsTwinOfTheOtherProtocolAtTheSameAddress() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		AtomicInteger missing = new AtomicInteger();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			int size = ex.getRequestURI().getPath().equals("/ok.mp3") ? 20000 : 0;
			missing.addAndGet(size == 0 ? 1 : 0);
			ex.sendResponseHeaders(size == 0 ? 404 : 200, size == 0 ? -1 : size);
			ex.getResponseBody().write(new byte[size]);
			ex.close();
		});
		server.start();
		String at = "://127.0.0.1:" + server.getAddress().getPort();
		try {
			// rtsp fails in the player: the http url of its address plays
			ShadowMediaPlayer.addException(DataSource.toDataSource("rtsp" + at + "/ok.mp3"), new IOException("no rtsp"));
			assertEquals("http" + at + "/ok.mp3", play("rtsp" + at + "/ok.mp3", "http" + at + "/ok.mp3"));
			// http fails at open: its rtsp twin plays, the http url is not asked again
			assertEquals("rtsp" + at + "/gone.mp3", play("http" + at + "/gone.mp3", "rtsp" + at + "/gone.mp3"));
			assertEquals(1, missing.get());
		} finally {
			server.stop(0);
		}
	}
}
