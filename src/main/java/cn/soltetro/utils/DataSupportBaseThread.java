/*
 * Abstract base for threads that feed audio to a PlaybackEngine; subclasses supply seek, pause,
 * resume, stop and getBuffer. A consumer blocks in getDataType on the waitForDataType monitor
 * until a subclass calls notifyHaveDataType. The base also keeps a filtered list of fallback play
 * URLs: deleteProtocol rebuilds it from the engine's full list after a URL fails, and
 * changeProtocol walks it using playbackEngine.playUrlIndex, writing the next URL into
 * playData.url_t. The constructor binds a new DownloadCacheMgr to the same engine and play data.
 */
package cn.soltetro.utils;

import InternetRadio.all.bean.AnyRadio_ItemPayload;

import cn.soltetro.protocol.PlayUrlData;

import java.util.ArrayList;

public abstract class DataSupportBaseThread extends Thread {
	protected boolean stop = false;
	protected boolean pause = false;
	protected PlaybackEngine playbackEngine;
	protected PlayEngineData playData;
	/**
	 * Monitor shared by getDataType and notifyHaveDataType; the constructor replaces the null with
	 * a fresh object, so both methods rely on construction having run.
	 */
	public Object waitForDataType = null;
	/** 0 until notifyHaveDataType supplies one of the types 1000-1004. */
	private int dataType = 0;
	
	/**
	 * 保存可供使用的协议
	 */
	private ArrayList<PlayUrlData> mPlayUrlList = new ArrayList<PlayUrlData>();
	
	protected DownloadCacheMgr downloadCacheMgr = null;// 缓存
	
	public DataSupportBaseThread(PlaybackEngine playbackEngine,PlayEngineData playData){
		this.playbackEngine = playbackEngine;
		this.playData = playData;
		stop = false;
		waitForDataType = new Object();
        downloadCacheMgr =  new DownloadCacheMgr();
        downloadCacheMgr.setPlaybackEngine(playbackEngine, playData, 0);
	}
	public abstract void seek(double time);

	public abstract void Pause();

	public abstract void Resume(); 

	public abstract void Stop(); 

	public abstract AnyRadio_ItemPayload getBuffer(int maxDataSize); 

	public abstract boolean isStop();

	/**
	 * Waits on waitForDataType until notifyHaveDataType supplies the type; returns at once when it
	 * already has.
	 */
	public synchronized int getDataType() {
		LogUtils.DebugLog("PlayEngineManager getDataType wait begin ");
		synchronized (waitForDataType) {
			if (dataType == 0) {
				ObjectUtils.Wait(waitForDataType);
			}
		}
		LogUtils.DebugLog("PlayEngineManager getDataType end type "+dataType);

		return dataType;
	}

	protected void notifyHaveDataType(int dataType) {
		// The type is set before the notify so that woken waiters, and later callers, read the new
		// value.
		this.dataType = dataType;
		LogUtils.DebugLog("PlayEngineManager notifyHaveDataType this.dataType "+this.dataType);
		ObjectUtils.NotifyAll(waitForDataType);
	}
	
	/**
	 * 去除不可用的协议
	 * @param playurl
	 */
	public void deleteProtocol(String playurl){
		mPlayUrlList.clear();
		int colonIndex = playurl.indexOf(":");
		String address = playurl.substring(colonIndex+3, playurl.length());
		int count = playbackEngine.playUrlList.size();
		for(int i = 0;i < count;i++){
			PlayUrlData data = playbackEngine.playUrlList.get(i);
			//只有rtsp和http协议才切换
			String urlString = data.url;
			colonIndex = urlString.indexOf(":");
			String protocol = urlString.substring(0, colonIndex);
			String urladderss=urlString.substring(colonIndex+3, urlString.length());
			if(playbackEngine.m_audioMode==1002||playbackEngine.m_audioMode==1000||playbackEngine.m_audioMode==1001){
				if(CommUtils.existIgnoreCase(urladderss, address)){
					if(CommUtils.equalsIgnoreCase(protocol, "http"))
						mPlayUrlList.add(data);
				}else{
					mPlayUrlList.add(data);
				}
			}else if(playbackEngine.m_audioMode==1004){
				if(CommUtils.existIgnoreCase(urladderss, address)){
					if(CommUtils.equalsIgnoreCase(protocol, "rtsp"))
						mPlayUrlList.add(data);
				}else{
					mPlayUrlList.add(data);
				}
			}else{
				mPlayUrlList.add(data);
			}

		}
		for(int j = 0; j<mPlayUrlList.size();j++){
			LogUtils.DebugLog("changeurl mPlayUrlList " +mPlayUrlList.get(j).url + " mPlayUrlList.size() " + mPlayUrlList.size());
		}
	}
	
	/**
	 * With two entries, index 0 sets url_t to the first and moves to 1, index 1 sets the second
	 * and moves to 2, and the next call only bumps reconnectCount and resets the index to 0
	 * without changing url_t.
	 */
	public void changeProtocol(){
		if(playbackEngine.playUrlIndex <mPlayUrlList.size()){
			playData.url_t = mPlayUrlList.get(playbackEngine.playUrlIndex).url;
			playbackEngine.playUrlIndex ++;
		}else{
			playbackEngine.reconnectCount ++;
			playbackEngine.playUrlIndex = 0;
		}
	}
}
