package cn.soltetro.utils;

import InternetRadio.all.bean.AnyRadio_ItemPayload;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Reads the stream at playData.url_t into the cache the engine's media player reads from. When a
 * url cannot be opened, its protocol is dropped (deleteProtocol) and the next url is tried
 * (changeProtocol) until the engine's reconnect limit is reached. rtsp/mms streams are not read
 * here: they get data type 1004 and the media player opens them itself.
 */
public class StreamDataSupportThread extends DataSupportBaseThread {
	public static final int MAX_RECONNECT = 2;
	private InputStream mInput;

	public StreamDataSupportThread(PlaybackEngine playbackEngine, PlayEngineData playData) {
		super(playbackEngine, playData);
	}

	/**
	 * 1000 mp3, 1001 aac/mp4, 1002 other data read over http (or file), 1004 rtsp/mms.
	 */
	static int getDataType(String url, String contentType) {
		String u = url.toLowerCase();
		if (u.startsWith("rtsp") || u.startsWith("mms")) {
			return 1004;
		}
		String ct = contentType == null ? "" : contentType.toLowerCase();
		if (ct.contains("mpeg") || u.endsWith(".mp3")) {
			return 1000;
		}
		if (ct.contains("aac") || ct.contains("mp4") || u.endsWith(".aac") || u.endsWith(".m4a")) {
			return 1001;
		}
		return 1002;
	}

	/**
	 * The audio mode deleteProtocol reads for a failed url: 1002 keeps the http url of its
	 * address (an rtsp/mms url failed), 1004 the rtsp one (an http url failed).
	 */
	static int failedMode(String url) {
		return getDataType(url, null) == 1004 ? 1002 : 1004;
	}

	@Override
	public void run() {
		while (!stop) {
			String url = playData.url_t;
			if (getDataType(url, null) == 1004) {
				notifyHaveDataType(1004);
				playbackEngine.onDataReady(this, 1004);
				return;
			}
			InputStream in = null;
			try {
				URLConnection conn = new URL(url).openConnection();
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(15000);
				in = conn.getInputStream();
				mInput = in;
				int type = getDataType(url, conn.getContentType());
				notifyHaveDataType(type);
				playbackEngine.onDataReady(this, type);
			} catch (IOException e) {
				LogUtils.DebugLog("StreamDataSupportThread open failed " + url + " " + e);
				if (stop) {
					return;
				}
				playbackEngine.m_audioMode = failedMode(url);
				deleteProtocol(url);
				changeProtocol();
				if (playbackEngine.reconnectCount > MAX_RECONNECT) {
					playbackEngine.onDataFailed(this);
					return;
				}
				continue;
			}
			byte[] buf = new byte[8192];
			try {
				int n;
				while (!stop && (n = in.read(buf)) > 0) {
					downloadCacheMgr.write(buf, n);
					synchronized (this) {
						while (pause && !stop) {
							wait();
						}
					}
				}
			} catch (Exception e) {
				LogUtils.DebugLog("StreamDataSupportThread read end " + e);
			} finally {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
			downloadCacheMgr.finish();
			return;
		}
	}

	/**
	 * The media player seeks by reading the cache at another position, so the download goes on.
	 */
	@Override
	public void seek(double time) {
		LogUtils.DebugLog("StreamDataSupportThread seek " + time);
	}

	@Override
	public synchronized void Pause() {
		pause = true;
	}

	@Override
	public synchronized void Resume() {
		pause = false;
		notifyAll();
	}

	@Override
	public void Stop() {
		synchronized (this) {
			stop = true;
			notifyAll();
		}
		try {
			if (mInput != null) {
				mInput.close();
			}
		} catch (IOException e) {
		}
		downloadCacheMgr.release();
	}

	/**
	 * The next cached bytes at the cache's read position; null at the end of the stream.
	 */
	@Override
	public AnyRadio_ItemPayload getBuffer(int maxDataSize) {
		byte[] data = new byte[maxDataSize];
		int n = downloadCacheMgr.read(data, maxDataSize);
		if (n <= 0) {
			return null;
		}
		AnyRadio_ItemPayload payload = new AnyRadio_ItemPayload();
		payload.data = data;
		payload.size = n;
		return payload;
	}

	@Override
	public boolean isStop() {
		return stop;
	}
}
