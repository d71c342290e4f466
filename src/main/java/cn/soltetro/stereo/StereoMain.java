/*
 * Shows scenes and connected speakers in one list and keeps each entry's play flag in step with
 * player events. List-change messages on mHandler fetch fresh lists from the StereoManager
 * singleton. The update methods carry each old entry's isplay onto the matching fetched entry, by
 * id for scenes and by mac for speakers, then replace the local list with a clone. RefreshList
 * hands both lists to the adapter. Play, pause and play-state messages set the current device's
 * connection entry to 0 (playing) or 1, and the menu opens the add-device or new-scene screens.
 */
package cn.soltetro.stereo;

import InternetRadio.all.R;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import cn.soltetro.stereo.data.Stereo;
import cn.soltetro.stereo.data.StereoConnect;
import cn.soltetro.stereo.data.StereoScene;
import cn.soltetro.stereo.db.StereoDBManager;
import cn.soltetro.utils.ActivityUtils;
import cn.fensaRo.utils.DevInfo;
import cn.fensaRo.utils.PlayState;
import cn.fensaRo.utils.WifiBoxManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 音箱控制中心
 * 
 */
public class StereoMain extends StereoBaseActivity
{
	
	ListView myListView;
	StereoAdapter stereoAdapter;

	/**
	 * Public lists owned by this activity; secnelist and connectlist are replaced wholesale, never
	 * edited in place, on each list change.
	 */
	public List<Stereo> datalista = new ArrayList<Stereo>();
	public List<StereoScene> secnelist = new ArrayList<StereoScene>();
	 public List<StereoConnect> connectlist = new ArrayList<StereoConnect>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stereo_main);
		
        mCurActivityShowMenu.add(R.id.menu_set);
        // 退出显示
        mCurActivityShowMenu.add(R.id.menu_exit);

		// 添加设备显示	
        mCurActivityShowMenu.add(R.id.menu_stereo_add);
		
		mCurActivityShowMenu.add(R.id.menu_stereo_sceneadd);
		
		initTitleBar();
		setTitleLeftShow();
		setTitle("音箱控制中心");
		initView();
		// The data request is issued before the adapter exists; initAdapter then creates it with
		// adapterHandler so the adapter can ask for list scrolling.
		StereoManager.getInstance(this).requestData();//请求数据
		initAdapter();// 初始化adapter
		

	}
	
	@Override
    protected void onResume() {
        super.onResume();
    }
    
    /**
     * Message MSG_MOVE_DOWN scrolls the list to the row in arg1. It is ignored once the activity is
     * finishing.
     */
    public Handler adapterHandler = new Handler(){
        public void handleMessage(Message msg) {
            if (!isFinishing()) {
                switch(msg.what){
                case StereoAdapter.MSG_MOVE_DOWN://移动listview到指定位置
                    moveView(msg.arg1);
                    break;
                default:
                    break;
                }
            }
        };
    };
    
    
    /**
     * 移动listview到对应的组
     * 
     * @param position
     */
    private void moveView(int position) {
        // Jumps the list so the row at position is selected; the position comes from msg.arg1 sent
        // by the adapter.
        myListView.setSelection(position);
    }

	/**
	 * 初始化view
	 */
	public void initView()
	{
		myListView = (ListView) this.findViewById(R.id.stereo_listview);
		// A null divider removes the line drawn between rows.
		myListView.setDivider(null);

	}

	/**
	 * 初始化adapter
	 */
	public void initAdapter()
	{
		stereoAdapter = new StereoAdapter(this,adapterHandler);
		myListView.setAdapter(stereoAdapter);
	}
	
	/**
	 * 刷新列表
	 * **/
	public void RefreshList()
	{
		// Both references must be passed again each time because updateSenceList and
		// updateConnectList swap in new list objects.
		stereoAdapter.setStereoConnect(secnelist, connectlist);
	}	
	
	/**
     * 监听实现
     */
    @Override
    public void onClick(View arg0) {
        // The base class gets the click first, so menu items shared with other screens keep
        // working.
        super.onClick(arg0);
        int id = arg0.getId();
        switch(id){
        case R.id.menu_stereo_add://子控制添加
            if(null != mMenuPopWindow){
                mMenuPopWindow.dismiss();
            }
            ActivityUtils.startActivity(arg0.getContext(), AddDeviceActivity.class);
            break;
        case R.id.menu_stereo_sceneadd://场景添加
        	// A new scene needs a connected speaker and fewer than ten existing alarms; with ten
        	// already bound the toast is shown and nothing starts.
        	DevInfo connect_now = 
        		StereoManager.getInstance(StereoMain.this).getCurDev();
        	if (connect_now == null)
			{
        		
        		Toast.makeText(StereoMain.this, "尚未连接音箱", Toast.LENGTH_SHORT).show();

			}
        	else if(StereoManager.getInstance(StereoMain.this).getAlarmDataList().size() >= 10)
        	{
        		Toast.makeText(StereoMain.this, "最多绑定十个定时", Toast.LENGTH_SHORT).show();
        	}
        	else
        	{
	          Intent intenttonewSence=new Intent(StereoMain.this,
	                  SenceActivity.class);
	          intenttonewSence.putExtra("forwhat", "new");
	          startActivity(intenttonewSence);
        	}
            // Reached in all three branches, so the popup closes even when only a toast was shown.
            if(null != mMenuPopWindow){
                mMenuPopWindow.dismiss();
            }
        	
        	break;
        }
    }
	protected void initHandler() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                // Only the entry whose mac equals the current device's is marked 0; other entries
                // keep their flags, and this case does not call RefreshList.
                case WifiBoxManager.PLAY_OK:
                	
                	DevInfo connect_now = 
            			StereoManager.getInstance(StereoMain.this).getCurDev();
                			for (int i = 0; i < connectlist.size(); i++) {
                				if(!TextUtils.isEmpty(connectlist.get(i).getMac()))
                				{
	                				if (connect_now != null && connectlist.get(i).getMac().equals(connect_now.devMacString))
	                				{
										connectlist.get(i).setisplay(0);
									}
                				}
							
							}
                	break;
                // Same match as PLAY_OK, but sets the flag to 1.
                case WifiBoxManager.PAUSE_OK:
                	 DevInfo connect_now1 = 
                 			StereoManager.getInstance(StereoMain.this).getCurDev();
                         	for (int i = 0; i < connectlist.size(); i++) {
                				if(!TextUtils.isEmpty(connectlist.get(i).getMac()))
                				{
                				if (connect_now1 != null && connectlist.get(i).getMac().equals(connect_now1.devMacString))
                				{
									connectlist.get(i).setisplay(1);
								}
                				}
							
							}
                	
                	break;
                case StereoManager.SCENE_LIST_CHANGE:
                	// updateSenceList already refreshes when its clone succeeds; this second call
                	// also pushes the lists when the clone threw.
                	updateSenceList(StereoManager.getInstance(StereoMain.this).getSceneList());
                	RefreshList();
					break;
                case StereoManager.STEREO_LIST_CHANGE:
                	updateConnectList(StereoManager.getInstance(StereoMain.this).getStereoList());
					break;

				case StereoManager.SAVE_SCENE_SUCESS:
                	// After a save, the scene list is reloaded from local storage.
                	StereoManager.getInstance(StereoMain.this).getLocalSeceneData();
					break;
                case WifiBoxManager.PLAY_STATE:	
                				
                		PlayState playState = WifiBoxManager.getInstance(StereoMain.this).getCurPlayState();                        
                		if(null != playState){
                			// When the status is play, the current device's entry gets 0 and every
                			// other entry gets 1; for any other status the flags stay as they are.
                			if(playState.status.equals("play")){ // 播放也是打开
                				DevInfo connect_now2 = 
                		    			StereoManager.getInstance(StereoMain.this).getCurDev();
                                	for (int i = 0; i < connectlist.size(); i++) {
                        				if (!TextUtils.isEmpty(connectlist.get(i).getMac())
                        						&& connect_now2 != null && connectlist.get(i).getMac().equals(connect_now2.devMacString))
                        				{
        									connectlist.get(i).setisplay(0);
        								}
                        				else
                        				{
                        					connectlist.get(i).setisplay(1);
                        				}
        							
        							}
                			}                			
                			
                		}
                		// No break follows, so control falls into CONNECT_STEREO_OK and
                		// RefreshList runs a second time.
                		RefreshList();
                case StereoManager.CONNECT_STEREO_OK:
                	RefreshList();
                	break;
                case StereoManager.STEREO_DISCONNECT:
                	// On disconnect the rows are only redrawn from the current lists; no flag is
                	// reset.
                	if (stereoAdapter != null) {
                		stereoAdapter.notifyDataSetChanged();
                	}
					break;
                default:
                    break;
                }
            }
        };

    }
	 @Override
	    protected void onDestroy() {
	        super.onDestroy();
	        // The database manager singleton is released when this screen is destroyed.
	        StereoDBManager.destoryInstance();
	    }
	 
	 /**
	     * 设备列表
	     */
	  public void updateConnectList(List<StereoConnect> fetchedList) {
		  // Preserves play marks across refreshes: if the old list has mac A with flag 0 and the
		  // fetched list has A and B, A gets 0 and B keeps its fetched value; when several old
		  // entries share a mac, the last one wins.
		  for (int i = 0; i < fetchedList.size(); i++) {
			  for (int j = 0; j < connectlist.size(); j++) {
				  if(fetchedList.get(i).getMac().equals(connectlist.get(j).getMac()))
				  {
					  fetchedList.get(i).setisplay(connectlist.get(j).getisplay());
				  }
			  }
			  
		  }
      // If cloning throws, the exception is swallowed and the old connectlist and adapter contents
      // stay.
      try {
    	  connectlist = StereoUtils.cloneTo(fetchedList);
    	  RefreshList();
	} catch (Exception e) {
		
	}
		}

	  /**
	     * 场景列表
	     */
	  public void updateSenceList(List<StereoScene> fetchedList) {
		  for (int i = 0; i < fetchedList.size(); i++) {
			  for (int j = 0; j < secnelist.size(); j++) {
				  // Only scenes with a non-null id are matched; a scene with no id keeps its
				  // fetched isplay.
				  if(fetchedList.get(i).getId() != null && fetchedList.get(i).getId().equals(secnelist.get(j).getId()))
					  fetchedList.get(i).isplay = secnelist.get(j).isplay;
						
			  }
			  
		  }
      try {
    	  // As for speakers, a failed clone leaves secnelist and the list on screen unchanged.
    	  secnelist = StereoUtils.cloneTo(fetchedList);
    	  RefreshList();
	} catch (Exception e) {
		
	}
		}
}
