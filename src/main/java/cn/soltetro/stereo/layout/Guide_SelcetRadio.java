/*
 * Radio-selection guide keyed by "boxSelectRadio". It shows only while that flag is on, and it
 * offers the dismiss button and the don't-show-again checkbox.
 */
package cn.soltetro.stereo.layout;

import InternetRadio.all.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

public class Guide_SelcetRadio extends Guide_Box  {
	public Guide_SelcetRadio(Context context, AttributeSet attrs) {
		super(context, attrs);
		initUI();
	}
	private void initUI(){
		// Returns before inflating, so a hidden guide never creates its child views.
		if(!isShow()) return ;
		LayoutInflater.from(mContext).inflate(R.layout.layout_box_guide_select, this);
		
		initBackGroundColor();
		initCheckBox();
		
		initGoneView();
		this.setClickable(true);
	}
	
	@Override
	public String getKey() {
		return "boxSelectRadio";
	}

	@Override
	public String getGoneText() {
		return "我知道啦";
	}

}
