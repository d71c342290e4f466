/*
 * Backs a list of speaker connections for one scene, one row per StereoConnect. Each row shows
 * three things: a connected or not-connected label, found by comparing the entry's MAC with the
 * current device from StereoManager; a logo chosen by getIsSearch; and a selection mark for the
 * entry whose MAC equals the scene's stored MAC. Tapping the mark on the connected entry writes
 * that MAC into the shared StereoScene and redraws the list. Sence is only assigned in
 * setStereoConnect, so that call has to happen before rows with entries are bound.
 */
package cn.soltetro.stereo;

import InternetRadio.all.R;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.soltetro.stereo.data.StereoConnect;
import cn.soltetro.stereo.data.StereoScene;
import cn.soltetro.utils.CommUtils;
import cn.fensaRo.utils.DevInfo;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor") public class SenceAdapter extends BaseAdapter {
	private Context context;
	StereoScene Sence;
	/**
	 * Holds the caller's list object itself after setStereoConnect, not a copy, so changes the
	 * caller makes show up on the next refresh.
	 */
	public  List<StereoConnect> connectlist = new ArrayList<StereoConnect>();
	public SenceAdapter(Context contxt) {
		super();
		this.context = contxt;
	}

	
	/**
	 * Swaps both the list and the scene, then notifies so the ListView calls getCount and getView
	 * again with the new data.
	 */
	public void setStereoConnect(List<StereoConnect> connectsList,StereoScene sence){
		this.connectlist = connectsList;
		this.Sence = sence;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return connectlist.size();
	}

	@Override
	public Object getItem(int position) {
		return connectlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow list order and change when entries are
		// inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {	
		ViewHolder holder;
		// Rows are recycled: child views are looked up once at inflation and cached in the tag, so
		// rebinding skips findViewById.
		if (convertView == null) {
			 convertView = LayoutInflater.from(context).inflate(R.layout.sence_adapter_item, null);
			 holder = new ViewHolder();
			 holder.ImageLogo = (ImageView) (convertView.findViewById(R.id.stereo_logo));
			holder.connect = (TextView) (convertView.findViewById(R.id.stereo_connect));
			holder.choseImage = (ImageView) (convertView.findViewById(R.id.stereo_more));
			holder.stereoName = (TextView) (convertView.findViewById(R.id.stereo_showname));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
	final	StereoConnect connect = connectlist.get(position);
		// Read fresh on every bind and captured as final, so the click handler below judges the
		// connection against the device seen when the row was drawn.
		final DevInfo connect_now = StereoManager.getInstance(context).getCurDev();
		// A row counts as connected only when the entry and the current device both exist and
		// their MAC strings are equal; otherwise it gets the grey not-connected label.
		if(connect == null||connect_now==null||(!connect.getMac().equals(connect_now.devMacString))) {
			holder.connect.setText("未连接");
			holder.connect.setBackgroundColor(context.getResources().getColor(R.color.default_bg_3));
		}else{
			holder.connect.setText("已连接");
			holder.connect.setBackgroundColor(context.getResources().getColor(R.color.textbackground1));
		}
		Log.d(StereoManager.TAG,"connect.getIsSearch()="+(connect != null && connect.getIsSearch()));
		if(connect != null && connect.getIsSearch()){	
			CommUtils.setImageViewResource(holder.ImageLogo, R.drawable.stereo_logo);
		}else{
			CommUtils.setImageViewResource(holder.ImageLogo, R.drawable.stereo_logo_1);
		}
		// The selection mark depends on the scene, not on the connection, so a chosen speaker
		// keeps its mark even when it is not the current device.
		if(connect != null && !TextUtils.isEmpty(Sence.getStereomac())&&Sence.getStereomac().equals(connect.getMac())){		
			CommUtils.setImageViewResource(holder.choseImage, R.drawable.sterochose1);
		}else{			
			CommUtils.setImageViewResource(holder.choseImage,  R.drawable.sterochose2);
		}

		holder.stereoName.setText(connect == null ? "" : connect.getName());

		// A new listener is set on every bind so that a recycled row never acts on the entry it
		// showed before.
		holder.choseImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same test as the label: choosing a speaker that is not currently connected only
				// shows a toast and leaves the scene unchanged.
				if(connect == null||connect_now==null||(!connect.getMac().equals(connect_now.devMacString)))
						Toast.makeText(context, "尚未连接音箱", Toast.LENGTH_SHORT).show();
				else{
					// Mutates the scene object shared with the caller; the refresh moves the
					// selection mark onto this row.
					Sence.setStereomac(connect.getMac());
					notifyDataSetChanged();
				}
			}
		});
		return convertView;
	}
	    public class ViewHolder {	    	    	  
			TextView connect;
			ImageView choseImage;
			TextView stereoName;
			ImageView ImageLogo;
		}
}
