/*
 * Mirrors the playback a speaker box reports into the local PlayManager singleton. sync asks
 * StereoUtils for a type from the PlayState and hands types 0, 1 and 2 to their handler. Each
 * handler builds list data and passes it to PlayManager.syncBoxState with that type and an index.
 * sync then always maps the status string to a numeric state. syncBoxPosition forwards progress
 * separately as message 1001.
 */
package cn.soltetro.stereo;

import cn.soltetro.protocol.AlbumChaptersListData;
import cn.soltetro.protocol.ChaptersData;
import cn.soltetro.protocol.RadioDetailsPageData;
import cn.soltetro.protocol.RadioListData;
import cn.soltetro.utils.LogUtils;
import cn.soltetro.utils.PlayManager;
import cn.fensaRo.utils.AlbumPlayName;
import cn.fensaRo.utils.PlayState;
import cn.fensaRo.utils.Position;

import com.alibaba.fastjson.JSON;

public class SyncBoxStatus {
	/**
	 * Message 1000 goes out only when the reported state differs from PlayManager's, so a repeated
	 * report of the same state sends nothing; the comparison line is logged either way.
	 */
	private void onQuery_boxState(int boxState) {
		PlayManager pm = PlayManager.getInstance();
		int pmState = pm.getPlayState();
		if (boxState != pmState) {
			LogUtils.d("onQueryBox live --> send state msg boxState  "+boxState);
			pm.handlePlaybackEngineMessage(1000, 1, boxState);
		}
		LogUtils.d("onQueryBox live pm cur play state "+pmState+" , box state "+boxState);	
	}
	
	
	/*
	 * 同步音响上报的专辑播放状态
	 */
	private void onQuery_album(PlayState playState) {
		// Stays 0 on the fallback path, so a freshly built album list is synced at index 0.
		int playIndex = 0;
		LogUtils.d("sync onQuery_album album id "+playState.id+" url "+playState.url);
		AlbumChaptersListData listData = null;
		// The cast assumes that local play type 2 always holds an AlbumChaptersListData; the list
		// is reused only when its album id equals the "ad" field of the reported name JSON.
		if(PlayManager.getInstance().getPlayType() == 2
				&& ((AlbumChaptersListData)PlayManager.getInstance().getPlayListData()).album.id.equals(
				JSON.parseObject(playState.name.toString(), AlbumPlayName.class).getAd()
				)){
			listData = (AlbumChaptersListData)PlayManager.getInstance().getPlayListData();
			LogUtils.d("sync onQuery_album have "+listData.mList.size() +" playIndex "+listData.playIndex);
			AlbumPlayName	playName = JSON.parseObject(playState.name.toString(), AlbumPlayName.class);
			String detailUrl = StereoUtils.getAlbumDetailsUrl(playName.getAd() , "0" , false);
        	ChaptersData cData = new ChaptersData();
        	cData.id = playName.getCd();
        	cData.name = playName.getCn();
        	cData.details_url = detailUrl;
        	cData.album = listData.album;
        	boolean have = false;
			// The first chapter whose id matches "cd" becomes the selection in both playIndex and
			// listData.playIndex.
			for(int i=0;i<listData.mList.size();i++){
				  LogUtils.d("sync onQuery_album listdata cd "+listData.mList.get(i).id+
						  "--"+cData.id);
				if(listData.mList.get(i).id.equals(cData.id)){
					  playIndex = i;
					listData.playIndex = i;
					have = true;
					break;
				}
			}
			
			LogUtils.d("sync onQuery_album ishave "+have+" playIndex "+listData.playIndex);
			
			// An unknown chapter is appended and selected: with 3 chapters listed it lands at
			// index 3.
			if(!have){
				listData.mList.add(cData);
				listData.playIndex = listData.mList.size()-1;
				playIndex = listData.mList.size()-1;
			}
		}else{
			// This may return null, in which case no list is synced, but the state step in sync
			// still runs.
			listData = StereoUtils.getAlbumDataFromPlayState(playState);
		}
		if( listData != null)	{
			PlayManager.getInstance().syncBoxState(2 , listData , playIndex);
		}
	}

	private void onQuery_radio_playback(PlayState playState) {
		RadioDetailsPageData listData = StereoUtils.getPlayBackDataFromPlayState(playState);
		if( listData != null)	{	
			PlayManager.getInstance().syncBoxState(1 , listData , 0);
		}
	}


	private void onQuery_radio_live(PlayState playState) {
		RadioListData listData = StereoUtils.getLiveDataFromPlayState(playState);
		if( listData != null)	{
			PlayManager.getInstance().syncBoxState(0 , listData , 0);
		}
	}
	/**
	 * Unknown statuses give 0, which onQuery_boxState still sends when it differs from the current
	 * state.
	 */
	private int getBoxState(String status){
		return 
				status.equals("play")?4:
					status.equals("loading")?3:
						status.equals("pause")?8:
							status.equals("stop")?6:
								0;
	}
	public void sync(PlayState playState){
		int type = StereoUtils.getPlayTypeFromPlayState(playState);
		switch(type){
		case 0:
			onQuery_radio_live(playState);
			break;
		case 1:
			onQuery_radio_playback(playState);break;
		case 2:
			onQuery_album(playState);break;
		default:
			break;
		}
		onQuery_boxState(getBoxState(playState.status));
		
	}
	
	/**
	 * Position updates are dropped while the local play type is 1, which is live radio. This is
	 * not the box type 1 (radio playback) of sync(): that is synced as local play type 5, which
	 * takes position updates.
	 */
	public void syncBoxPosition(Position position){
		if(PlayManager.getInstance().getPlayType() != 1){
			LogUtils.d("sync position cur "+position.curr+" total time "+position.total);
				PlayManager.getInstance().handlePlaybackEngineMessage(1001 , position.curr , position.total);
		}
	}
}
