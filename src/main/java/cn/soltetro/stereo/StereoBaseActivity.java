package cn.soltetro.stereo;

import InternetRadio.all.lib.BaseSecondFragmentActivity;

import android.os.Bundle;
import android.os.Handler;

/**
 * Registers the subclass handler with StereoManager for the activity's lifetime.
 */
public abstract class StereoBaseActivity extends BaseSecondFragmentActivity {
	protected Handler mHandler;
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// initHandler must assign mHandler here, before it is registered.
		initHandler();
		// The main screen makes the floating windows (shown on connect); a box screen opened
		// without it makes them here.
		FloatingWindowManager.getInstance().init(this);
		FloatingWindowManager.getInstance().creatFloatView();
		StereoManager.getInstance(this).addHandler(mHandler);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The same handler instance is passed back so it can be removed.
		StereoManager.getInstance(this).destory(mHandler);
	}
	
	protected abstract void initHandler();

}
