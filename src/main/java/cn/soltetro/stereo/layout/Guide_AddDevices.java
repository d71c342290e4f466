/*
 * A two-step guide overlay for adding devices. While the stored guide flag is on and step is 1, it
 * shows a dimmed guide image whose button advances to step 2. Step 2, or a flag that is off,
 * rebuilds the view with the add-device layout, a dismiss button and a checkbox that saves the
 * flag.
 */
package cn.soltetro.stereo.layout;

import InternetRadio.all.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.soltetro.utils.CommUtils;

/**
 * 引导添加声波包使、说明布局
 */
public class Guide_AddDevices extends Guide_Box {
	private int step = 1 ;
	public Guide_AddDevices(Context context, AttributeSet attrs) {
		super(context, attrs);
		initUI();
	}
	private void initUI(){
		
		// isShow() runs first, so it also sets visibility from the flag; when the flag is off, the
		// else branch still inflates the add-device layout into a view that is already GONE.
		if (isShow() && step == 1) {
			LayoutInflater.from(mContext).inflate(R.layout.layout_box_gudie_main, this);
			initGuideImageView();
			initBackGroundColor();
			this.setClickable(true);
			
			setOnDoneListener();
		}else{
			// Step 2 re-enters initUI on the same container, so without this the step-1 guide
			// would stay underneath the new layout.
			removeAllViews();
			LayoutInflater.from(mContext).inflate(R.layout.layout_box_adddevice, this);

			initGoneView();
			initCheckBox();
		}
	}
	private void initGuideImageView(){
		ImageView iv = (ImageView)this.findViewById(R.id.imageView1);
		CommUtils.setCacheImageResource(iv, R.drawable.image_guide_box_2);
	}
	@Override
	public String getKey() {
		return "addDevice";
	}

	@Override
	public String getGoneText() {
		return "我知道啦";
	}

	public void setOnDoneListener(){
		TextView gv = (TextView)this.findViewById(R.id.goneView);
		gv.setText("我做完啦");
		gv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// step must change before initUI so the re-check falls into the else branch.
				step = 2 ;
				initUI();
			}
		});
	}
	
}
