/*
 * Edits one scene, which has a name, a background image, a day list with a time, a program to
 * play, and a speaker MAC. The screen works on Sence, built from the StereoScene passed in or
 * created as a new default scene. Each header area opens a sub-screen with startActivityForResult,
 * and onActivityResult writes the returned values into Sence and calls setView to redraw. The save
 * button checks Sence against the connected speaker and hands it to StereoManager. The handler
 * reloads the speaker list shown below the header when the manager reports a change.
 */
package cn.soltetro.stereo;

import InternetRadio.all.R;
import InternetRadio.all.lib.AnyRadioApplication;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.soltetro.stereo.data.StereoConnect;
import cn.soltetro.stereo.data.StereoScene;
import cn.soltetro.utils.CommUtils;
import cn.fensaRo.utils.DevInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SenceActivity  extends StereoBaseActivity{
	ListView MListView;
	SenceAdapter adapter;
	/**
	 * Result of StereoUtils.cloneTo on the manager's speaker list. It is rebuilt on each list
	 * change and handed to the adapter together with the scene.
	 */
	public List<StereoConnect> connectlist=new ArrayList<StereoConnect>();
	View mheadview,mfootView;
	LinearLayout Contentlayout;
	/**
	 * Edits go to Sence, which is built from the received getSence by StereoUtils.cloneTo.
	 */
	StereoScene Sence,getSence;
	String forwaht;
	
	ImageView topImage,headImage;
	TextView Sence_name;
	LinearLayout timeLayout;
	TextView timeText;
	TextView title;
	TextView subtitle;
	Button SaveButton;
	
	/**
	 * Request codes that tell apart the three sub-screens whose results onActivityResult handles.
	 */
	static final int TOSETTING_REQUSTCOD=0;
	static final int TOGETTIME_REQUSTCOD=1;
	static final int TOGETCOLUMN_REQUSTCOD=2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sence);
		mCurActivityShowMenu.add(R.id.menu_set);
		mCurActivityShowMenu.add(R.id.menu_exit);
		initTitleBar();
		setTitleLeftShow();
		initHeadView();
		initfootView();
		// Must run before setadapter, because setView reads Sence. Without a scene to edit it
		// finishes, and nothing more is set up.
		initIntent(getIntent());
		if (isFinishing()) {
			return;
		}
		initdata();
		setadapter();
		RefreshList();
	}
	public void initdata()
	{
		connectlist=StereoUtils.cloneTo(StereoManager.getInstance(this).getStereoList());
	}
	public void setadapter()
	{
		adapter=new SenceAdapter(this);
		MListView=(ListView)findViewById(R.id.secce_list);
		setView();
		MListView.setDivider(null);
		// The guards keep repeated calls from adding a second header or footer. Both are added
		// before setAdapter, which older list views require.
		if(MListView.getHeaderViewsCount()==0)
			MListView.addHeaderView(mheadview);
		if(MListView.getFooterViewsCount()==0)
			MListView.addFooterView(mfootView);
		MListView.setAdapter(adapter);
	}
	public void RefreshList()
	{
		adapter.setStereoConnect(connectlist,Sence);
	}
	private void initIntent(Intent intent)
	{
		forwaht=intent.getStringExtra("forwhat");
		// Any value other than "new", including a missing extra, means an existing scene is being
		// edited. That scene must then arrive as the "StereoScene" extra.
		if(TextUtils.isEmpty(forwaht)||!forwaht.equals("new"))
		{
			setTitle("场景信息");
			getSence=(StereoScene) intent.getSerializableExtra("StereoScene");
			if(getSence!=null)
				Sence=StereoUtils.cloneTo(getSence);
			else {
				Toast.makeText(this, "场景信息有误", Toast.LENGTH_SHORT).show();
				finish();
			}
		}else {
			setTitle("添加场景");
			// A new scene gets a fresh id, a placeholder name and program text, and the first
			// built-in background. The save button rejects the placeholder name, so the user must
			// rename the scene.
			Sence=new StereoScene();
			Sence.setId(StereoUtils.getid());
			Sence.setName("未命名场景");
			Sence.setColumnname("暂无节目");
			Sence.setSceneimage("##image1##");
		}
	}
	private void initHeadView(){
		mheadview = LayoutInflater.from (this).inflate (R.layout.senceheadview, null);
		topImage=(ImageView)mheadview.findViewById(R.id.scene_top_image);
		Sence_name=(TextView)mheadview.findViewById(R.id.scene_name);
		timeLayout=(LinearLayout) mheadview.findViewById(R.id.sence_timelayout);
		timeText=(TextView) mheadview.findViewById(R.id.sence_timeshow);
		Contentlayout=(LinearLayout)mheadview.findViewById(R.id.content_layout);
		headImage=(ImageView)mheadview.findViewById(R.id.sence_headImage);
		title=(TextView)mheadview.findViewById(R.id.title);
		subtitle=(TextView)mheadview.findViewById(R.id.subtitle);
		
	}
	private void initfootView(){
		mfootView=LayoutInflater.from (this).inflate (R.layout.sencefootview, null);
		SaveButton=(Button)mfootView.findViewById(R.id.sence_save);
	}
	private void setView() {
		
		// The image field is either a marker for one of two built-in backgrounds or a file path.
		// If the file at that path is gone, the first background is shown and the field is reset
		// to its marker. Decoding errors are ignored, which leaves the previous image in place.
		if(!TextUtils.isEmpty(Sence.getSceneimage()))
		{
			if(Sence.getSceneimage().equals("##image1##"))
				CommUtils.setImageViewResource(topImage, R.drawable.scene_backgroudimage_1);
			else if (Sence.getSceneimage().equals("##image2##")) 
				CommUtils.setImageViewResource(topImage, R.drawable.scene_backgroudimage_2);
			else
			{
				try {
					File file=new File(Sence.getSceneimage());
					if(file.exists())
					{
						Bitmap bitmap=BitmapFactory.decodeFile(Sence.getSceneimage());
						topImage.setImageBitmap(bitmap);
					}else {
						CommUtils.setImageViewResource(topImage, R.drawable.scene_backgroudimage_1);
						Sence.setSceneimage("##image1##");
					}
				} catch (Exception e) {
				}
			}
		}
			
		Sence_name.setText(Sence.getName());
		// The listeners are set again on each redraw. Each handler reads Sence when it is clicked,
		// so it sees later edits.
		topImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intenttosetting=new Intent(SenceActivity.this, SenceSetting.class);
				intenttosetting.putExtra("name", Sence.getName());
				intenttosetting.putExtra("imagefile", Sence.getSceneimage());
				startActivityForResult(intenttosetting, TOSETTING_REQUSTCOD);
			}
		});
		timeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intenttogaettime=new Intent(SenceActivity.this, StereoTimeSettingActivity.class);
				intenttogaettime.putExtra("day", Sence.getDate());
				startActivityForResult(intenttogaettime, TOGETTIME_REQUSTCOD);
			}
		});
		// The schedule is shown only when there is a time and a date array of at least five
		// entries. Otherwise the unset text appears.
		if (TextUtils.isEmpty(Sence.getTime())||Sence.getDate()==null||Sence.getDate().length<5) {
			timeText.setText("未设置");
		} else {
			timeText.setText(StereoUtils.getWeeksString(Sence.getDate())+"   "+Sence.getTime());
		}
		if(TextUtils.isEmpty(Sence.getColumnlogo()))
		{
			CommUtils.setCacheImageResource(headImage, R.drawable.playbar_defualt);
		}else {
			CommUtils.setImage(headImage, Sence.getColumnlogo(),AnyRadioApplication.getRadioOption()); 
		}
		title.setText(Sence.getColumnname());
		Contentlayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(SenceActivity.this, EditPlayActivity.class);
				intent.putExtra("sence_play", Sence);
                                startActivityForResult(intent, TOGETCOLUMN_REQUSTCOD);
			}
		});
		
		SaveButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				DevInfo connect_now = StereoManager.getInstance(SenceActivity.this).getCurDev();
				// The key is fetched before any check runs. A negative key stops the save, and a
				// valid key is passed as 4 + key, so key 0 gives 4.
				int key = StereoUtils.getAlarmKey(SenceActivity.this,Sence.bindkey);
				String namestr = Sence_name.getText().toString();
				// The name is read from the header text, which setView fills from the scene, so a
				// new scene's placeholder name is rejected here. The checks run in this order:
				// name, program, connected speaker, matching speaker, time clash, key. The first
				// failure shows its message, and nothing is saved.
				if(TextUtils.isEmpty(namestr) || namestr.equals("未命名场景")){
					Toast.makeText(SenceActivity.this, "请输入场景名称", Toast.LENGTH_SHORT).show();
					return;
				}
				if(TextUtils.isEmpty(Sence.getColumnurl()) || TextUtils.isEmpty(Sence.getColumnname())){
					Toast.makeText(SenceActivity.this, "请选择播放内容", Toast.LENGTH_SHORT).show();
				}
				else if(connect_now == null){
					Toast.makeText(SenceActivity.this, "请连接音箱", Toast.LENGTH_SHORT).show();
				}
				else if(connect_now != null && !TextUtils.isEmpty(Sence.getStereomac()) && Sence.getStereomac().equals(connect_now.devMacString)){
					// When isSetAlarm returns false, the save is refused as a clash with the
					// scene's time.
					if(!StereoManager.getInstance(SenceActivity.this).isSetAlarm(Sence.time, Sence.bindkey)){
						Toast.makeText(SenceActivity.this, "时间冲突，请重新选择时间", Toast.LENGTH_SHORT).show();
					}else{
						if(key < 0){
							Toast.makeText(SenceActivity.this, "场景超上限", Toast.LENGTH_SHORT).show();
						}else{
							StereoManager.getInstance(SenceActivity.this).senceSaveLogic(Sence, 4+key);
							finish();
						}
					}
				}
				else{
					Toast.makeText(SenceActivity.this, "请选择音箱", Toast.LENGTH_SHORT).show();
				}
			}
		});
		// isradio 0 is shown as live. For isradio 2, column_playMode 0 means resume and 1 means
		// newest. Any other combination leaves the subtitle blank.
		if(Sence.getIsradio()==0)
			subtitle.setText("直播");
		else if(Sence.getIsradio()==2)
		{
			if(Sence.column_playMode==0)
				subtitle.setText("继续上一次播放节目");
			else if(Sence.column_playMode==1)
				subtitle.setText("播放最新节目");
			else
				subtitle.setText("");
		}else {
			subtitle.setText("");
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed sub-screens leave the scene unchanged.
		if(resultCode==RESULT_OK){
			switch (requestCode) {
			case TOSETTING_REQUSTCOD:
				Sence.setName(data.getStringExtra("name"));
				Sence.setSceneimage(data.getStringExtra("imagefile"));
				setView();
				break;
			case TOGETTIME_REQUSTCOD:
				Sence.setDate(data.getIntArrayExtra("day"));
				Sence.setTime(data.getStringExtra("time")); 
				// A missing timeStamp extra stores 0.
				Sence.alarmTimeStamp=data.getLongExtra("timeStamp", 0);
				setView();
				break;
			case TOGETCOLUMN_REQUSTCOD:
				Sence.column_playMode=data.getIntExtra("playway", 0);
				Sence.isradio=data.getIntExtra("isradio", 0);
				Sence.setColumnurl(data.getStringExtra("url"));
				Sence.setColumnlogo(data.getStringExtra("logourl"));
                                Sence.columnId = data.getStringExtra("columnId");
                                Sence.setColumnname(data.getStringExtra("columnname"));
                                try {
                                    // The name extra must hold a JSON object, which is stored
                                    // re-serialized. A parse error keeps the previous JSON name.
                                    JSONObject nameJson = new JSONObject(data.getStringExtra("name"));
                                    Sence.setJsonName(nameJson.toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
				setView();
				break;
			}
		}
	}
	private void setSenceSource() {
		
	}
	@Override  
	protected void initHandler() {
		mHandler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case StereoManager.STEREO_LIST_CHANGE:
					try {
						// The manager's list is passed through cloneTo again before the adapter
						// sees it. Any failure leaves the current list on screen.
						connectlist=StereoUtils.cloneTo(StereoManager.getInstance(SenceActivity.this).getStereoList());
						RefreshList();
					} catch (Exception e) {
					}
					break;
				case StereoManager.STEREO_NO_CONNECT:
					Toast.makeText(SenceActivity.this, "未连接音箱", Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}
			
		};

	}
}
