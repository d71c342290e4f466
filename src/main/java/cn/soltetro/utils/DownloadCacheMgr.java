package cn.soltetro.utils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 缓存: the bytes a data thread downloads for the engine, kept in a temporary file so the media
 * player can read them at any position. A read waits until the bytes have arrived or the download
 * has ended.
 */
public class DownloadCacheMgr {
	private PlaybackEngine playbackEngine;
	private PlayEngineData playData;
	private long startPos = 0;// stream position of the first cached byte
	private File cacheFile;
	private RandomAccessFile cache;
	private long written = 0;
	private long readPos = 0;
	private boolean finished = false;

	public void setPlaybackEngine(PlaybackEngine playbackEngine, PlayEngineData playData, int startPos) {
		this.playbackEngine = playbackEngine;
		this.playData = playData;
		this.startPos = startPos;
	}

	public synchronized void write(byte[] buf, int len) throws IOException {
		if (finished) {
			return;
		}
		if (cache == null) {
			cacheFile = File.createTempFile("play", ".cache");
			cache = new RandomAccessFile(cacheFile, "rw");
		}
		cache.seek(written);
		cache.write(buf, 0, len);
		written += len;
		notifyAll();
	}

	/**
	 * Moves the read position to a stream position.
	 */
	public synchronized void seekRead(long position) {
		readPos = position - startPos;
	}

	/**
	 * Reads up to max bytes at the read position; -1 once the download has ended before it.
	 */
	public synchronized int read(byte[] buf, int max) {
		while (readPos >= written && !finished) {
			try {
				wait();
			} catch (InterruptedException e) {
				return -1;
			}
		}
		if (readPos < 0 || readPos >= written || cache == null) {
			return -1;
		}
		int n = (int) Math.min(max, written - readPos);
		try {
			cache.seek(readPos);
			cache.readFully(buf, 0, n);
		} catch (IOException e) {
			LogUtils.PST(e);
			return -1;
		}
		readPos += n;
		return n;
	}

	/**
	 * The download has ended: readers get what is cached, then the end.
	 */
	public synchronized void finish() {
		finished = true;
		notifyAll();
	}

	public synchronized void release() {
		finish();
		try {
			if (cache != null) {
				cache.close();
			}
		} catch (IOException e) {
		}
		cache = null;
		if (cacheFile != null) {
			cacheFile.delete();
		}
		LogUtils.DebugLog("DownloadCacheMgr release " + (playData == null ? "" : playData.url_t)
				+ " engine " + playbackEngine);
	}
}
