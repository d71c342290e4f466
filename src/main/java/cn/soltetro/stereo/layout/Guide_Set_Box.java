/*
 * Device-settings guide that shows only while its flag is on. Whenever it is set to GONE, it also
 * hides a guide_bg view in the current activity.
 */
package cn.soltetro.stereo.layout;

import InternetRadio.all.R;
import InternetRadio.all.lib.AnyRadioApplication;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

public class Guide_Set_Box extends Guide_Box {
	
	public Guide_Set_Box(Context context, AttributeSet attrs) {
		super(context, attrs);
		initUI();
	}
	private void initUI(){
		if(!isShow()) return ;
		LayoutInflater.from(mContext).inflate(R.layout.layout_box_guide_set, this);
		
		this.setClickable(true);
		initGoneView();
		initCheckBox();
		initBackGroundColor();
	}
	@Override
	public void setVisibility(int visibility) {
		// This also fires from isShow() in the constructor when the flag is off, so the background
		// is hidden even if the guide is never shown.
		if(visibility == View.GONE){
			// guide_bg lives in the activity layout outside this view. Reaching it needs the
			// application-held context to be an Activity; a missing view is tolerated below.
			View bg = ((Activity)AnyRadioApplication.mContext).findViewById(R.id.guide_bg);
			if(bg != null){
				bg.setVisibility(View.GONE);
			}
		}
		super.setVisibility(visibility);
	}
	@Override
	public String getKey() {
		return "setDevice";
	}

	@Override
	public String getGoneText() {
		return "我知道啦";
	}
	
}
