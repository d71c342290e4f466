package cn.soltetro.utils;

import android.content.Context;

import cn.soltetro.protocol.BaseListData;
import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.protocol.PlayUrlData;
import cn.soltetro.stereo.StereoManager;

import java.util.ArrayList;

/**
 * The app's player. It holds the play list (its playIndex is the current programme), the play type
 * (1 live radio, 2 album, 5 radio playback) and the play state (3 loading, 4 playing, 6 stopped,
 * 8 paused). While the box play mode is on (StereoManager.isStereoPlay) play, pause, seek and stop
 * go to the box; otherwise the phone's PlaybackEngine plays.
 */
public class PlayManager {

	public interface IPlayInfoChangeCallback {
		/** play state or programme changed */
		void playInfoChanged();

		/** the list's playIndex changed */
		void playIndexChanged();
	}

	private static PlayManager instance;
	private BaseListData mPlayListData;
	private int mPlayState = 0;
	private ArrayList<IPlayInfoChangeCallback> mCallbacks = new ArrayList<IPlayInfoChangeCallback>();
	private PlaybackEngine mEngine;
	private Context mContext;
	private GeneralBaseData mEngineData;// programme held by the local engine
	private GeneralBaseData mBoxData;// programme last sent to the box
	private double mSeekPos = -1;// seek asked for before the engine holds the programme
	private boolean isAddHistory = false;// the current programme goes to the history once it plays

	public static synchronized PlayManager getInstance() {
		if (instance == null) {
			instance = new PlayManager();
		}
		return instance;
	}

	/**
	 * Plays listData at index; a null list keeps the current one and index -1 keeps its playIndex.
	 */
	public void play(BaseListData listData, int index, Context context) {
		if (listData != null) {
			mPlayListData = listData;
		}
		if (mPlayListData == null) {
			return;
		}
		if (index >= 0 && index != mPlayListData.playIndex) {
			mPlayListData.playIndex = index;
			notifyIndexChanged();
		}
		GeneralBaseData data = getCurPlayData();
		if (data == null) {
			return;
		}
		if (data != mEngineData && data != mBoxData) {
			isAddHistory = true;
		}
		mContext = context.getApplicationContext();
		StereoManager stereoManager = StereoManager.getInstance(mContext);
		if (stereoManager.isStereoPlay()) {
			if (mEngine != null) {
				mEngine.pause(false);
			}
			if (data == mBoxData && mPlayState == 8) {
				stereoManager.resumePlay();
			} else {
				int time = getPlayType() == 1 ? 0 : new PlayPosLog().getPosTime(data);
				stereoManager.play(data, time, false);
				mBoxData = data;
				handlePlaybackEngineMessage(1000, 1, 3);
			}
			stereoManager.startQuery();
		} else {
			if (mEngine == null) {
				mEngine = new PlaybackEngine();
			}
			if (data == mEngineData && mEngine.resume()) {
				if (mSeekPos >= 0) {
					mEngine.seek(mSeekPos);
				}
			} else {
				PlayEngineData engineData = new PlayEngineData();
				engineData.url_t = data.url;
				PlayUrlData urlData = new PlayUrlData();
				urlData.url = data.url;
				engineData.playUrlList.add(urlData);
				mEngineData = data;
				mEngine.play(engineData, mSeekPos >= 0 ? mSeekPos : 0);
			}
			mSeekPos = -1;
		}
	}

	public void pause() {
		if (isStereoPlay()) {
			StereoManager.getInstance(mContext).pause();
		} else if (mEngine != null) {
			mEngine.pause(true);
		}
	}

	/**
	 * @param pos seconds
	 */
	public void seek(double pos) {
		if (isStereoPlay()) {
			StereoManager.getInstance(mContext).seek((int) pos);
		} else if (mEngine != null && mEngineData != null && mEngineData == getCurPlayData()) {
			mEngine.seek(pos);
		} else {
			mSeekPos = pos;
		}
	}

	/**
	 * Pauses the phone's engine only (the box goes on).
	 *
	 * @param isSendState whether the pause (8) is reported as the play state
	 */
	public static void SRVpause(Context context, boolean isSendState) {
		PlayManager pm = getInstance();
		if (pm.mEngine != null) {
			pm.mEngine.pause(isSendState);
		}
	}

	private boolean isStereoPlay() {
		return mContext != null && StereoManager.getInstance(mContext).isStereoPlay();
	}

	/**
	 * what 1000: arg2 is the play state; what 1001: arg1 the position and arg2 the length, in
	 * seconds, logged for the current programme (not for live radio).
	 */
	public void handlePlaybackEngineMessage(int what, int arg1, int arg2) {
		switch (what) {
		case 1000:
			mPlayState = arg2;
			if (arg2 == 4 && isAddHistory) {
				isAddHistory = false;
				new NewHistoryPlayPage().addRecord(mPlayListData);
			}
			for (IPlayInfoChangeCallback callback : new ArrayList<IPlayInfoChangeCallback>(mCallbacks)) {
				callback.playInfoChanged();
			}
			break;
		case 1001:
			if (getPlayType() != 1) {
				new PlayPosLog().savePos(getCurPlayData(), arg1);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Takes over what the box plays: type 0 live radio, 1 radio playback, 2 album, with the
	 * programme at index.
	 */
	public void syncBoxState(int type, BaseListData listData, int index) {
		GeneralBaseData old = getCurPlayData();
		mPlayListData = listData;
		listData.type = type == 0 ? 1 : type == 1 ? 5 : 2;
		listData.playIndex = index;
		mBoxData = getCurPlayData();
		if (old == null || mBoxData == null || old.id == null || !old.id.equals(mBoxData.id)) {
			isAddHistory = true;
		}
		notifyIndexChanged();
		for (IPlayInfoChangeCallback callback : new ArrayList<IPlayInfoChangeCallback>(mCallbacks)) {
			callback.playInfoChanged();
		}
	}

	private void notifyIndexChanged() {
		for (IPlayInfoChangeCallback callback : new ArrayList<IPlayInfoChangeCallback>(mCallbacks)) {
			callback.playIndexChanged();
		}
	}

	public BaseListData getPlayListData() {
		return mPlayListData;
	}

	public GeneralBaseData getCurPlayData() {
		return mPlayListData == null ? null : mPlayListData.getCurPlayData();
	}

	/**
	 * The list's type: 1 live radio, 2 album, 5 radio playback; 0 before anything is played.
	 */
	public int getPlayType() {
		return mPlayListData == null ? 0 : mPlayListData.type;
	}

	public int getPlayState() {
		return mPlayState;
	}

	public void addPlayInfoChangeCallback(IPlayInfoChangeCallback callback) {
		if (!mCallbacks.contains(callback)) {
			mCallbacks.add(callback);
		}
	}

	public void removePlayInfoChangeCallback(IPlayInfoChangeCallback callback) {
		mCallbacks.remove(callback);
	}
}
