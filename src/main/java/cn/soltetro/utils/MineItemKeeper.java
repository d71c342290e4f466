/*
 * Lazily created singleton that owns the ordered list of MineItemData entries and persists it to a
 * file under the protocol cache path. Construction loads the saved list. If that list is empty or
 * can't be read, five default entries are added and written at once. updateList replaces the list
 * and saves immediately. A Handler can postpone a save by 3000 ms, and a new request restarts that
 * delay.
 */
package cn.soltetro.utils;

import InternetRadio.all.lib.AnyRadioApplication;

import android.os.Handler;
import android.os.Message;

import cn.soltetro.utils.MineItemData.Type;

import java.io.File;
import java.util.ArrayList;

public class MineItemKeeper {
	
	private static final int MSG_WHAT_DELAY = 1000;
 	
	/**
	 * Delay in milliseconds before a postponed save runs.
	 */
	private static final long mDelayTime = 3000;

	/**
	 * Set by the first getInstance call and cleared by destroyInstance.
	 */
	private static MineItemKeeper smKeeper = null;
	
	private String mPath = "" ;
	
	/**
	 * Null until getData first runs; after getData it is never null.
	 */
	private ArrayList<MineItemData> mList = null; 
	
	private MineItemKeeper(){
		mPath = AnyRadioApplication.gFileProtocolCachePath + File.separator
				+ "_mineItem_";
		init();
	}
	
	/**
	 * The file is read only while mList is null, so later calls return the cached list. A read
	 * error or a wrong stored type raises an exception that is caught here, and the method falls
	 * back to an empty list.
	 */
	public ArrayList<MineItemData> getData(){
		try{
			if(mList == null ){
				mList = (ArrayList<MineItemData>)CommUtils.loadObjectData( mPath );
			}
		}catch(Exception e ){
			e.printStackTrace();
			LogUtils.d("getData err " + e);
		}
		
		if(mList == null ){
			mList = new ArrayList<MineItemData>();
		}
		
		LogUtils.d("getData size  "+ mList.size() );
		
		return mList;
	}
	
	private void init(){
		getData();
		if(mList.size() <=0 ){
			initDefaultData();
		}
	}
	
	/**
	 * The order of these adds is the order that is saved and then returned by getData.
	 */
	private void initDefaultData(){
		LogUtils.d("initDefaultData");
		MineItemData data = new MineItemData();
		data.type = Type.RADIO_OREDER;
		data.text = "电台预约";
		mList.add(data);
		
		data =new MineItemData();
		data.type = Type.FOCUS_DJ;
		data.text = "关注主播";
		mList.add(data);
		
		data =new MineItemData();
		data.type = Type.CHATROOM;
		data.text = "优听聊天室";
		mList.add(data);
		
		data = new MineItemData();
		data.type = Type.RADIO_RECORD;
		data.text = "电台录音";
		mList.add(data);
		
		data =new MineItemData();
		data.type = Type.STAR_ALARM;
		data.text = "明星闹钟";
		mList.add(data);
		
		saveData();
	}
	
	public static MineItemKeeper getInstance(){
		if(smKeeper == null){
			smKeeper = new MineItemKeeper();
		}
		return smKeeper; 
	}
	
	/**
	 * The next getInstance builds a new keeper, which reloads the list from the file.
	 */
	public static void destroyInstance() {
		if (smKeeper != null) {
			smKeeper = null;
		}
	}
	
	/**
	 * The list is kept by reference, so the caller's later changes to it are written on the next
	 * save.
	 */
	public void updateList(ArrayList<MineItemData> list ){
		mList = list;
		saveData();
	}
	
	private void delaySaveData(){
		// Removing the pending message first collapses repeated calls into one save, 3 s after the
		// last call.
		mHandler.removeMessages(MSG_WHAT_DELAY);
		mHandler.sendEmptyMessageDelayed(MSG_WHAT_DELAY, mDelayTime);
	}
	
	private synchronized void saveData(){
		for(MineItemData data:mList ){
			LogUtils.d("save " + data.text);
		}
		CommUtils.saveObjectData( mList ,mPath );
	}
	

	/**
	 * A Handler made without a Looper argument binds to the Looper of the constructing thread, so
	 * the first getInstance call must run on a thread that has one.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case MSG_WHAT_DELAY:
				saveData();
				break;

			default:
				break;
			}
		}
	};
}
