/*
 * Keeps the app's in-memory picture of Wi-Fi speaker boxes and their scenes, and connects it to
 * WifiBoxManager, which does the device I/O. Device events arrive in handleMessage on the main
 * looper and go out to registered UI handlers as message codes, while database work and list
 * merges run on short-lived threads under lockSeceneObj. The box list is built from stored boxes
 * plus scan results, after which autoConnectStereo may open a connection. A successful connect
 * sets the box clock, reads its state and volume, and pulls its alarms to merge into the scene
 * list. Playback can be switched between phone and box, and while box mode is on a 15-second poll
 * keeps the two in step.
 */
package cn.soltetro.stereo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.soltetro.alarm.PreferencesUtils;
import cn.soltetro.protocol.AlbumChaptersListData;
import cn.soltetro.protocol.AlbumDetailsPage;
import cn.soltetro.protocol.AlbumDetailsPageData;
import cn.soltetro.protocol.BaseListData;
import cn.soltetro.protocol.ChaptersData;
import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.protocol.ProgramData;
import cn.soltetro.protocol.RadioData;
import cn.soltetro.protocol.RadioDetailsPageData;
import cn.soltetro.protocol.UploadAlbumData;
import cn.soltetro.stereo.data.StereoConnect;
import cn.soltetro.stereo.data.StereoScene;
import cn.soltetro.stereo.db.StereoDBManager;
import cn.soltetro.utils.LogUtils;
import cn.soltetro.utils.PlayManager;
import cn.soltetro.utils.PlayPosLog;
import cn.fensaRo.utils.AlarmData;
import cn.fensaRo.utils.AlbumPlayName;
import cn.fensaRo.utils.BackPlayName;
import cn.fensaRo.utils.DevInfo;
import cn.fensaRo.utils.KeyInfo;
import cn.fensaRo.utils.LivePlayName;
import cn.fensaRo.utils.PlayState;
import cn.fensaRo.utils.WifiBoxManager;

