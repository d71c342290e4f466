/*
 * An editing screen for the content a scene plays. It reads a StereoScene from the launching
 * intent, shows its logo, title, kind and play mode, and lets the user replace the source with a
 * saved collection entry (returned from SelectPlayActivity) or a recommended item (passed in
 * through setPlayInfo and showList). The chosen source lives in the fields url, logourl, columnId,
 * columnname, isradio, playway and name, which the save click checks and returns as result extras.
 * Recommendations come from RecommendTripleProtocol, which reports through mHandler, and the
 * handler rebuilds mLayout_rec.
 */
package cn.soltetro.stereo;

import InternetRadio.all.R;
import InternetRadio.all.bean.CollectionBean;
import InternetRadio.all.layout.BaseLayout;
import InternetRadio.all.lib.AnyRadioApplication;
import InternetRadio.all.lib.BaseFragmentActivity;
import InternetRadio.all.lib.LayoutCommen;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.soltetro.protocol.AlbumData;
import cn.soltetro.protocol.Content;
import cn.soltetro.protocol.ContentBaseData;
import cn.soltetro.protocol.ContentGeneralBaseData;
import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.protocol.RadioData;
import cn.soltetro.protocol.RecomBaseData;
import cn.soltetro.protocol.RecommendTripleProtocol;
import cn.soltetro.protocol.UpRecommendTripleData;
import cn.soltetro.stereo.data.StereoScene;
import cn.soltetro.utils.CollectionManager;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.DatabaseHelper;
import cn.soltetro.utils.LogUtils;
import cn.fensaRo.utils.AlbumPlayName;
import cn.fensaRo.utils.LivePlayName;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class EditPlayActivity extends BaseFragmentActivity {
	/**
	 * Source address; for albums it is turned into a detail address before it is stored, and it is
	 * returned as the "url" extra.
	 */
	String url;
	String logourl;
	/**
	 * JSON text of a LivePlayName or an AlbumPlayName, returned as the "name" extra.
	 */
	String name;
	private ImageView mLogo;
	private TextView mPlayTitle;
	private TextView mTitleTip;
	private TextView mPlayModeTip;
	/** 播放方式 0播放上一次进去的　1播放最新的*/
	int playway;
	/**
	 * 0 marks a live radio and 2 an album; -1 means unset, and the save click refuses that value.
	 */
	int isradio = -1; 
	String columnId;
	String columnname;
	/** 推荐区域 */
	private LinearLayout mLayout_rec; 
	 /** 推荐排行项目数据 */
    private RecommendTripleProtocol mTripleProtocol;
    private UpRecommendTripleData mUpData;
    /**
     * The protocol receives this handler; message 280 rebuilds the recommendation list after
     * clearing it, and 282 only fills the list when it is empty.
     */
    private Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 280:
				initRecView(true);
				break;
			case 282:
				initRecView(false);
				break;
			}
		}
	};
	/**
	 * Created up front so the first showList can add it; it is replaced by the fragment found
	 * under the "live" tag when one exists.
	 */
	private RadioListFragment mLiveFragment = new RadioListFragment();
	/** 用于是否选定模式 */
	private boolean isSelectPlayMode = false;
	/** 0为电台，其余为专辑 */
	private int type = -1;
	/**
	 * Request code for the play-mode picker; the source picker uses request code 0.
	 */
	static final int TOCHOSE_PLAYWAY_REQUSTCOD =100;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editplay);
		// initData must run before initUI, because flushPlaySouceView in initUI reads the fields
		// it fills; initUI must run before initRecView, which needs mLayout_rec.
		initData();
		initUI();
		refreshRec();
		initRecView(false);
	}
	private void initData(){
		// The "sence_play" extra is required: every following line dereferences it.
		StereoScene sence = (StereoScene) getIntent().getSerializableExtra("sence_play");
		isradio = sence.isradio;
		url = sence.columnurl;
		logourl = sence.columnlogo;
		columnId = sence.columnId;
		columnname = sence.columnname;
		name = sence.jsonName;
		playway = sence.column_playMode;
	}
	/**
	 * The title is replaced only when columnname is non-empty, so the layout's own text stays
	 * otherwise; the kind label is set only for isradio 0 or 2, and the play-mode text only for
	 * albums.
	 */
	private void flushPlaySouceView(){

		CommUtils.SetImage(mLogo, logourl);
		if(!TextUtils.isEmpty(columnname)){
			mPlayTitle.setText(columnname);
		}
		if(isradio == 0){
			mTitleTip.setText("电台");
			mTitleTip.setVisibility(View.VISIBLE);
		}else if(isradio == 2){
			mTitleTip.setText("专辑");
			mTitleTip.setVisibility(View.VISIBLE);
			flushPlayModeView();
		}
	}
	/**
	 * A playway other than 0 or 1 leaves the previous text in place.
	 */
	private void flushPlayModeView(){
		if(playway == 0){
			mPlayModeTip.setText("继续上一次播放节目");
		}else if(playway == 1){
			mPlayModeTip.setText("播放最新节目");
		}
	}
	private void refreshRec() {
        // Each refresh builds new request data with rtp "sound_recom", but the protocol object is
        // created once and reused.
        mUpData = new UpRecommendTripleData();
        mUpData.rtp = "sound_recom";
        if (null == mTripleProtocol) {
            mTripleProtocol = new RecommendTripleProtocol(null, mUpData, mHandler, this);
            mTripleProtocol.setShowWaitDialogState(false);
        }

        mTripleProtocol.refresh(mUpData);
    }
	 /**
	  * Called with false, it builds only into an empty layout, so repeated 282 messages add no
	  * duplicates; items whose BaseLayout or view is null are skipped.
	  */
	 private void initRecView(boolean isClear) {
	        if (mTripleProtocol != null && (isClear || mLayout_rec.getChildCount() <= 0)) {
	            mLayout_rec.removeAllViews();

	            if (null != mTripleProtocol.mData && null != mTripleProtocol.mData.dataList
	                    && mTripleProtocol.mData.dataList.size() > 0) {
	                ArrayList<RecomBaseData> datas = mTripleProtocol.mData.dataList;
	                if (datas != null && datas.size() > 0) {
	                    for (RecomBaseData data : datas) {
	                        BaseLayout bl = new LayoutCommen().getBaseLayout(this, data, null);
	                        if (bl != null &&  bl.mView != null) {
	                            mLayout_rec.addView(bl.mView);
	                        }
	                    }
	                }
	            }
	        }
	    }
	    
	private void initUI(){
		mCurActivityShowMenu.add(R.id.menu_set);
		mCurActivityShowMenu.add(R.id.menu_exit);
		initTitleBar();
		setTitle("编辑播放内容");
		mLogo = (ImageView)findViewById(R.id.play_logo);
		mPlayTitle = (TextView)findViewById(R.id.play_title);
		mPlayModeTip = (TextView)findViewById(R.id.play_mode_tip);
		mTitleTip = (TextView)findViewById(R.id.play_type);
		
		((TextView)findViewById(R.id.title)).setText("播放内容");
		mLayout_rec = (LinearLayout)findViewById(R.id.layout_rec); 
		// Must follow the findViewById calls, since it writes into those views.
		flushPlaySouceView();
	}
	
	/**
	 * Only RadioData opens the list; any other data is ignored.
	 */
	public void showList(GeneralBaseData gbd){
		if(gbd instanceof RadioData){
			RadioData radioData = (RadioData)gbd;
			FragmentManager fragmentManager = getSupportFragmentManager();
			RadioListFragment liveFragment = (RadioListFragment) fragmentManager
					.findFragmentByTag("live");
			FragmentTransaction fragmentTransaction = fragmentManager
					.beginTransaction();
			// The first call adds mLiveFragment under the tag "live". Later calls show the
			// fragment found by that tag, which then takes the title and data (after a
			// recreation it is the restored one).
			if (liveFragment == null) {
				fragmentTransaction.add(R.id.fragmentContent, mLiveFragment, "live");
			} else {
				mLiveFragment = liveFragment;
				fragmentTransaction.show(liveFragment);
			}
			fragmentTransaction.commit();
			// Runs the commit at once, so the fragment is attached before setTitle and refesh are
			// called on it.
			getSupportFragmentManager().executePendingTransactions();
			mLiveFragment.setTitle(gbd.name);
			mLiveFragment.refesh(radioData);
			findViewById(R.id.fragmentContent).setVisibility(View.VISIBLE);
		}
	}
	
	public void xmlClick(View v){
		switch (v.getId()) {
		case R.id.layout_play_edit:
		{
			// 直接跳转到选择快速播放栏目
			startActivityForResult(new Intent(this,SelectPlayActivity.class),0);
			overridePendingTransition(R.anim.push_right_in, R.anim.no_anim);
		}
			break;
		case R.id.layout_play_mode:
			// The mode picker is gated on the label text reading album, which flushPlaySouceView,
			// updatePlayView and setPlayInfo set.
			if(mTitleTip.getVisibility() != View.GONE && mTitleTip.getText().toString().equals("专辑")){
				LogUtils.d( "click layout_play_mode1" );
				Intent intentout = new Intent(this, StereoPlayModelSelectActivity.class);
				startActivityForResult(intentout, TOCHOSE_PLAYWAY_REQUSTCOD);
			}else{
				Toast.makeText(this, "直播节目无需选择播放模式", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.save:
			saveData();
			// All four strings must be non-empty and isradio must be set; name and playway are not
			// checked and are returned as they stand.
			if (TextUtils.isEmpty(columnId) || TextUtils.isEmpty(columnname)
					|| TextUtils.isEmpty(logourl) || TextUtils.isEmpty(url) || isradio == -1) {
				Toast.makeText(this, "内容设置有误", Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intenresult = new Intent();
			intenresult.putExtra("playway", playway);
			intenresult.putExtra("isradio", isradio);
			intenresult.putExtra("url", url);
			intenresult.putExtra("logourl", logourl);
			intenresult.putExtra("columnId", columnId);
			intenresult.putExtra("columnname", columnname);
			intenresult.putExtra("name", name);
			setResult(RESULT_OK, intenresult); 
			finish();
			break;
		default:
			break;
		}
	}
	
	private void saveData(){
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed result leaves the current choice unchanged.
		if(resultCode != RESULT_OK){
			return;
		}
		switch (requestCode) {
		// Reply from the source picker; the returned rid is looked up in the collection database.
		case 0:
		{
			if(data != null){
				String rid = data.getStringExtra("rid");
				if(!TextUtils.isEmpty(rid)){
					updatePlayView(rid);
				}
			}
		}
			break;
		case TOCHOSE_PLAYWAY_REQUSTCOD:
		{
			if(data != null){
				// A missing extra falls back to 0, meaning continue from the last programme.
				playway = data.getIntExtra("playway", 0);
				flushPlayModeView();
			}
		}
			break;
		default:
			break;
		}
	}
	private void updatePlayView(String rid){
		// Only the first matching row is used; the cursor is closed in both branches.
		Cursor cursor = CollectionManager.getInstance().query(DatabaseHelper.getInstance(getApplicationContext()), rid);
		if(cursor.moveToFirst()){
			CollectionBean bean = new CollectionBean();
			bean.rtp = cursor
			.getString(cursor.getColumnIndex("rtp"));
	bean.rid = cursor.getString(cursor.getColumnIndex("rid"));
	int index = cursor.getInt(cursor.getColumnIndex("myindex"));
	// The integer column myindex is kept on the bean as a string, for example 3 becomes "3".
	bean.index = Integer.toString(index);
	bean.ChannelID = bean.rid;
	bean.ChannelName = cursor
			.getString(cursor.getColumnIndex("name"));
	bean.ChannelEnName = cursor
			.getString(cursor.getColumnIndex("ename"));
	bean.ChannelAddress = cursor.getString(cursor
			.getColumnIndex("url"));
	bean.url = cursor.getString(cursor
			.getColumnIndex("url"));
	bean.RadioLogo = cursor
			.getString(cursor.getColumnIndex("logo"));
	bean.logo = cursor
			.getString(cursor.getColumnIndex("logo"));
	
	bean.sn = cursor
			.getString(cursor.getColumnIndex("sn"));
	
	// 收藏专辑包含最新章节
	bean.newest_chap_id = cursor
			.getString(cursor.getColumnIndex("newest_chap_id"));
	
	bean.newest_chap_name = cursor
			.getString(cursor.getColumnIndex("newest_chap_name"));
	
	bean.newest_chap_time = cursor
			.getString(cursor.getColumnIndex("newest_chap_time"));
	cursor.close();
	mPlayTitle.setText(bean.ChannelName);
	// The rtp column picks the kind. A radio keeps its url as it is and gets a live play name; an
	// album resets playway to 0 and gets a detail url. For any other rtp the label is hidden,
	// while isradio, url and name keep their earlier values.
	if(bean.rtp.equals("radio")){
		mTitleTip.setText("电台");
		mTitleTip.setVisibility(View.VISIBLE);
		mPlayModeTip.setText("直播");
		isradio=0;
		url = bean.url;
		LivePlayName keyLivePlayName=new LivePlayName(bean.rid, "live", bean.ChannelName, "radio");
		name = JSON.toJSONString(keyLivePlayName);
	}else if(bean.rtp.equals("album")){
		mTitleTip.setText("专辑");
		mTitleTip.setVisibility(View.VISIBLE);
		mPlayModeTip.setText("继续上一次播放节目");
		playway = 0;
		isradio=2;
		url = bean.ChannelAddress;
		// 如果不是详情地址，则组合成详情地址
		if(!StereoUtils.isAlbumDetailUrl(url)){
			url=StereoUtils.getAlbumDetailsUrl(StereoUtils.createBoxAlbumChaptersListData(url, bean.rid), "1", false);
		}
		AlbumPlayName keyAlbumPlayName=new AlbumPlayName(bean.rid,
				"", bean.ChannelName, "chapter"
				,"");
		name = JSON.toJSONString(keyAlbumPlayName);
	}else{
		mTitleTip.setVisibility(View.GONE);
	}
	// These three fields are overwritten whatever the rtp was.
	logourl = bean.logo;
	columnId = bean.rid;
	columnname = bean.ChannelName;
	
	CommUtils.SetImage(mLogo, bean.logo);
		}else{
			cursor.close();
		}
	}
	/**
	 * Accepts two data shapes. A Content takes the first action's data and its background picture
	 * as the logo. A ContentGeneralBaseData takes logo, url and id from its data, and iType
	 * decides its kind. When neither shape matches, logo stays null.
	 */
	public void setPlayInfo(ContentBaseData data, int iType){
		String logo = null;
		mPlayTitle.setText(data.getTitle());
		DisplayImageOptions opt = AnyRadioApplication.getAlbumOption();
		if(data instanceof Content){
			Content item = (Content)data;
			// Only RadioData and AlbumData change the source fields; other data types leave them
			// as they were.
			GeneralBaseData gbd = item.background.actionList.get(0).iData;
			if(gbd instanceof RadioData){
				RadioData radioData = (RadioData)gbd;
				url = radioData.url;
				columnId = radioData.id;
				isradio = 0;
				LivePlayName keyLivePlayName=new LivePlayName(radioData.id,
						"live", data.getTitle(),
						"radio");
				name=JSON.toJSONString(keyLivePlayName);
			}else if(gbd instanceof AlbumData){
				AlbumData albumData = (AlbumData)gbd;
				isradio = 2;
				columnId = albumData.id;
				url = albumData.url;
				// 如果不是详情地址，则组合成详情地址
				if(!StereoUtils.isAlbumDetailUrl(url)){
					url = StereoUtils.getAlbumDetailsUrl(
							StereoUtils.createBoxAlbumChaptersListData(url, albumData.id), "1", false);
				}
				AlbumPlayName keyAlbumPlayName=new AlbumPlayName(albumData.id,
						"", data.getTitle(), "chapter"
						,"");
				name=JSON.toJSONString(keyAlbumPlayName);
			}
			logo = item.background.pic_url;
		}else if(data instanceof ContentGeneralBaseData){
			// This branch sets logo, url and id, and the kind and play name by iType.
			ContentGeneralBaseData item = (ContentGeneralBaseData)data;
			if(item.data != null){
				logo = item.data.logo;
				url = item.data.url;
				columnId = item.data.id;
				// An iType of 0 means radio; any other value, for example 1, means album (isradio
				// 2).
				isradio = iType == 0 ? 0 : 2;
				if(isradio == 0){
					name = JSON.toJSONString(new LivePlayName(columnId, "live", data.getTitle(), "radio"));
				}else{
					if(!StereoUtils.isAlbumDetailUrl(url)){
						url = StereoUtils.getAlbumDetailsUrl(StereoUtils.createBoxAlbumChaptersListData(url, columnId), "1", false);
					}
					name = JSON.toJSONString(new AlbumPlayName(columnId, "", data.getTitle(), "chapter", ""));
				}
			}
		}
		CommUtils.setImage(mLogo, logo, opt);
		
		LogUtils.d("iddd gettype"+iType);
		type = iType;
		// The label and mode text follow iType, and a non-zero iType also resets playway to 0.
		if(type == 0){
			mTitleTip.setText("电台");
			mTitleTip.setVisibility(View.VISIBLE);
			mPlayModeTip.setText("直播");
		}else{
			mTitleTip.setText("专辑");
			mTitleTip.setVisibility(View.VISIBLE);
			mPlayModeTip.setText("继续上一次播放节目");
			playway = 0;
		}
		
		
		// The logo field is overwritten even when it is null, which makes a later save fail the
		// empty check.
		logourl = logo;
		columnname = data.getTitle();
	}
	public void closeFragment(){
		FragmentManager fragmentManager = getSupportFragmentManager();
		RadioListFragment liveFragment = (RadioListFragment) fragmentManager
				.findFragmentByTag("live");
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		// The fragment is hidden rather than removed, so a later showList finds it by tag and
		// shows it again.
		fragmentTransaction.hide(liveFragment);
		fragmentTransaction.commit();
		getSupportFragmentManager().executePendingTransactions();
		findViewById(R.id.fragmentContent).setVisibility(View.GONE);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes an open radio list first and only leaves the screen when no list is showing.
		if (keyCode == KeyEvent.KEYCODE_BACK && findViewById(R.id.fragmentContent).getVisibility() == View.VISIBLE) {
			closeFragment();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
