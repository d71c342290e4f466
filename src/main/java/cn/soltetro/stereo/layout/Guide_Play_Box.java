/*
 * Guide for the play screen. It inflates its layout unconditionally, without consulting the stored
 * flag, and wires only the dismiss button, so the checkbox handler is never attached here.
 */
package cn.soltetro.stereo.layout;

import InternetRadio.all.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

public class Guide_Play_Box extends Guide_Box  {
	public Guide_Play_Box(Context context, AttributeSet attrs) {
		super(context, attrs);
		initUI();
	}
	private void initUI(){
		
		LayoutInflater.from(mContext).inflate(R.layout.layout_box_gudie_play, this);
		initGoneView();
		initBackGroundColor();
		this.setClickable(true);
	}
	@Override
	public String getKey() {
		return "playBoxGuide";
	}
	@Override
	public String getGoneText() {
		return "我来试试";
	}
}
