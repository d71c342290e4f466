/*
 * Drives one programme at a time. play stops whatever ran and starts a data thread, whose
 * onDataReady or onDataFailed callbacks are posted to the main thread and ignored unless they come
 * from the current thread. onDataReady builds a MediaPlayer that opens the url itself in mode
 * 1004, and otherwise reads the thread's download cache through CacheDataSource. On a player error
 * the engine releases the player, drops the failed url's protocol and starts a new data thread
 * until reconnectCount exceeds MAX_RECONNECT.
 */
package cn.soltetro.utils;

import InternetRadio.all.bean.AnyRadio_ItemPayload;

import android.media.MediaDataSource;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import cn.soltetro.protocol.PlayUrlData;

import java.util.ArrayList;

/**
 * The phone's player: android.media.MediaPlayer fed by a StreamDataSupportThread. It reports to
 * PlayManager.handlePlaybackEngineMessage on the main thread: (1000, 1, state) with 3 loading,
 * 4 playing, 6 stopped, 8 paused, and (1001, seconds, total seconds) once a second while playing.
 */
public class PlaybackEngine {
	public ArrayList<PlayUrlData> playUrlList = new ArrayList<PlayUrlData>();
	public int m_audioMode = 0;
	public int playUrlIndex = 0;
	public int reconnectCount = 0;

	private Handler mHandler = new Handler(Looper.getMainLooper());
	private MediaPlayer mPlayer;
	private DataSupportBaseThread mDataThread;
	private PlayEngineData mPlayData;
	private int mStartMs = 0;
	private boolean isPrepared = false;
	private boolean isPaused = false;

	/**
	 * Reposts itself each second only while prepared and not paused; pause and releasePlayer
	 * remove it, and onPrepared or resume post it again.
	 */
	private Runnable mPosTask = new Runnable() {
		@Override
		public void run() {
			if (mPlayer != null && isPrepared && !isPaused) {
				report(1001, mPlayer.getCurrentPosition() / 1000, mPlayer.getDuration() / 1000);
				mHandler.postDelayed(this, 1000);
			}
		}
	};

	/**
	 * Starts a programme from startSec seconds.
	 */
	public void play(PlayEngineData data, double startSec) {
		// stop(false) releases any earlier player and data thread without reporting 6, since 3 is
		// reported next.
		stop(false);
		mPlayData = data;
		playUrlList = data.playUrlList;
		playUrlIndex = 0;
		reconnectCount = 0;
		m_audioMode = 0;
		// startSec 12.5 gives mStartMs 12500, which onPrepared seeks to once the player is ready.
		mStartMs = (int) (startSec * 1000);
		isPaused = false;
		report(1000, 1, 3);
		if (data.url_t == null || data.url_t.equals("")) {
			report(1000, 1, 6);
			return;
		}
		startData();
	}

	private void startData() {
		mDataThread = new StreamDataSupportThread(this, mPlayData);
		mDataThread.start();
	}

