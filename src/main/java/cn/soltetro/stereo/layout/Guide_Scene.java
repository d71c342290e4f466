/*
 * Scene guide that shows only while its flag "boxScene" is on. Its checkbox can turn that flag off
 * for later views.
 */
package cn.soltetro.stereo.layout;

import InternetRadio.all.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

public class Guide_Scene extends Guide_Box{
	public Guide_Scene(Context context, AttributeSet attrs) {
		super(context, attrs);
		initUI();
	}
	
	private void initUI(){
		// When the flag is off, isShow() has already set GONE, and the view stays empty with no
		// layout inflated.
		if(!isShow()) return ;
		LayoutInflater.from(mContext).inflate(R.layout.layout_box_guide_scene, this);
		
		initBackGroundColor();
		initCheckBox();
		
		initGoneView();
		this.setClickable(true);
	}
	
	@Override
	public String getKey() {
		return "boxScene";
	}

	@Override
	public String getGoneText() {
		return "我知道啦";
	}

}
