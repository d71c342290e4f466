/*
 * Describes one entry of the "mine" menu as a type plus label text. getDrawableId maps the type to
 * an icon resource and getClickListener builds a listener that opens the screen for that type.
 * Both return a sentinel, -1 or null, when type is null. The class is Serializable so that lists
 * of entries can be written to and read from a file by MineItemKeeper.
 */
package cn.soltetro.utils;

import InternetRadio.all.R;
import InternetRadio.all.alarm.AnyRadioClockPlay;

import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;

import cn.soltetro.alarm.AlarmSettingActivity;
import cn.soltetro.protocol.RadioData;

import com.baidu.mobstat.StatService;

import java.io.Serializable;

public class MineItemData implements Serializable {
	/**
	 * Keeping this value fixed lets previously saved entries deserialize after compatible changes
	 * to the class.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Enum constants are serialized by name, so renaming one, including the RADIO_OREDER spelling,
	 * stops saved lists that use it from loading.
	 */
	public static enum Type {
		CHATROOM,RADIO_OREDER,STAR_ALARM,FOCUS_DJ,RADIO_RECORD
	}
	
	public Type type = Type.RADIO_OREDER;
	
	public String text = "";
	
	public int getDrawableId(){
		// Stays -1 when type is null, so callers must check it before using it as a resource id.
		int dId = -1;
		
		if(type != null ){
			switch (type) {
			case CHATROOM :
				dId = R.drawable.image_mine_chatroom;
				break;
			case RADIO_OREDER:
				dId = R.drawable.image_mine_orderradio;
				break;
			case STAR_ALARM:
				dId = R.drawable.image_mine_alarm;
				break;
			case FOCUS_DJ:
				dId = R.drawable.image_mine_dj;
				break;	
			case RADIO_RECORD:
				dId = R.drawable.image_mine_record;
				break;	
			default:
				break;
			}
		}
		
		return dId;
	}
	
	/**
	 * Each call builds a new listener object; it is null when type is null.
	 */
	public OnClickListener getClickListener(){
		OnClickListener listener = null;
		if(type != null ){
			switch (type) {
			case CHATROOM :
				listener = new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Without a login the click shows a login dialog with the no-login comment
						// message and goes no further.
						if (!UserManager.getInstance().isLogin()) {
							CommUtils.LoginDialog(
									v.getContext(),
									v.getContext().getString(
											R.string.send_comment_no_login));
							return;
						}
						String room_id = GetConf.getInstance()
								.getSoltetroRoomId();
						// When no room id is configured, the click does nothing.
						if (TextUtils.isEmpty(room_id)) {
							return;
						}
						// Only the chat room id and a fixed id are filled in; that is all this
						// RadioData carries to the chat room activity.
						RadioData radio = new RadioData();
						radio.chat_room_id = room_id;
						radio.id = "-987654321";
						ActivityUtils.startEntryChatRoomActivity(v.getContext(), radio);
				
						
					}
				};
				break;
			case RADIO_OREDER:
				listener = new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						ActivityUtils.startActivity(v.getContext(), AnyRadioClockPlay.class);
					}
				};
				break;
			case STAR_ALARM:
				listener = new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						ActivityUtils.startActivity(v.getContext(), AlarmSettingActivity.class);
					}
				};
				break;
			case FOCUS_DJ:
				listener = new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						ActivityUtils.startAttentionActivity(v.getContext());
					}
				};
				break;	
				
			case RADIO_RECORD:
				listener = new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The statistics event is sent before the screen opens, so it is counted
						// even if starting the activity fails.
						StatService.onEvent(v.getContext(), "clk_my_record",
								"点击我的录音", 1);
						ActivityUtils.startMineRecordActivity(v.getContext());
					}
				};
				break;	
			default:
				break;
			}
		}
		
		return listener;
	}

}