import com.alibaba.fastjson.JSON;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class StereoManager implements Handler.Callback {
	/**
	 * The one shared manager. release() sets it back to null, so the next getInstance call builds
	 * a fresh manager with a fresh main-looper handler.
	 */
	private static StereoManager instance;
    /**
     * Replaced on every getInstance call, so every later WifiBoxManager and StereoDBManager lookup
     * uses whichever context was passed last.
     */
    private static Context m_Context = null;
    public static String TAG = "StereoManager";
    /**
     * These codes go out as Message.what, either to every registered UI handler through
     * sendMessageToUI or, for the MY_ codes, DISCONNECT_TIMER and GET_LOACL_SENCEN_QUER, only to
     * mHandler so that handleMessage runs them on the main thread.
     */
    public static final int SAVE_SCENE_SUCESS = 16178;
    public static final int SAVE_STEREO_SUCESS = 16179;
	public static final int DELETE_STEREO_SUCESS = 16180;
	public static final int DELETE_STEREO_FAIL = 16181;
	public static final int SCENE_LIST_CHANGE = 16190;
	public static final int STEREO_LIST_CHANGE = 16392;
	public static final int CONNECT_STEREO_OK = 16393;
	public static final int SMART_STEREO_OK = 16394;
	public static final int SMART_STEREO_FAIL = 16395;
	public static final int STEREO_NO_CONNECT = 16396;
	public static final int MY_DELETE_STEREO_SUCESS = 16397;
	public static final int MY_DELETE_STEREO_FAIL = 16398;
	public static final int MY_SAVE_STEREO_SUCESS = 16399;
	public static final int STEREO_DISCONNECT = 16400;
	public static final int DISCONNECT_TIMER = 16401;
	public static final int GET_LOACL_SENCEN_QUER = 16402;
    
    /**
     * Same value as STEREO_NO_CONNECT, so the DISCONNECT that disConnect() posts to mHandler is
     * handled by the STEREO_NO_CONNECT case, which closes the drag floating view.
     */
    public static final int DISCONNECT = 16396;
    
    /**
     * Sent in arg1 of SAVE_SCENE_SUCESS, with the saved scene itself in obj.
     */
    public static final int SAVE_SUCESS_DATA = 1;
    public static final int SAVE_SUCESS_LIST = 2;
    /**
     * UI listeners, each of which gets its own copy of every broadcast. mHandler is this manager's
     * own handler, bound to the main looper, which receives both WifiBoxManager events and the
     * codes the manager posts to itself.
     */
    private List<Handler> mHandlers = new ArrayList<Handler>();
    private Handler mHandler;
    
    /**
     * Serialises the worker threads that touch the database and the lists. Java monitors are
     * re-entrant, so notifyDeviceData can call getLocalStereoList while it already holds this
     * lock.
     */
    private Object lockSeceneObj = new Object();

    /** Changed only under lockSeceneObj, the lock the device scan merges it under. */
    private List<StereoConnect> stereoList = new ArrayList<StereoConnect>();
    /**
     * getLocalSeceneData and querAlarmDataList replace this list with a fresh database copy, so a
     * reference taken earlier from getSceneList can go stale.
     */
    private List<StereoScene> sceneList = new ArrayList<StereoScene>();
    /**
     * Non-null while a box is connected. CONNECT_BOX_OK sets it, and disConnect and release clear
     * it. Alarm, autoconnect, query-poll and play-mode checks all use it as their test for a
     * connection.
     */
    private DevInfo connectDevInfo = null;
    /**
     * Lets only the first TOAST_SUCCESS after smartConfigDevice become SMART_STEREO_OK. The
     * handler clears it, so later toasts are ignored.
     */
    private boolean isSendSmartConfig = false;
    /**
     * Set by requestData and cleared in the finally of the next notifyDeviceData, so only that one
     * scan also merges in every stored box.
     */
    private boolean isInit = false;
    /**
     * Alarms read from the connected box, plus any that setAlarm adds. querAlarmDataList empties
     * it and QUERY_ALARM refills it; setAlarm sends the whole list back to the box.
     */
    private List<AlarmData> querArmDatas = new ArrayList<AlarmData>();
    
	/**
	 * Becomes true in syncClickLogic and false in disConnect and release. While it is true,
	 * parsePlayState shows nothing and PLAY_STATE events are handed to SyncBoxStatus instead.
	 */
	public boolean isSync;
	private SyncBoxStatus mSyncBoxStatus;
	/**
	 * Replaced on each type-2 sencePlay call; case 200 in handleMessage reads whichever page was
	 * set last.
	 */
	private AlbumDetailsPage sencePlayPage;
    /**
     * The query timer polls every 15 s while box play mode lasts. The disconnect timer fires once
     * after 30 s unless it is cancelled.
     */
    private Timer queryTimer;
    private TimerTask queryTask;
    private Timer disconnectTimer;
    private TimerTask disconnectTask;

	public boolean isSync() {
		return isSync;
	}

	public void setSync(boolean isSync) {
		this.isSync = isSync;
	}
    
    
    /**
     * Creates the manager on the first call only; later calls return the same object, and the
     * context passed to them affects only m_Context.
     */
    public static StereoManager getInstance(Context context) {
    	m_Context = context;
    	if (instance == null ) {
    		instance = new StereoManager(context);
    	} 
        return instance;
    }
    
	public StereoManager(Context context) {
		 super();
	     Log.d(TAG,"StereoManager init");
	     // Binding to the main looper makes handleMessage run on the UI thread whichever thread
	     // builds the manager. Registering the handler with WifiBoxManager is what routes device
	     // events here.
	     mHandler = new Handler(context.getApplicationContext().getMainLooper(),this);
		 WifiBoxManager.getInstance(context).addHandler(mHandler);
	    }
	
    public void smartConfigDevice(String ssid,String password){
    	WifiBoxManager.getInstance(m_Context).smartConfigDevice(ssid, password);
    	// Marks that a smart-config attempt is in flight, so the next TOAST_SUCCESS is reported as
    	// SMART_STEREO_OK.
    	isSendSmartConfig = true;
    }
	
    /**
     * The handler is registered twice: here for this manager's broadcasts, and with WifiBoxManager
     * for raw device codes. A null handler stays out of the local list but is still passed on to
     * WifiBoxManager.
     */
    public void addHandler(Handler handler){
    	if (handler !=null ) {
			mHandlers.add(handler);
		}
    	WifiBoxManager.getInstance(m_Context).addHandler(handler);
    }
    
    public void removeHandler(Handler handler){
    	mHandlers.remove(handler);
    	WifiBoxManager.getInstance(m_Context).removeHandler(handler);
    }
    

    /**
     * Unregisters the handler in both places and cancels any smart-config attempt still running in
     * WifiBoxManager.
     */
    public void destory(Handler handler){
    	removeHandler(handler);
    	WifiBoxManager.getInstance(m_Context).cancleSmartConfig();
    }
    
    /**
     * Resets the connection and sync state, drops the singleton and all listeners, and stops the
     * disconnect timer. Exceptions in this cleanup are swallowed, and WifiBoxManager.release still
     * runs afterwards.
     */
    public void release(){
         try {
        	isSync = false;
	    	connectDevInfo = null;
	    	instance = null;
	    	stereoList.clear();
	    	mHandlers.clear();
	    	mHandler = null;
	    	cancelDisconnectTimer();
        } catch (Exception e) {
        }
    	WifiBoxManager.getInstance(m_Context).release();
    }

    /**
     * An Android Message can be queued only once, so each handler gets a fresh copy made with
     * copyFrom rather than the caller's instance.
     */
    private void sendMessageToUI(Message msg){
        for (int i = 0; i < mHandlers.size(); i++) {
        	Message message = new Message();
            message.copyFrom(msg);
            mHandlers.get(i).sendMessage(message);
		}
    }
    
    /**
     * Drops pending messages with this code from every registered UI handler; mHandler's own queue
     * is left alone.
     */
    private void removeMessage(int what){
        for (int i = 0; i < mHandlers.size(); i++) {
            mHandlers.get(i).removeMessages(what);
		}
    }
    
   /**
    * Writes the scene on a new thread under the lock, then announces SAVE_SCENE_SUCESS with the
    * scene in obj. A null scene does nothing and sends no message.
    */
   public void saveSceneData(final StereoScene ssData){
    	if (ssData != null) {
			new Thread( new Runnable() {
				@Override
				public void run() {
		            synchronized (lockSeceneObj) {
		            	StereoDBManager.getInstance(m_Context).addSence(ssData);
		            	Message message = new Message();
		            	message.what = SAVE_SCENE_SUCESS;
		            	message.obj = ssData;
		            	message.arg1 = SAVE_SUCESS_DATA;
		            	sendMessageToUI(message);
					}
				}
			}).start();
		}
    }
   
   /**
    * Stores the box on a worker thread and sends SAVE_STEREO_SUCESS. Then, still holding the lock,
    * it merges the box into stereoList through saveStereoDataNotify, which posts
    * STEREO_LIST_CHANGE.
    */
   public void saveStereoData(final StereoConnect saveData){
	    if (saveData != null) {
			new Thread( new Runnable() {
				@Override
				public void run() {
		            synchronized (lockSeceneObj) {
		            	StereoDBManager.getInstance(m_Context).addBox(saveData);
		            	Message message = new Message();
		            	message.what = SAVE_STEREO_SUCESS;
		            	sendMessageToUI(message);
				        saveStereoDataNotify(saveData);
					}
				}
			}).start();
		}
    }
   
   /**
    * Removes the box from the database on a worker thread. Listeners always get
    * DELETE_STEREO_SUCESS or DELETE_STEREO_FAIL, and the matching MY_ code goes to mHandler so the
    * toast, and on success the disconnect, run on the main thread.
    */
   public void deleteStereoData(final StereoConnect deleteData){
	    if (deleteData != null) {
			new Thread( new Runnable() {
				@Override
				public void run() {
				    boolean isDelete = false;
		            synchronized (lockSeceneObj) {
		            	isDelete = StereoDBManager.getInstance(m_Context).deleteBox(deleteData);
		            	if (isDelete) {
			            	 StereoConnect delete = null;
			                 // The loop does not break, so with duplicate MACs the last match is
			                 // the one removed here.
			                 for (StereoConnect item : stereoList) {
			 					if(item !=null && item.getMac()!=null  && item.getMac().equals(deleteData.getMac())  ){
			 						delete = item;
			 					}
			 				}
			                 
			                 if (delete != null) {
				            	 stereoList.remove(delete);
				            	 
					            Message message = new Message();
					            message.what = STEREO_LIST_CHANGE;
					            sendMessageToUI(message);
				            }
				            Message message = new Message();
				            message.what  = DELETE_STEREO_SUCESS;
		                    sendMessageToUI(message);
		                    
			            	Message m = Message.obtain();
			            	m.what= MY_DELETE_STEREO_SUCESS;
			            	mHandler.sendMessage(m);
			                
				        	// Removes one more entry with the same MAC if there is one, and posts
				        	// STEREO_LIST_CHANGE again even when nothing is left to remove.
				        	deleteStereoDataNotify(deleteData);
						}else{
				            Message message = new Message();
				            message.what  = DELETE_STEREO_FAIL;
		                    sendMessageToUI(message);
		                    
			            	Message m = Message.obtain();
			            	m.what= MY_DELETE_STEREO_FAIL;
			            	mHandler.sendMessage(m);
						}
					}
				}
			}).start();
		}
    }
   
   /**
    * Runs on each FIND_DEVICE_INFO: it merges WifiBoxManager's scan results into stereoList on a
    * worker thread, then tries to auto-connect. All exceptions are swallowed, and the finally
    * still clears isInit and calls autoConnectStereo.
    */
   public void notifyDeviceData(){
       new Thread(new Runnable() {
    
       @Override
           public void run() {
               synchronized (lockSeceneObj) {
               try {
                   // The stored boxes must be in the list first, or a stored box found here would
                   // count as new: before requestData's loading thread, or on the main screen, where
                   // nothing calls requestData.
                   getLocalStereoList();
                   List<DevInfo> devListAll = WifiBoxManager.getInstance(m_Context).getDevList();
                   if (devListAll != null && devListAll.size() > 0) {
                       List<StereoConnect> addList = new ArrayList<StereoConnect>();
                       List<StereoConnect> reLocation = new ArrayList<StereoConnect>();
                       for (DevInfo devInfo : devListAll) {
                       	boolean isAdd = true;
                           Iterator<StereoConnect> iterator = stereoList.iterator();
                           while (iterator.hasNext()) {
                           	StereoConnect item = iterator.next();
                               // For a known box, scan data is applied first and the stored local
                               // fields are laid over it, then the merged box is saved back and
                               // queued to move to the front.
                               if(devInfo !=null && item !=null && item.getMac()!=null  && item.getMac().equals(devInfo.devMacString) ){
                                   item.updateforDevice(devInfo);
                                   dataToMeFromDb(item);
                                   StereoDBManager.getInstance(m_Context).addBox(item);
                                   isAdd = false;
                                   item.setIsSearch(true);
                                   reLocation.add(item);
                                   break;
                               }
                           }
                           if (isAdd) {
                       	    StereoConnect addStereoData = new StereoConnect();
                       	    addStereoData.setIsSearch(true);
                       	    addStereoData.updateforDevice(devInfo);
                       	    addList.add(addStereoData);
                           }
                       }

                       // New boxes end up first, then the known boxes seen in this scan, then the
                       // rest. For example, with [A,B,C] and a scan finding C and D, the list goes
                       // to [A,B], then [C,A,B], then [D,C,A,B].
                       stereoList.removeAll(reLocation);
                       stereoList.addAll(0, reLocation);

                       stereoList.addAll(0, addList);
                       
                       Message message = new Message();
                       message.what = STEREO_LIST_CHANGE;
                       sendMessageToUI(message);
                   }

                   // Only on the first scan after requestData, stored boxes the scan did not find
                   // are added at the end, and listed boxes with a stored row get updateforLocal.
                   if (isInit) {
                       List<StereoConnect> dbList = StereoDBManager.getInstance(m_Context).getBoxs();
                       if (dbList != null && dbList.size() > 0) {
                           List<StereoConnect> addList = new ArrayList<StereoConnect>();
                           Iterator<StereoConnect> iterator = dbList.iterator();
                           while (iterator.hasNext()) {
                               StereoConnect dbData = iterator.next();
                               boolean isAdd = true;
                               Iterator<StereoConnect> iterator2 = stereoList.iterator();
                               while (iterator2.hasNext()) {
                                   StereoConnect item = iterator2.next();
                                   if(dbData !=null && item !=null && item.getMac()!=null  && item.getMac().equals(dbData.getMac()) ){
                                       item.updateforLocal(dbData);
                                       isAdd = false;
                                       break;
                                   }
                               }
                               if (isAdd) {
                           	       addList.add(dbData);
                               }
                            }
                            stereoList.addAll(addList);
                            Message message = new Message();
                            message.what = STEREO_LIST_CHANGE;
                            sendMessageToUI(message);
                       }
                   }
               } catch (Exception e) {
               } finally{
                   // autoConnectStereo runs while the lock is still held, so it sees the merged
                   // list. It runs even when the merge threw.
                   if (isInit) {
                       isInit = false;
                   }
                   autoConnectStereo();
               }
               }
              }
       }).start();
   }

   /**
    * Updates the first entry with the same MAC in place, or appends the box if none matches.
    * Listeners get STEREO_LIST_CHANGE either way.
    */
   public void saveStereoDataNotify(StereoConnect saveData){
    	if (saveData != null) {
    		boolean isadd = true;
    		for (StereoConnect stereoConnect : stereoList) {
				if(stereoConnect !=null && stereoConnect.getMac()!=null  && stereoConnect.getMac().equals(saveData.getMac())  ){
					stereoConnect.update(saveData);
					isadd = false;
					break;
				}
			}
    		if (isadd) {
				stereoList.add(saveData);
			}
    		
            Message message = new Message();
            message.what  = STEREO_LIST_CHANGE;
            sendMessageToUI(message);
		} 	
    }
   
   /**
    * deleteData must be non-null, because its MAC is read for each entry. Only the first matching
    * entry is removed, and the change message is posted even when nothing matched.
    */
   public void deleteStereoDataNotify(StereoConnect deleteData){
    	StereoConnect subData = null;
		for (StereoConnect stereoConnect : stereoList) {
			if(stereoConnect !=null && stereoConnect.getMac()!=null  && stereoConnect.getMac().equals(deleteData.getMac())  ){
				 subData = stereoConnect;
				break;
			}
		}
		if (subData != null) {
			stereoList.remove(subData);
		}
		
        Message message = new Message();
        message.what  = STEREO_LIST_CHANGE;
        sendMessageToUI(message);
    }
   
   /**
    * Lays the stored local fields for this MAC over the object. A null MAC or a missing database
    * row leaves it unchanged.
    */
   public void dataToMeFromDb(StereoConnect mData){
	   if (mData!= null  && mData.getMac() != null) {
		   StereoConnect dbData =  StereoDBManager.getInstance(m_Context).getBox(mData.getMac());
		   if (dbData != null) {
			mData.updateforLocal(dbData);
		  }
	   }
  }
   
   /**
    * Replaces sceneList with the stored scenes and posts SCENE_LIST_CHANGE. If the database read
    * throws, the list and listeners are left untouched.
    */
   public void getLocalSeceneData(){
       synchronized (lockSeceneObj) {
           try {
        	   sceneList = StereoDBManager.getInstance(m_Context).getSence();
        	   Message message = new Message();
        	   message.what  = SCENE_LIST_CHANGE;
        	   sendMessageToUI(message);
           } catch (Exception e) {
           }
	   }
   }
   
   /**
    * Loads stored boxes only when the list is empty; otherwise the database result is dropped.
    * STEREO_LIST_CHANGE is posted from the finally, so it goes out even after an error.
    */
   public void getLocalStereoList(){
       synchronized (lockSeceneObj) {
           try {
        	   List<StereoConnect> dbList = StereoDBManager.getInstance(m_Context).getBoxs();
        	   if (stereoList != null && stereoList.size() == 0) {
        		   stereoList.addAll(dbList);
        	   }
          } catch (Exception e) {
          } finally{
        	    Message message = new Message();
        	    message.what  = STEREO_LIST_CHANGE;
        	    sendMessageToUI(message);
          }
		}
   }
   
   /**
    * 分类从设备端查询过来的闹铃并更新
    */
   public void querAlarmUpdateSenceList(){
	   // Does nothing while no box is connected. Each queried alarm updates the first scene of
	   // this box with the same bindkey; alarms with no such scene become new scenes tagged with
	   // the connected MAC.
	   if (connectDevInfo != null ) {
			List<StereoScene> addList = new ArrayList<StereoScene>();
		   for (AlarmData data : querArmDatas) {
			   boolean isUpdate = false;
			   for (StereoScene secene : sceneList) {
			       // data.key must be non-null here; a throw reaches the QUERY_ALARM catch and
			       // ends the merge partway through.
			       if (data.key.equals(secene.getBindkey()) && isCurDevScene(secene)) {
			    	   secene.syncAlarmData(data);
			    	   isUpdate = true;
			    	   break;
				 }
			   }
			   // New scenes get a fresh id from StereoUtils and are added only to the in-memory
			   // list; nothing in this method calls StereoDBManager.
			   if (!isUpdate) {
				   StereoScene addData = new StereoScene();
				   addData.setId(StereoUtils.getid());
				   addData.syncAlarmData(data);
				   addData.setStereomac(connectDevInfo.devMacString);
				   addList.add(addData);
			   }
		  }
		   sceneList.addAll(addList);
    	   Message message = new Message();
    	   message.what  = SCENE_LIST_CHANGE;
    	   sendMessageToUI(message);
		   // The whole scene list is passed, not only the added scenes, so every scene whose
		   // source number is above 3 is queried again.
		   querAddSenceSouceInfo(sceneList);
	   }
   }
   
   /**
    * 查询新增scene的内容
    * @param addList
    */
   public void querAddSenceSouceInfo(List<StereoScene> addList){
	   // Asks the box for the binding of each key above 3. "SOURCE5" becomes 5 and calls
	   // queryBind(5), "SOURCE2" is skipped, and a key such as "SOURCEx" fails the parse and is
	   // skipped in the catch.
	   if (addList != null) {
		   for (StereoScene scene : addList) {
			   if (scene != null && !TextUtils.isEmpty(scene.bindkey)) {
		         try {
		        	String indexStr = scene.bindkey.replace("SOURCE", "");
					int index = Integer.parseInt(indexStr);
					if (index > 3) {
						queryBind(index);
					}
				} catch (Exception e) {
				}	
			  }
		  }
	   }
   }
   
   
   /**
    * Applies a QUERY_BIND_OK reply to the first scene of the connected box whose bindkey equals
    * the reply's source. Listeners get SCENE_LIST_CHANGE even when no scene matched.
    */
   public void querySenceSouceInfoSync(KeyInfo info){
	   if (info != null) {
	       for (StereoScene secene : sceneList) {
	      	   if (secene != null && !TextUtils.isEmpty(secene.bindkey)) {
	      		 if(secene.bindkey.equals(info.source) && isCurDevScene(secene)){
	      		   secene.syncQueryBind(info);
	      		   break;
				 }
			   }
			}
	       Message message = new Message();
	       message.what  = SCENE_LIST_CHANGE;
	       sendMessageToUI(message);
	   }
   }
   
   /** Keys are counted per box: only scenes of the connected box, or of none, take its alarms and sources. */
   private boolean isCurDevScene(StereoScene scene) {
	   return TextUtils.isEmpty(scene.stereomac) || (connectDevInfo != null && scene.stereomac.equals(connectDevInfo.devMacString));
   }
   
   /**
    * Shows the box's current item in the pull floating view only when not syncing and the status
    * is "play"; playState.status must be non-null.
    */
   public void parsePlayState(PlayState playState){
         if (!isSync&& playState != null && playState.status.equals("play")) {
        	 try {
        		String title = "";
        		String desc = "";
        		String date = "";
        		// StereoUtils.turnUrlType picks the name layout. Type 0 gives only a title, 1 adds
        		// a date, and 2 adds a description. Any other value leaves all three empty, and
        		// the view is still started with those empty strings.
        		int urlType = StereoUtils.turnUrlType(playState.name);
        		switch (urlType) {
				case 0:
					LivePlayName livePlayName = JSON.parseObject(playState.name.toString(), LivePlayName.class);
					title = livePlayName.getCnm();
					break;
				case 1:
					BackPlayName backPlayName = JSON.parseObject(playState.name.toString(), BackPlayName.class);
					title = backPlayName.getCnm();
					date = backPlayName.getPda();
					break;
				case 2:
					AlbumPlayName albumPlayName = JSON.parseObject(playState.name.toString(), AlbumPlayName.class);
					title = albumPlayName.getAn();
					desc = albumPlayName.getCn();
					break;
				}
        		FloatingWindowManager.getInstance().startPullFloatingView(title, desc, date);
        	} catch (Exception e) {
        		e.printStackTrace();
			}
         }
   }
   
   /**
    * Builds two unsaved scenes with fresh ids, each with a seven-entry date array, an "H:mm" time
    * and isradio 1. sencePlay handles only types 0 and 2, so playing one of these sends nothing.
    */
   public List<StereoScene> creatDefaultSeceneData(){
	   List<StereoScene> defaultData = new ArrayList<StereoScene>();
	   StereoScene scenetest1 = new StereoScene();
	   scenetest1.setId(StereoUtils.getid());
	   scenetest1.setName("卧室-清晨问候");
	   scenetest1.setSceneimage("##image1##");
	   scenetest1.setDate(new int[]{0,0,0,1,1,1,0});
	   scenetest1.setTime("8:20");
	   scenetest1.setColumnname("中国之声");
	   scenetest1.setIsradio(1);
	   scenetest1.column_playMode = 0;
	   
	   StereoScene scenetest2 = new StereoScene();
	   scenetest2.setId(StereoUtils.getid());
	   scenetest2.setName("卧室-睡前暖心");
	   scenetest2.setSceneimage("##image2##");
	   scenetest2.setDate(new int[]{1,1,1,1,1,1,0});
	   scenetest2.setTime("21:20");
	   scenetest2.setColumnname("中国之声");
	   scenetest2.setIsradio(1);
	   scenetest2.column_playMode = 0;
	   
	   
	   defaultData.add(scenetest1);
	   defaultData.add(scenetest2);
	   return defaultData;
   }
   
   public void clearDevList(){
	   WifiBoxManager.getInstance(m_Context).clearDevList();
   }
   
   /**
    * Returns the live list, not a copy; worker threads change it under lockSeceneObj.
    */
   public List<StereoConnect> getStereoList(){
	   return stereoList;
   }
   
   public List<StereoScene> getSceneList(){
	   return sceneList;
   }
   
   public List<DevInfo> getWifiManagerDevInfoList(){
	   return WifiBoxManager.getInstance(m_Context).getDevList();
   }
   
   /**
    * Clears the box list and the scan list on the caller's thread, then sets isInit so the next
    * scan also merges in all stored boxes. Stored scenes and boxes load on a new thread.
    */
   public void requestData(){
       stereoList.clear();
	   clearDevList();
	   isInit = true;
	   new Thread(new Runnable() {
		
		public void run() {
			getLocalSeceneData();
	    	getLocalStereoList();
		}
	}).start();
   }
   
   /**
    * An empty MAC does nothing. Otherwise, on a worker thread, any current connection is dropped
    * first, then the device is chosen and the socket opened; the outcome comes back as
    * CONNECT_BOX_OK or CONNECT_BOX_FAILED.
    */
   public void connectStereo(final String mac,final String ip,final String port){
	   if (!TextUtils.isEmpty(mac)) {
		   new Thread(new Runnable() {
			
			public void run() {
				  disConnect();
  				  WifiBoxManager.getInstance(m_Context).setCurDev(mac);
  				  WifiBoxManager.getInstance(m_Context).ConnectSocket(ip, port);
			}
		}).start();
	   }
   }
   
   /**
    * Runs only when no box is connected and the scan list is not empty. It takes the first box, in
    * stereoList order, that is in the scan, has getAutomatic() of 0, and is not already the
    * current device.
    */
   public void autoConnectStereo(){
	   List<DevInfo> devListAll = WifiBoxManager.getInstance(m_Context).getDevList();
	   DevInfo curdevInfo = WifiBoxManager.getInstance(m_Context).getCurDev();
	  
	   if (devListAll != null && devListAll.size() != 0 && connectDevInfo == null) {
		    StereoConnect outoData = null;
			for (StereoConnect item : stereoList) {
				for (DevInfo info : devListAll) {
					if (info !=null && item !=null && info.devMacString != null&& info.devMacString.equals(item.getMac())&& item.getAutomatic() == 0 && (curdevInfo == null || !info.devMacString.equals(curdevInfo.devMacString))) {
						 outoData = item;
						break;
					}
				}
				if (outoData != null) {
					break;
				}
			}
			if (outoData != null) {
				// Chosen at once, so the next scan sees it as the current device and does not
				// start a second connect while this one runs.
				WifiBoxManager.getInstance(m_Context).setCurDev(outoData.mac);
				connectStereo(outoData.mac,outoData.IPString,outoData.PortString);
			}
		}
   }
   
   public DevInfo getCurDev(){
	   return connectDevInfo;
   }
   
   /**
    * connectDevInfo is cleared first, so querAlarmDataList empties the alarms and reloads scenes
    * without asking the now-closed box for alarms. The DISCONNECT self-message closes the drag
    * floating view, and phone play mode is restored.
    */
   public void disConnect(){
	  connectDevInfo = null;
	  querAlarmDataList();
	  isSync = false;
	  WifiBoxManager.getInstance(m_Context).disConnect();
	  mHandler.sendEmptyMessage(DISCONNECT);
	  PreferencesUtils.writeBoolean(m_Context, StereoConstant.PLAY_MODE,
				StereoConstant.PLAY_MODE_BOOLEAN, false);
	  FloatingWindowManager.getInstance().flushPlayModelView();
   }
   
   
   @SuppressLint("SimpleDateFormat") 
   public void setDeviceTime(){
	   // The box clock string is weekday:HH:mm:ss with Monday as 1 and Sunday as 7. Calendar
	   // counts Sunday as 1, so a Wednesday at 14:05:09 goes 4, then 3, and is sent as
	   // "3:14:05:09".
	   long millis = System.currentTimeMillis();
	   Calendar c=Calendar.getInstance();
	   c.setTimeInMillis(millis);
	   int curWeek = c.get(Calendar.DAY_OF_WEEK);
	   curWeek = curWeek - 1;
	   if (curWeek <= 0) {
		   curWeek = 7;
	   }
	   Log.d(TAG, "curWeek=" + curWeek);
	   SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
	   String clockTime = formatter.format(new Date(millis));
	   Log.d(TAG, "t1=" + clockTime);
	   String time = curWeek+ ":"+clockTime;
	   Log.d(TAG, "time=" + time);
       WifiBoxManager.getInstance(m_Context).Set_Dev_Time(time);	   
   }
   
   /**
    * Binds a live source to a key only when StreopUtils returns a KeyInfo; any exception is
    * printed and the bind is skipped.
    */
   public void bindKeyLive(final String id,final int source,final String url,final int urlType,final LivePlayName keyLivePlayName){
	try {
		KeyInfo keyInfo =StereoUtils.getBindLiveKeyInfo(id, source, url, urlType, keyLivePlayName);
		if (keyInfo != null ) {
			WifiBoxManager.getInstance(m_Context).Bind_Source(keyInfo);
		}	
	} catch (Exception e) {
		 e.printStackTrace();
	}
   }
   
   public void bindKeyPlayBack(final String id,final int source,final String url,final int urlType,final BackPlayName keyBackPlayName){
	   try {
		   KeyInfo keyInfo = StereoUtils.getBindPlayBackKeyInfo(id, source, url, urlType, keyBackPlayName);
		   if (keyInfo != null ) {
			   WifiBoxManager.getInstance(m_Context).Bind_Source(keyInfo);
			}
	  } catch (Exception e) {
		e.printStackTrace();
	}
   }
   
   /**
    * Unlike the live and playback variants, the KeyInfo goes to Bind_Source without a null check.
    */
   public void bindKeyAlbum(final String id,final int source,final String url,final int urlType,final AlbumPlayName keyAlbumPlayName){
	   try {
		    KeyInfo keyInfo = StereoUtils.getAlbumKeyInfo(id, source, url, urlType, keyAlbumPlayName);
			WifiBoxManager.getInstance(m_Context).Bind_Source(keyInfo);
	  } catch (Exception e) {
		e.printStackTrace();
	}
}
   
   /**
    * The reply arrives in handleMessage as QUERY_BIND_OK.
    */
   public void queryBind(final int index){
	   WifiBoxManager.getInstance(m_Context).Query_Source(index);
   }
   
   public void play(JSONObject name,String id,String url,int urlType,boolean resume){
	   WifiBoxManager.getInstance(m_Context).Play(name,id,url,urlType,resume);
   }
   
   /**
    * Works from the box's current play state. Pause sends its URL; play resends its name, id and
    * URL with urlType 0 and resume set. Any exception, such as a missing state, is swallowed.
    */
   public void playOrPause(boolean isPlay){
	   try {
		PlayState playState = WifiBoxManager.getInstance(m_Context).getCurPlayState();
		JSONObject name = playState.name;
		String id =  playState.id;
		if (!isPlay) {
			WifiBoxManager.getInstance(m_Context).Pause(playState.url);
		}else {
			int urlType = 0;
			WifiBoxManager.getInstance(m_Context).Play(name,id,playState.url,urlType,true);
		}
	} catch (Exception e) {
	}
   }
   
   public void  setDevName(String name){
	   if (!TextUtils.isEmpty(name)) {
		   WifiBoxManager.getInstance(m_Context).Set_Dev_Name(name);
	   }
   }
   
   /**
    * The saved play-mode flag counts only while a box is connected; isStereoPlaySave returns the
    * flag alone.
    */
   public boolean isStereoPlay(){
	   boolean isStereoPlay = PreferencesUtils.getBoolean(m_Context, 
				StereoConstant.PLAY_MODE,
				StereoConstant.PLAY_MODE_BOOLEAN, false);
	   return (isStereoPlay && connectDevInfo != null);
   }
   
   public boolean isStereoPlaySave(){
	   return PreferencesUtils.getBoolean(m_Context, 
				StereoConstant.PLAY_MODE,
				StereoConstant.PLAY_MODE_BOOLEAN, false);
   }
   
   /**
    * Sets bindkey to "SOURCE" plus the key before saving, so bindAlarm's clash check uses that
    * same key. The save runs on its own thread, so the bind may reach the box before the row is
    * written.
    */
   public void senceSaveLogic(StereoScene Sence,int key){
	   Sence.bindkey = "SOURCE" + key;
	   saveSceneData(Sence);
	   bindAlarm(Sence, key);
   }

   public int getnumber(String mac, String SenceId) {
       return StereoDBManager.getInstance(m_Context).getSencenumber(mac, SenceId); 
   }
   
    /**
     * Binds the scene's column to the key's source on the box. If jsonName is not valid JSON the
     * name stays unset and the bind still goes out.
     */
    public void bindAlarm(StereoScene Sence,int key) {
        if (Sence != null) {
            KeyInfo keyInfo = new KeyInfo();
            try {
                keyInfo.name = new JSONObject(Sence.jsonName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            keyInfo.id = Sence.columnId;
            keyInfo.urlType = Sence.isradio;
            // For scene type 2 the URL gets the "SOLTETRO:" prefix. Other types are sent
            // unchanged.
            if (Sence.isradio == 2) {
                keyInfo.url = "SOLTETRO:" + Sence.columnurl;
            } else {
                keyInfo.url = Sence.columnurl;
            }
            keyInfo.source = "SOURCE" + key;
            WifiBoxManager.getInstance(m_Context).Bind_Source(keyInfo);
        }
        // An alarm is set only for a scene with a time whose time is not already taken by another
        // key's alarm.
        if (Sence != null && !TextUtils.isEmpty(Sence.time) && isSetAlarm(Sence.time, Sence.bindkey)) {
            setAlarm(Sence, key);
        }
    }
   
   /**
    * Updates the alarm already held for this key, or appends one, then sends the whole list to the
    * box. With [SOURCE4 at 8:20], key 5 at 7:00 appends a second entry and both are sent; key 4
    * instead changes the existing entry.
    */
   public void setAlarm(StereoScene Sence,int key){
	   if (querArmDatas != null) {
		   boolean isAdd = true;
			String keyStr = "SOURCE" + key;
			for (Iterator<AlarmData> iterator = querArmDatas.iterator(); iterator.hasNext();) {
				AlarmData data = iterator.next();
				if (data != null && data.key != null) {
					if (data.key.equals(keyStr)) {
						data.key = keyStr;
						data.week_repeat = Sence.getDate();
						data.time = Sence.time;
						data.repeat = !StereoUtils.isNoSetAlarmTime(Sence.date);
						isAdd = false;
						break;
					}
				}
			}
			if (isAdd) {
				AlarmData adddata = new AlarmData();
				adddata.key = keyStr;
				adddata.week_repeat = Sence.getDate();
				adddata.time = Sence.time;
				adddata.repeat =  !StereoUtils.isNoSetAlarmTime(Sence.date);
				querArmDatas.add(adddata);
			}
			WifiBoxManager.getInstance(m_Context).Set_Dev_Alarm(querArmDatas,connectDevInfo);
	   }
   }

    /**
     * Starts the alarm refresh chain. The alarms are dropped and the scenes reloaded; if a box is
     * connected, GET_LOACL_SENCEN_QUER sends Query_Dev_Alarm, and its QUERY_ALARM reply refills
     * the list and merges it into the scenes.
     */
    public void querAlarmDataList() {
        querArmDatas.clear();
        synchronized (lockSeceneObj) {
            try {
                sceneList = StereoDBManager.getInstance(m_Context).getSence();
                Message message = new Message();
                message.what = SCENE_LIST_CHANGE;
                sendMessageToUI(message);

                if (getCurDev() != null) {
                    mHandler.sendEmptyMessage(GET_LOACL_SENCEN_QUER);
                }
            } catch (Exception e) {
            }
        }
    }
    
     /*
      *  获取从设备端查询到的闹铃列表
      */
     public List<AlarmData> getAlarmDataList(){
   	  // The live list, so callers see later clears, refills and additions.
   	  return querArmDatas;
     }
     
     /**
      * True when no queried alarm of another key than the scene's own has this exact time. With
      * alarms at "8:20" and "21:20", "8:20" gives false and "7:00" gives true. An empty alarm list
      * gives true.
      */
     public boolean isSetAlarm(String time, String key){
    	 boolean  isSetAlarm = true;
    	if (querArmDatas.size() != 0) {
    		isSetAlarm = true;
			Iterator<AlarmData> iterator = querArmDatas.iterator();
			while (iterator.hasNext()) {
				AlarmData data = iterator.next();
				if (data != null) {
					// The scene's own key is skipped, so re-saving a scene at its current time
					// still passes: with SOURCE4 at 8:20, ("8:20", "SOURCE4") gives true.
					// data.time and data.key must be non-null.
					if (data.time.equals(time) && !data.key.equals(key)) {
						isSetAlarm = false;
						break;
					}
				}
			}
		}
    	 
    	 return isSetAlarm;
     }
     
     /**
      * new Handler() takes the calling thread's looper, so this must be called on a looper thread.
      * The box state is captured before the phone pauses and applied 500 ms later; box play mode
      * is then saved and the 15-second poll started.
      */
     public void syncClickLogic(){
	   isSync = true;
           final PlayState playState = WifiBoxManager.getInstance(m_Context).getCurPlayState();
           PlayManager.SRVpause(m_Context, true);
           new Handler().postDelayed(new Runnable() {
               
           @Override
               public void run() {
                   onQueryBoxState(playState);
               }
           }, 500);

	   PreferencesUtils.writeBoolean(m_Context, StereoConstant.PLAY_MODE,
				StereoConstant.PLAY_MODE_BOOLEAN, true);
	   
	   FloatingWindowManager.getInstance().flushPlayModelView();
	   startQuery();
     }
     
     /**
      * Flips between box and phone using the saved flag. Going to the phone seeks to the logged
      * position, except for play type 1. Both directions pause first, write the new flag, then
      * call play on PlayManager.
      */
     public void playSwitchLogic(){
	   boolean isStereoPlay = StereoManager.getInstance(m_Context).isStereoPlaySave();
	   if (isStereoPlay) {             //播放转手机
	            PlayManager.getInstance().pause();
	            PreferencesUtils.writeBoolean(m_Context, StereoConstant.PLAY_MODE,
	    				StereoConstant.PLAY_MODE_BOOLEAN, false);
	            if (PlayManager.getInstance().getPlayType() != 1) {
	                PlayPosLog posLog = new PlayPosLog();
	                GeneralBaseData playData = PlayManager.getInstance().getCurPlayData();
	                double pos = posLog.getPos(playData);
					LogUtils.d("toPlay box to phone seek pos == " + pos);
	                PlayManager.getInstance().seek(pos);
	            }
	            PlayManager.getInstance().play(null, -1, m_Context);
	    } else {                       // 播放转智能音箱
	    	    PlayManager.getInstance().pause();
	    	    PlayManager.getInstance().handlePlaybackEngineMessage(1000,1,8);
	            PreferencesUtils.writeBoolean(m_Context, StereoConstant.PLAY_MODE,
	    				StereoConstant.PLAY_MODE_BOOLEAN, true);
	            PlayManager.getInstance().play(null, -1, m_Context);
	    }
	   FloatingWindowManager.getInstance().flushPlayModelView();
    }
     
     /**
      * Only one countdown at a time: a second call while one is pending does nothing. After 30 s,
      * DISCONNECT_TIMER tears the connection down on the main thread.
      */
     public void startDisconnectTimer(){
    	 if (disconnectTimer == null) {
    		    disconnectTimer = new Timer();
				disconnectTask = new TimerTask() {
					public void run() {
						mHandler.sendEmptyMessage(DISCONNECT_TIMER);
					}
				};

				disconnectTimer.schedule(disconnectTask, 30000);
		}
     }
     
     /**
      * Both objects are cancelled and set to null, so the next startDisconnectTimer builds a fresh
      * pair.
      */
     public void cancelDisconnectTimer(){
    	 if (disconnectTimer != null) {
			disconnectTimer.cancel();
			disconnectTimer = null;
		}
		if (disconnectTask != null) {
			disconnectTask.cancel();
			disconnectTask = null;
		}
     }
     
     /**
      * With a box connected, a report naming that box cancels the countdown, and one naming any
      * other MAC starts it. With no connection it does nothing.
      */
     public void stereoDisconnetLogic(String mac){
    	 if (connectDevInfo != null && connectDevInfo.devMacString != null) {
			if(connectDevInfo.devMacString.equals(mac)){
				cancelDisconnectTimer();
			}else{
				startDisconnectTimer();
			}
		}
     }
    
	/**
	 * Runs on the main looper. It always returns false, so Handler.handleMessage also runs, which
	 * does nothing for the plain Handler built in the constructor.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		  switch (msg.what) {
			case WifiBoxManager.DEVICE_NAME:
				// Needs a connected box. The new name is merged with the stored fields and saved,
				// which also updates stereoList.
				if (connectDevInfo != null) {
					connectDevInfo.devNameString = WifiBoxManager.getInstance(m_Context).getDeviceName();
                    StereoConnect saveData = new StereoConnect().updateforDevice(connectDevInfo);
                    dataToMeFromDb(saveData);
                    saveStereoData(saveData);
                    Toast.makeText(m_Context, "修改成功", Toast.LENGTH_SHORT).show();
			   }
				break;
			// The connected info comes from the "CurDevInfo" bundle entry. The finally still asks
			// for state and volume, sets the clock and starts the alarm refresh, even when reading
			// that entry threw.
			case WifiBoxManager.CONNECT_BOX_OK:
				FloatingWindowManager.getInstance().startDragFloatingView();
				try {
					DevInfo info = (DevInfo)msg.getData().getSerializable("CurDevInfo");
					this.connectDevInfo = info;
					WifiBoxManager.getInstance(m_Context).setCurDev(info.devMacString);
					StereoConnect saveData = new StereoConnect().updateforDevice(info);
					Message hMsg = new Message();
					hMsg.what = CONNECT_STEREO_OK;
					sendMessageToUI(hMsg);
					Toast.makeText(m_Context, "连接成功", Toast.LENGTH_SHORT).show();
                    dataToMeFromDb(saveData);
                    saveStereoData(saveData);
                } catch (Exception e) {
				} finally{
					//初始化获取数据
					WifiBoxManager.getInstance(m_Context).Get_Dev_State();
					WifiBoxManager.getInstance(m_Context).GetVolume();
					setDeviceTime();
					querAlarmDataList();                    
			    }
				break;
			case WifiBoxManager.CONNECT_BOX_FAILED:
				Toast.makeText(m_Context, "连接失败", Toast.LENGTH_SHORT).show();
				break;
			case WifiBoxManager.FIND_DEVICE_INFO:
				notifyDeviceData();
				break;
			case WifiBoxManager.PLAY_STATE: {
				PlayState playState = WifiBoxManager.getInstance(m_Context).getCurPlayState();
				boolean isStereoPlay = getInstance(m_Context).isStereoPlaySave();
				// While syncing in box mode, each state other than "loading" is copied to the
				// phone; parsePlayState runs for every state but returns early while syncing.
				if (isSync && isStereoPlay && playState != null && !playState.status.equals("loading")) {
					onQueryBoxState(playState);
				}
				parsePlayState(playState);
				break;
			}
			case WifiBoxManager.PLAY_OK:
			case WifiBoxManager.PAUSE_OK:
				WifiBoxManager.getInstance(m_Context).Get_Dev_State();
				break;
			case WifiBoxManager.BIND_OK:
                Log.d(TAG,"BIND_OK");
				break;
			case WifiBoxManager.SEEK_OK:
                Log.d(TAG,"SEEK_OK");
                PlayManager.getInstance().handlePlaybackEngineMessage(1000,1,4);
				break;
			case WifiBoxManager.SETTIME_OK:
                Log.d(TAG,"SETTIME_OK");
				break;
			case WifiBoxManager.SETTIME_FAILED:
				Toast.makeText(m_Context, "设置时间失败", Toast.LENGTH_SHORT).show();
				break;
			case WifiBoxManager.SETAlARM_OK:
                Log.d(TAG,"SETAlARM_OK");
				break;
			case WifiBoxManager.QUERY_ALARM:
                Log.d(TAG,"QUERY_ALARM");
                try {
                	querArmDatas.clear();
                	// msg.obj is expected to be a List of AlarmData; any other type throws, and
                	// the catch leaves the list cleared.
                	querArmDatas.addAll((List<AlarmData>)msg.obj);
                	querAlarmUpdateSenceList();
                } catch (Exception e) {
				}
				break;
			// Only source numbers above 3 update scenes, matching the numbers
			// querAddSenceSouceInfo asks about.
			case WifiBoxManager.QUERY_BIND_OK:
				try {
					KeyInfo info = (KeyInfo)msg.obj;
					if (info != null) {
						String indexStr = info.source.replace("SOURCE", "");
						int index = Integer.parseInt(indexStr);
						if (index > 3) {
							querySenceSouceInfoSync(info);
						}
				   }
			   } catch (Exception e) {
			   }
				break;
			// Positions are forwarded only in box play mode while connected, and only after
			// SyncBoxStatus exists from a sync or a PLAY_STATE event.
			case WifiBoxManager.GET_POSITION:
				if (isStereoPlay() && mSyncBoxStatus != null) {
					mSyncBoxStatus.syncBoxPosition(WifiBoxManager.getInstance(m_Context).getPosition());
				}
				break;
			// Re-posted as DISCONNECT_TIMER so a dropped socket uses the same teardown as an
			// expired countdown.
			case WifiBoxManager.DEVICE_DISCONNECT:
				mHandler.sendEmptyMessage(DISCONNECT_TIMER);
				break;
			case STEREO_NO_CONNECT:
				FloatingWindowManager.getInstance().destoryDragFloatingView();
				break;
			case WifiBoxManager.TOAST_SUCCESS:
				if (isSendSmartConfig) {
					isSendSmartConfig = false;
					Message hMsg = new Message();
					hMsg.what = SMART_STEREO_OK;
					sendMessageToUI(hMsg);
				}
				break;
			// Runs on the main thread for the toast, and disconnects whichever box is connected,
			// not only the deleted one.
			case MY_DELETE_STEREO_SUCESS:
				Toast.makeText(m_Context, "删除设备成功", Toast.LENGTH_SHORT).show();
				disConnect();
				break;
			case MY_DELETE_STEREO_FAIL:
				Toast.makeText(m_Context, "删除设备失败", Toast.LENGTH_SHORT).show();
				break;
			// Stops the countdown, disconnects, tells listeners with STEREO_DISCONNECT and shows a
			// toast.
			case DISCONNECT_TIMER:
				cancelDisconnectTimer();
				disConnect();
				Message disconnectMsg = new Message();
				disconnectMsg.what = STEREO_DISCONNECT;
				sendMessageToUI(disconnectMsg);
				Toast.makeText(m_Context, "音箱已断开连接", Toast.LENGTH_SHORT).show();
				break;
			case GET_LOACL_SENCEN_QUER:
				WifiBoxManager.getInstance(m_Context).Query_Dev_Alarm();
				break;
			// Reads sencePlayPage, which only sencePlay() assigns for type-2 scenes. It plays the
			// first chapter from position 0 as urlType 2 without resume; an album with no chapters
			// plays nothing.
			case 200:
				if (sencePlayPage.mData.size() > 0 && sencePlayPage.mData.get(0).mData.mList.size() > 0) {
					AlbumDetailsPageData detailData = sencePlayPage.mData.get(0);
					AlbumChaptersListData listData = detailData.mData;
					GeneralBaseData firstData = listData.mList.get(0);
					String details_url = StereoUtils.getAlbumDetailsUrl(listData, "1", true);
					try {
						AlbumPlayName name = JSON.parseObject(firstData.name, AlbumPlayName.class);
						String ad = name.getAd();
						String cd = name.getCd();
						String an = name.getAn();
						String chapterName = name.getCn();
						String url = firstData.steroPlayUrl;
						int nowPosition = 0;
						JSONObject albumJson = StereoUtils.getAlbumJSONObject(ad,
 							cd, an, chapterName, url,nowPosition);
						play(albumJson, ad,details_url,2,false);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;

			default:
				break;
			}
		return false;
	}
	
	/**
	 * SyncBoxStatus is created on first use and then reused; a null state is ignored.
	 */
	private void onQueryBoxState(PlayState playState) {
		if (playState != null) {
			if (mSyncBoxStatus == null) {
				mSyncBoxStatus = new SyncBoxStatus();
			}
			mSyncBoxStatus.sync(playState);
		}
	}
	
	 /**
	  * Type 2 starts an album details request for the first page, with mHandler as its callback,
	  * and playback starts when case 200 arrives. Type 0 plays the live column at once. Other
	  * types do nothing.
	  */
	 public void sencePlay(StereoScene scene,boolean isResume){
		  if (scene != null) {
			  int type = scene.isradio;
			  switch (type) {
				case 2:
					UploadAlbumData uploadAlbumData = new UploadAlbumData();
	                uploadAlbumData.amd = scene.columnId;
	                uploadAlbumData.tid = "1";
	                uploadAlbumData.pno = "1";
	                uploadAlbumData.cst = "1";
	                uploadAlbumData.csb = "desc";
	                sencePlayPage = new AlbumDetailsPage("", uploadAlbumData, mHandler, null,false);
	                sencePlayPage.refresh(uploadAlbumData);
	                 Log.d(TAG,"scene.columnurl=" + scene.columnurl);
					break;
				case 0:
					JSONObject liveJson = StereoUtils.getLivePlayJosnObject(scene.columnId,scene.columnname);
					play(liveJson,scene.columnId,scene.columnurl,0,isResume);
					break;
			  }
		  }
	  }
	 
	 /**
	  * The scene must be non-null; the box is paused by the scene's column URL.
	  */
	 public void senceStop(StereoScene scene){
		 WifiBoxManager.getInstance(m_Context).Pause(scene.columnurl);
	 }
	 

	/**
	 * Sends the phone's current item to the box according to PlayManager's play type: 1 live as
	 * urlType 0, 2 album chapter as urlType 2 starting at time, and 5 programme playback as
	 * urlType 1. A type or data class that does not match sends nothing.
	 */
	public void play(GeneralBaseData curPlayData, int time,
			boolean isResume) {
		int type = PlayManager.getInstance().getPlayType();
		LogUtils.d("toPlay type " + type);
		if (type == 1) {
			if(curPlayData instanceof RadioData){
				RadioData rd = (RadioData)	curPlayData;
				JSONObject liveJson = StereoUtils.getLivePlayJosnObject(rd.id,rd.name);
				play(liveJson,rd.id,rd.url,0,isResume);
			}
		} else if (type == 2) {
			// details_url stays empty unless the play list is an AlbumChaptersListData.
			if(curPlayData instanceof ChaptersData){
				String details_url = "";
				BaseListData bld = PlayManager.getInstance().getPlayListData();
				if (bld instanceof AlbumChaptersListData) {
					AlbumChaptersListData listData = (AlbumChaptersListData)bld;
					details_url = StereoUtils.getAlbumDetailsUrl(listData,"1", true);
				}
				ChaptersData cd = (ChaptersData)curPlayData;
				String chapterName = cd.name;
				String aName = cd.album.name;
				String url = cd.url;
				String cid = cd.id;
				String aid = cd.album.id;
				JSONObject albumJson = StereoUtils.getAlbumJSONObject(aid,cid,aName,chapterName,url,time);
				play(albumJson,aid,details_url,2,isResume);
			}
		}else if(type == 5){
			BaseListData playListData = PlayManager.getInstance().getPlayListData();
			if (playListData instanceof RadioDetailsPageData) {
				RadioDetailsPageData radioDetails = (RadioDetailsPageData) playListData;
				String  url = curPlayData.url;
				String radioName = radioDetails.radio.name;
				String cid = radioDetails.radio.id;
				String pid = curPlayData.id;
				String pda = ((ProgramData)curPlayData).backDate;
				String pbn = curPlayData.name;
				JSONObject backPlayJson = StereoUtils.getPlayBackJosnObject(cid,radioName,pid,pda,pbn);
				play(backPlayJson,pid,url,1,isResume);
			}
 
		}
	}

	/**
	 * Restarts polling: an old timer is stopped first, then a new task is scheduled 15 s out and
	 * every 15 s after that.
	 */
	public void startQuery() {
		if (queryTimer != null) {
			stopQuery();
		}
		if (queryTask == null) {
			// stopQuery sets the task to null because a cancelled TimerTask cannot be scheduled
			// again, so a new one is built here.
			queryTask = new TimerTask() {

				@Override
				public void run() {
					doQuery();
				}
			};
		}
		if (queryTimer == null) {
			queryTimer = new Timer();
			queryTimer.schedule(queryTask, 15000L,
					15000L);
		}

	}

	/**
	 * Asks the box's state and position (logged as the phone's); stops its own timer once the
	 * device is gone or stereo play mode is off.
	 */
	public void doQuery() {
		// doQuery runs on the Timer thread, and both calls only send requests. Replies come back
		// as WifiBoxManager events.
		if (connectDevInfo != null && isStereoPlaySave()) {
			WifiBoxManager.getInstance(m_Context)
					.Get_Dev_State();
			WifiBoxManager.getInstance(m_Context).Get_Position();
		} else {
			stopQuery();
		}
	}

	public void stopQuery() {
		if (queryTimer != null) {
			queryTimer.cancel();
			queryTimer = null;
		}
		if (queryTask != null) {
			queryTask.cancel();
			queryTask = null;
		}
	}
	
	/**
	 * The engine message goes out before the box seek, and SEEK_OK later sends a second engine
	 * message.
	 */
	public void seek(int seek){
		PlayManager.getInstance().handlePlaybackEngineMessage(1000,1,3);
		WifiBoxManager.getInstance(m_Context).Seek(seek);
	}
	
	public void stopPlay(){
		PlayManager.getInstance().handlePlaybackEngineMessage(1000,1,6);
	}
	
	/**
	 * Resends the current item to the box at its logged position with resume set.
	 */
	public void resumePlay(){
		GeneralBaseData data = PlayManager.getInstance().getCurPlayData();
		PlayPosLog posLog = new PlayPosLog();
		play(data,posLog.getPosTime(data),true);
		PlayManager.getInstance().handlePlaybackEngineMessage(1000,1, 4);
	}
	
	/**
	 * The phone engine is signalled first, then the box is paused by the URL it reports; with no
	 * box play state only the engine message is sent.
	 */
	public void pause(){ 
		LogUtils.d("switch stereoManager pause() ");
		PlayManager.getInstance().handlePlaybackEngineMessage(1000,1 ,  8);
		PlayState playState = WifiBoxManager.getInstance(m_Context).getCurPlayState();
		if(playState != null){
			WifiBoxManager.getInstance(m_Context).Pause(playState.url);
		}
	}
 }
