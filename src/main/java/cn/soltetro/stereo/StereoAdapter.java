/*
 * Builds one scrollable list out of saved scenes and speakers, binds each row, and attaches click
 * handlers that drive the shared StereoManager. setStereoConnect flattens both lists into datalist
 * under two header rows, inserting a placeholder row when either list is empty, and then asks the
 * list to redraw. getView inflates a single layout holding every kind of row, shows only the
 * section matching the row's type field and hides the rest. Between binds the adapter keeps two
 * pieces of state: the scenes' isplay flags, changed by the play button, and openitem, the MAC of
 * the one speaker row whose action menu is expanded.
 */
package cn.soltetro.stereo;

import InternetRadio.all.R;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.soltetro.stereo.data.Stereo;
import cn.soltetro.stereo.data.StereoConnect;
import cn.soltetro.stereo.data.StereoScene;
import cn.soltetro.utils.CommUtils;
import cn.fensaRo.utils.DevInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class StereoAdapter extends BaseAdapter
{
	/**
	 * Flattened rows shown by the list, rebuilt in setStereoConnect; getView dispatches on each
	 * entry's type field (1 scene, 2 speaker, 3 header, 4 no-scene placeholder, 5 no-speaker
	 * placeholder).
	 */
	public  List<Stereo> datalist=new ArrayList<Stereo>();
	/**
	 * setStereoConnect replaces this with the caller's list rather than copying it, so the play
	 * button writes isplay straight onto the caller's entries.
	 */
	public  List<StereoScene> secnelist=new ArrayList<StereoScene>();
	/**
	 * This is also the caller's list; scene rows search it by MAC to name the speaker a scene
	 * plays on.
	 */
	public  List<StereoConnect> connectlist=new ArrayList<StereoConnect>();
	private Context context;
	/**
	 * MAC of the speaker row whose more-menu is open; empty means every menu is closed, and since
	 * it holds one value, at most one menu is open at a time.
	 */
	String openitem="";
	/**
	 * Receives MSG_MOVE_DOWN when a menu opens on a row past position 4.
	 */
	public Handler mHandler;
	public static final int MSG_MOVE_DOWN = 0x3e0;
	
	public StereoAdapter(Context context, Handler h)
	{
		this.context=context;
		this.mHandler = h;
		openitem="";
	}
	
	/**
	 * getView relies on this order: scene header, then the scenes or one type 4 placeholder, then
	 * the speaker header, then the speakers or one type 5 placeholder. For example, two scenes and
	 * no speakers give five rows: header, scene, scene, header, placeholder.
	 */
	public void setStereoConnect(List<StereoScene> secnelist1,List<StereoConnect> connectlist1){
		this.secnelist=secnelist1;
		this.connectlist=connectlist1;
		datalist.clear();
		Stereo sceneTitle=new Stereo(3);
		sceneTitle.setTittle("场景");
		datalist.add(sceneTitle);
		if (secnelist.size()>0) {
			datalist.addAll(secnelist);
		}else{
			datalist.add(new Stereo(4));
		}
		
		Stereo stereoTitle=new Stereo(3);
		stereoTitle.setTittle("音箱");
		datalist.add(stereoTitle);
		if (connectlist.size()>0) {
			datalist.addAll(connectlist);
		}else{
			datalist.add(new Stereo(5));
		}
		// Flag the final scene so getView hides its bottom divider line.
		if (secnelist.size()>0) {
			secnelist.get(secnelist.size()-1).islast=true;
		}
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return datalist.size();
	}

	@Override
	public Object getItem(int position)
	{
		return datalist.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View converView, ViewGroup vp)
	{
		final ViewHolder viewHolder;
		// Every row type shares one inflated layout, so a recycled view may still carry an earlier
		// type; that is why each type check below sets its section both visible and gone.
		if(converView==null)
		{
			converView=LayoutInflater.from(context).inflate(R.layout.stereo_adapter_item, null);
			viewHolder=new ViewHolder();
			// The holder rides on the view's tag so reuse skips the findViewById lookups.
			converView.setTag(viewHolder);
			//标题布局
			viewHolder.TittleLyaout=(LinearLayout)converView.findViewById(R.id.tittle_layout);
			viewHolder.TittleText=(TextView)converView.findViewById(R.id.title_text);
			//场景布局
			viewHolder.sceneLayout=(RelativeLayout)converView.findViewById(R.id.stereo_scene_layout);
			viewHolder.backImageView=(ImageView)converView.findViewById(R.id.stereo_scene_layout_backimage);
			viewHolder.buttom_writeline=(TextView)converView.findViewById(R.id.writeline);
			viewHolder.sceneName=(TextView)converView.findViewById(R.id.scene_name);
			viewHolder.scene_Columnname=(TextView)converView.findViewById(R.id.scene_columnname);
			viewHolder.scene_usestereo=(TextView)converView.findViewById(R.id.scene_usestereo);
			viewHolder.scene_settime=(TextView)converView.findViewById(R.id.scene_settime);
			viewHolder.scene_play=(ImageView)converView.findViewById(R.id.scene_play);
		    //音箱布局
			viewHolder.Stereo_layout=(LinearLayout)converView.findViewById(R.id.stereo_stereo_layout);
			viewHolder.Stereo_logo=(ImageView)converView.findViewById(R.id.stereo_logo);
			viewHolder.Stereo_name=(TextView)converView.findViewById(R.id.stereo_showname);
			viewHolder.Stereo_showconnect=(TextView)converView.findViewById(R.id.stereo_connect);
			viewHolder.Stereo_showabout=(TextView)converView.findViewById(R.id.stereo_show_about);
			viewHolder.stereo_more=(ImageView)converView.findViewById(R.id.stereo_more);
			viewHolder.stereo_more_layout=(LinearLayout)converView.findViewById(R.id.stereo_more_layout);
			viewHolder.Stereo_more_setstereo=(TextView)converView.findViewById(R.id.stereo_setstereo);
			viewHolder.Stereo_more_link=(TextView)converView.findViewById(R.id.stereo_linkstereo);
			viewHolder.Stereo_more_play=(TextView)converView.findViewById(R.id.stereo_stereo_play);
			//空音箱，空场景布局
			viewHolder.stereo_nostereo_layout=(LinearLayout)converView.findViewById(R.id.stereo_nostereo_layout);
			viewHolder.stereo_noscene_layout=(RelativeLayout)converView.findViewById(R.id.stereo_noscene_layout);
			
		}else{
			viewHolder=(ViewHolder) converView.getTag();
		}
		
		//场景
		if(datalist.get(position).type==1)
		{
			viewHolder.sceneLayout.setVisibility(View.VISIBLE);
			final StereoScene scene=(StereoScene)datalist.get(position);
			if(scene.islast){
				viewHolder.buttom_writeline.setVisibility(View.GONE);
			}else{
				viewHolder.buttom_writeline.setVisibility(View.VISIBLE);
			}
			//名称
			if (!TextUtils.isEmpty(scene.getName())) {
				viewHolder.sceneName.setText(scene.getName());
			}else{
				viewHolder.sceneName.setText("请设置场景名称");
			}
			//节目
			if (!TextUtils.isEmpty(scene.getColumnname())) {
				viewHolder.scene_Columnname.setText(scene.getColumnname());
			}else{
				viewHolder.scene_Columnname.setText("暂无节目");
			}
			//使用、播放音箱
			if (!TextUtils.isEmpty(scene.getStereomac()) && connectlist != null) {
				// Shown only for a speaker in the list, so a recycled row keeps no old name.
				viewHolder.scene_usestereo.setVisibility(View.GONE);
				// If several speakers share the scene's MAC, the last match's name wins, because
				// each match overwrites the text.
				for(int i=0;i<connectlist.size();i++){
					if (scene.getStereomac().equals(connectlist.get(i).getMac())) {
						viewHolder.scene_usestereo.setVisibility(View.VISIBLE);
						viewHolder.scene_usestereo.setText("使用"+connectlist.get(i).getName()+"播放");
					}
				}
			}else{
				viewHolder.scene_usestereo.setVisibility(View.GONE);
			}
			//定时播放
			if (!TextUtils.isEmpty(scene.getTime()) && scene.getDate() != null && scene.getDate().length >= 5) {
				// Reached only when a time is set and the day array has at least five entries;
				// otherwise the line stays hidden.
				viewHolder.scene_settime.setVisibility(View.VISIBLE);
				viewHolder.scene_settime.setText("定时播放："+StereoUtils.getWeeksString(scene.getDate())+"   "+scene.getTime());
			}else{
				viewHolder.scene_settime.setVisibility(View.GONE);
			}
			// States 0 and 2 both show the start icon; any other value, such as the 1 set after a
			// start, shows the stop icon.
			if(scene.isplay==0){
				CommUtils.setImageViewResource(viewHolder.scene_play,R.drawable.scene_play_star);
			}else if(scene.isplay==2){
				CommUtils.setImageViewResource(viewHolder.scene_play,R.drawable.scene_play_star);
			}else
				CommUtils.setImageViewResource(viewHolder.scene_play,R.drawable.scene_play_stop);
			// The image field holds either a marker ending in ##image1## or ##image2## for a
			// built-in background, or a file path; empty text uses the first built-in background.
			if (TextUtils.isEmpty(scene.getSceneimage())) {
				CommUtils.setImageViewResource(viewHolder.backImageView,R.drawable.scene_backgroudimage_1);
			}else if(scene.getSceneimage().endsWith("##image1##")){
				CommUtils.setImageViewResource(viewHolder.backImageView,R.drawable.scene_backgroudimage_1);
			}else if(scene.getSceneimage().endsWith("##image2##")){
				CommUtils.setImageViewResource(viewHolder.backImageView,R.drawable.scene_backgroudimage_2);
			}else{
				File headfile;
				try {
					headfile = new File(scene.getSceneimage());
					if (headfile.exists()) {
						Bitmap bitmap = BitmapFactory.decodeFile(scene.getSceneimage());
						viewHolder.backImageView.setImageBitmap(bitmap);
					} else {
						// A path whose file is gone falls back to the first background and
						// rewrites the field to its marker, so later binds skip the file check.
						CommUtils.setImageViewResource(viewHolder.backImageView,R.drawable.scene_backgroudimage_1);
						scene.setSceneimage("##image1##");
					}
				} catch (Exception e) {
					
				}
			
			}
			//播放、暂停场景
			viewHolder.scene_play.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Playing needs, in order, a connected device, a scene bound to that device's
					// MAC, and both a column URL and a column id; each failed check shows its own
					// toast instead.
					if (StereoManager.getInstance(context).getCurDev() == null) {
						Toast.makeText(context, "尚未连接音箱", Toast.LENGTH_SHORT).show();
					}else{
						if (!TextUtils.isEmpty(scene.getStereomac()) && 
								scene.getStereomac().equals(StereoManager.getInstance(context).getCurDev().devMacString)) {
							if (!TextUtils.isEmpty(scene.getColumnurl()) && !TextUtils.isEmpty(scene.columnId)) {
							// State walk: 1 goes to 2 and stops. From 2 or 0, every scene is first
							// cleared to 0 so that only this one is marked playing, then it is set
							// to 1 and sencePlay is called, passing true when coming from 2 and
							// false when coming from 0.
							if(scene.isplay ==1){
								scene.isplay = 2;
								StereoManager.getInstance(context).senceStop(scene);
								
							}else if(scene.isplay==2){
								for(int i=0;i<secnelist.size();i++){
									secnelist.get(i).isplay=0;
								}
								scene.isplay=1;
								StereoManager.getInstance(context).sencePlay(scene,true);
							}else{
								for(int i=0;i<secnelist.size();i++){
									secnelist.get(i).isplay=0;
								}
								scene.isplay=1;
								StereoManager.getInstance(context).sencePlay(scene,false);
							}
							// Redraw so all play icons follow the changed isplay values.
							notifyDataSetChanged();
							}else{
								Toast.makeText(context, "尚未设置播放内容", Toast.LENGTH_SHORT).show();
							}
						}else{
							Toast.makeText(context, "尚未连接该场景绑定的音箱", Toast.LENGTH_SHORT).show();
						}
					}
				}
			});
			//设置场景
			viewHolder.sceneLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View paramView) {
					// Opens the scene editor with this scene as a Serializable extra under the key
					// StereoScene.
					Intent intent=new Intent();
					intent.setClass(context, SenceActivity.class);
					Bundle bl=new Bundle();
					bl.putSerializable("StereoScene", scene);
					intent.putExtras(bl);
					context.startActivity(intent);
				}
			});
			
		}else{
			viewHolder.sceneLayout.setVisibility(View.GONE);
		}
		//音箱
		if(datalist.get(position).type==2)
		{
			final StereoConnect connect=(StereoConnect)datalist.get(position);
			viewHolder.Stereo_layout.setVisibility(View.VISIBLE);
			viewHolder.stereo_more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View paramView) {
					// Tapping the open row's button closes it; tapping another row's button moves
					// the single open slot there.
					if(!TextUtils.isEmpty(openitem) && openitem.equals(connect.getMac())){
						openitem="";
					}else{
						openitem=connect.getMac();
					}
					// Rows 0 to 4 send nothing; from position 5 on, the handler gets MSG_MOVE_DOWN
					// with the row position in arg1.
					if ( position > 4 ) {
						Message msg = new Message();
						msg.arg1 = position;
						msg.what = MSG_MOVE_DOWN;
						mHandler.sendMessage(msg);
					}
					notifyDataSetChanged();
				}
			});
				// Read once per bind. The listeners below test this captured device, so they
				// reflect the connection as it was when the row was last drawn.
				final DevInfo connect_now=StereoManager.getInstance(context).getCurDev();
				// Reset first because a recycled row may still show an older title; only the
				// connected branch replaces it.
				viewHolder.Stereo_showabout.setText("暂无播放内容");
				if (!TextUtils.isEmpty(connect.getMac()) && connect_now != null && connect.getMac().equals(connect_now.devMacString)) {
					viewHolder.Stereo_showconnect.setText("已连接");
					viewHolder.Stereo_showconnect.setBackgroundColor(context.getResources().getColor(R.color.textbackground1));
					viewHolder.Stereo_more_link.setText("断开此设备");
					String playTitle = StereoUtils.getStereoShowTitle(context);
				if(TextUtils.isEmpty(playTitle))
					viewHolder.Stereo_showabout.setText("暂无播放内容");
				else
					viewHolder.Stereo_showabout.setText(playTitle);
				}else{
					viewHolder.Stereo_showconnect.setText("未连接");
					viewHolder.Stereo_showconnect.setBackgroundColor(context.getResources().getColor(R.color.default_bg_3));
					viewHolder.Stereo_more_link.setText("连接此设备");
				}
			
			if(connect.getIsSearch()){
				CommUtils.setImageViewResource(viewHolder.Stereo_logo,R.drawable.stereo_logo);
			}else
				CommUtils.setImageViewResource(viewHolder.Stereo_logo,R.drawable.stereo_logo_1);
			viewHolder.Stereo_name.setText(connect.getName());
			// Only the row whose MAC equals openitem shows its menu; an empty openitem hides them
			// all.
			if(TextUtils.isEmpty(openitem)){
				viewHolder.stereo_more_layout.setVisibility(View.GONE);
			}else if(connect.getMac().equals(openitem)){
				viewHolder.stereo_more_layout.setVisibility(View.VISIBLE);
			}else{
				viewHolder.stereo_more_layout.setVisibility(View.GONE);
			}
			//设置音箱
			viewHolder.Stereo_more_setstereo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View paramView) {
					// Settings open only for the currently connected speaker, which is passed as a
					// Serializable extra under the key Stereo.
					if (!TextUtils.isEmpty(connect.getMac()) && connect_now != null && connect.getMac().equals(connect_now.devMacString)) {
						Intent intent=new Intent(context,StereoSettingActivity.class);
						Bundle bl=new Bundle();
						bl.putSerializable("Stereo",  connect);
						intent.putExtras(bl);
						context.startActivity(intent);
					}else{
						Toast.makeText(context, "尚未连接音箱", Toast.LENGTH_SHORT).show();
					}
				}
			});
			//连接、断开音箱
			viewHolder.Stereo_more_link.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View paramView) {
					// The same test picks the action: disconnect the connected speaker, or connect
					// this one by MAC, IP and port. Both paths redraw the list at once.
					if (!TextUtils.isEmpty(connect.getMac()) && connect_now != null && connect.getMac().equals(connect_now.devMacString)) {
						StereoManager.getInstance(context).disConnect();
						notifyDataSetChanged();
					}else{
						StereoManager.getInstance(context).connectStereo(connect.getMac(),connect.getIPString(),connect.getPortString());
						notifyDataSetChanged();
					}
				}
			});
			
				// The label and the click handler below use the same test. When getisplay() is 0,
				// the label reads 暂停 and a tap calls playOrPause(false); any other value shows 播放
				// and calls playOrPause(true).
				if(!TextUtils.isEmpty(connect.getMac()) && connect_now != null && connect.getMac().equals(connect_now.devMacString)){
				if(connect.getisplay()==0){
					viewHolder.Stereo_more_play.setText("暂停");
				}else{
					viewHolder.Stereo_more_play.setText("播放");
				}
			}else{
				viewHolder.Stereo_more_play.setText("播放");
			}
			//播放、暂停音箱
			viewHolder.Stereo_more_play.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!TextUtils.isEmpty(connect.getMac()) && connect_now != null && connect.getMac().equals(connect_now.devMacString)) {
						if(connect.getisplay()==0){
							StereoManager.getInstance(context).playOrPause(false);
						}else
							StereoManager.getInstance(context).playOrPause(true);
					}else{
						Toast.makeText(context, "尚未连接音箱", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}else{
			viewHolder.Stereo_layout.setVisibility(View.GONE);
		}
		//标题
		if(datalist.get(position).type==3)
		{
			viewHolder.TittleLyaout.setVisibility(View.VISIBLE);
			// Header text comes from the title set in setStereoConnect.
			viewHolder.TittleText.setText(datalist.get(position).getTittle());
		}else{
			viewHolder.TittleLyaout.setVisibility(View.GONE);
		}
		
		//空场景
		if(datalist.get(position).type==4){
			// Placeholder rows carry no data; they only show the empty-scene or empty-speaker
			// layout.
			viewHolder.stereo_noscene_layout.setVisibility(View.VISIBLE);
		}else{
			viewHolder.stereo_noscene_layout.setVisibility(View.GONE);
		}
		//空音箱
		if(datalist.get(position).type==5){
			viewHolder.stereo_nostereo_layout.setVisibility(View.VISIBLE);
		}else{
			viewHolder.stereo_nostereo_layout.setVisibility(View.GONE);
		}
		return converView;
	}
	
	/**
	 * Holds every sub-view of the shared row layout, grouped by section; getView shows one section
	 * per row.
	 */
	public class ViewHolder{
		
		//标题布局
		LinearLayout TittleLyaout;
		TextView TittleText;
		
	    //场景布局
		RelativeLayout sceneLayout;
		TextView buttom_writeline;
		ImageView backImageView;
		TextView sceneName;
		TextView scene_Columnname;
		TextView scene_usestereo;
		TextView scene_settime;
		ImageView scene_play;
		
	    //音箱布局
		LinearLayout Stereo_layout;
		ImageView Stereo_logo;
		TextView Stereo_name;
		TextView Stereo_showconnect;
		TextView Stereo_showabout;
		ImageView stereo_more;
		LinearLayout stereo_more_layout;
		TextView Stereo_more_setstereo;
		TextView Stereo_more_link;
		TextView Stereo_more_play;
		
		//空音箱，空场景布局
		RelativeLayout stereo_noscene_layout;
		LinearLayout stereo_nostereo_layout;
		
	}

}
