/*
 * Base class for the guide overlays. Each subclass supplies a preference key and the dismiss
 * button's text. The stored flag decides visibility, and a checkbox can clear it. Subclasses must
 * inflate a layout containing goneView and checkBox before calling initGoneView or initCheckBox,
 * since both look those ids up in their own children.
 */
package cn.soltetro.stereo.layout;

import InternetRadio.all.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.soltetro.utils.PrefUtils;

public abstract class Guide_Box extends RelativeLayout {
	public Context mContext;

	public Guide_Box(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}
	public abstract String getKey();
	public boolean isShow(){
		// Defaults to true, so a guide shows until its key has been written once.
		boolean result = PrefUtils.getPrefBoolean(mContext, getKey(), true);
        this.setVisibility(result ? View.VISIBLE : View.GONE);
        return result ;
	}
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
	}
	public void initCheckBox(){
		CheckBox cb = (CheckBox)this.findViewById(R.id.checkBox);
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Ticking the box stores false, so the next isShow() hides this guide; unticking
				// stores true again.
				PrefUtils.setPrefBoolean(mContext, getKey(), !isChecked);
				
			}
		});
	}
	
	public void initGoneView(){
		TextView gv = (TextView)this.findViewById(R.id.goneView);
		gv.setText(getGoneText());
		gv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only hides this instance and does not write the preference. Calling through
				// Guide_Box.this lets subclass overrides of setVisibility run.
				Guide_Box.this.setVisibility(View.GONE);
			}
		});
	}
	public void initBackGroundColor(){
		// ARGB translucent black, with alpha 0xc8 out of 0xff.
		this.setBackgroundColor(0xc8000000);
	}
	public abstract String getGoneText();
}