	/**
	 * From the data thread: the url answers, with this data type.
	 */
	void onDataReady(final DataSupportBaseThread thread, final int dataType) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// A thread replaced by stop or onPlayError can still call back, so a message from
				// it is dropped here.
				if (thread == mDataThread) {
					m_audioMode = dataType;
					openPlayer(thread);
				}
			}
		});
	}

	/**
	 * From the data thread: no url answered.
	 */
	void onDataFailed(final DataSupportBaseThread thread) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (thread == mDataThread) {
					stop(true);
				}
			}
		});
	}

	private void openPlayer(final DataSupportBaseThread thread) {
		mPlayer = new MediaPlayer();
		mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				isPrepared = true;
				if (mStartMs > 0) {
					mp.seekTo(mStartMs);
				}
				// A pause during preparation leaves the player prepared but not started, and
				// resume starts it later.
				if (!isPaused) {
					mp.start();
					report(1000, 1, 4);
					mHandler.post(mPosTask);
				}
			}
		});
		mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				onPlayError();
				// Returning true marks the error handled, so the completion listener is not called
				// as well.
				return true;
			}
		});
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				report(1001, mp.getDuration() / 1000, mp.getDuration() / 1000);
				stop(true);
			}
		});
		try {
			// rtsp/mms urls get mode 1004 and the data thread reads nothing for them, so the
			// player opens the url itself.
			if (m_audioMode == 1004) {
				mPlayer.setDataSource(mPlayData.url_t);
			} else {
				mPlayer.setDataSource(new CacheDataSource(thread));
			}
			mPlayer.prepareAsync();
		} catch (Exception e) {
			LogUtils.PST(e);
			onPlayError();
		}
	}

	/**
	 * The player could not play the url: drop its protocol, move to the next url and start again,
	 * until the reconnect limit.
	 */
	private void onPlayError() {
		// The url and thread are taken before releasePlayer and Stop run, because deleteProtocol
		// and changeProtocol are then called on that same thread and url.
		String url = mPlayData.url_t;
		DataSupportBaseThread thread = mDataThread;
		if (thread == null) {
			return;
		}
		releasePlayer();
		thread.Stop();
		m_audioMode = StreamDataSupportThread.failedMode(url);
		thread.deleteProtocol(url);
		thread.changeProtocol();
		// startData builds a new thread over the same mPlayData, so it opens whatever url_t holds
		// by then.
		if (reconnectCount > StreamDataSupportThread.MAX_RECONNECT) {
			stop(true);
		} else {
			startData();
		}
	}

	private void releasePlayer() {
		mHandler.removeCallbacks(mPosTask);
		isPrepared = false;
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
	}

	/**
	 * @param isReport whether PlayManager is told of the pause (8)
	 */
	public void pause(boolean isReport) {
		// Without a data thread the engine holds no programme, so nothing is paused and no state
		// is reported.
		if (mDataThread == null) {
			return;
		}
		isPaused = true;
		mHandler.removeCallbacks(mPosTask);
		if (mPlayer != null && isPrepared) {
			report(1001, mPlayer.getCurrentPosition() / 1000, mPlayer.getDuration() / 1000);
			mPlayer.pause();
		}
		mDataThread.Pause();
		if (isReport) {
			report(1000, 1, 8);
		}
	}

	/**
	 * Goes on with the paused programme; false when the engine holds none.
	 */
	public boolean resume() {
		if (mDataThread == null) {
			return false;
		}
		isPaused = false;
		mDataThread.Resume();
		if (mPlayer != null && isPrepared) {
			mPlayer.start();
			report(1000, 1, 4);
			mHandler.post(mPosTask);
		} else {
			// No prepared player means the programme is still loading, so 3 is reported and
			// onPrepared will start playback.
			report(1000, 1, 3);
		}
		return true;
	}

	public void seek(double sec) {
		if (mPlayer != null && isPrepared) {
			mPlayer.seekTo((int) (sec * 1000));
		} else {
			mStartMs = (int) (sec * 1000);
		}
		if (mDataThread != null) {
			mDataThread.seek(sec);
		}
	}

	public void stop(boolean isReport) {
		releasePlayer();
		if (mDataThread != null) {
			mDataThread.Stop();
			mDataThread = null;
		}
		if (isReport) {
			report(1000, 1, 6);
		}
	}

	private void report(int what, int arg1, int arg2) {
		PlayManager.getInstance().handlePlaybackEngineMessage(what, arg1, arg2);
	}

	/**
	 * The media player's bytes: read from the data thread's cache at the asked position.
	 */
	private static class CacheDataSource extends MediaDataSource {
		private final DataSupportBaseThread thread;

		CacheDataSource(DataSupportBaseThread thread) {
			this.thread = thread;
		}

		@Override
		public synchronized int readAt(long position, byte[] buffer, int offset, int size) {
			if (size == 0) {
				return 0;
			}
			thread.downloadCacheMgr.seekRead(position);
			AnyRadio_ItemPayload payload = thread.getBuffer(size);
			if (payload == null) {
				return -1;
			}
			System.arraycopy(payload.data, 0, buffer, offset, payload.size);
			return payload.size;
		}

		@Override
		public long getSize() {
			// -1 tells MediaPlayer the length is unknown, as for a live stream.
			return -1;
		}

		@Override
		public void close() {
		}
	}
}
