/*
 * Shows a full-screen popup over an activity that offers two choices: switch playback between
 * phone and speaker, or open the speaker main screen. creatPop lazily builds the animations, the
 * view and the PopupWindow, and must run before show, which returns false while the window is
 * missing. Opening slides the content up; closing slides it down and dismisses the window only
 * when that animation ends. The isAn flag stays set for the length of either animation and makes
 * show and close ignore calls made mid-animation.
 */
package cn.soltetro.stereo;

import InternetRadio.all.R;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.soltetro.utils.ActivityUtils;

public class StereoControlPop implements View.OnClickListener{
	private Activity mActivity;
	private PopupWindow mPop;
	private View mainView;
	private AnimationSet pullUpAnSet;// 进入动画
	private AnimationSet pullDownAnSet;// 退出动画
	private View anView;
	private View selectView;
	
	private TextView selectTextView;
	
	private View centerView;
	
	
	/**
	 * True while either slide animation runs; show and close both refuse to act while it is set.
	 */
	private boolean isAn;
	public StereoControlPop(Activity activity){
		this.mActivity = activity;
	}

	/**
	 * Each part is built only if it is still null, so repeated calls reuse the same window; the
	 * method returns this so show can be chained.
	 */
	public StereoControlPop creatPop(){
		// With a missing or finishing activity nothing is built, and a later show returns false.
		if ( mActivity == null || mActivity.isFinishing() ) {
			return this;
		}
		if ( pullUpAnSet == null ) {
			pullUpAnSet = new AnimationSet(true);
			/** 上滑并渐显动画. */
			Animation pullUpAnimation = AnimationUtils.loadAnimation(mActivity,
					R.anim.stereo_control_up_in);
			pullUpAnSet.addAnimation(pullUpAnimation);
			pullUpAnSet.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(final Animation paramAnimation) {
					isAn = true;
				}

				@Override
				public void onAnimationRepeat(
						final Animation paramAnimation) {
				}

				@Override
				public void onAnimationEnd(final Animation paramAnimation) {
					isAn = false;
				}
			});
		}
		if ( pullDownAnSet == null ) {
			/** 下滑渐隐动画. */
			pullDownAnSet = new AnimationSet(true);
			Animation pullDownAnimation = AnimationUtils.loadAnimation(mActivity,
					R.anim.stereo_control_down_out);
			pullDownAnSet.addAnimation(pullDownAnimation);
			pullDownAnSet.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(final Animation paramAnimation) {
					isAn = true;
				}

				@Override
				public void onAnimationRepeat(
						final Animation paramAnimation) {
				}

				@Override
				public void onAnimationEnd(final Animation paramAnimation) {
					// Dismissal waits for the slide-out to finish so the animation stays visible.
					if ( mPop != null && mPop.isShowing() ) {
						mPop.dismiss();
					}
					isAn = false;
				}
			});
		}
		
		if ( mainView == null ) {
			mainView =  LayoutInflater.from(mActivity).inflate(R.layout.stereo_concrol_pop,null);
			anView = mainView.findViewById(R.id.sereo_concrol_main);
			
			selectView = mainView.findViewById(R.id.sereo_concrol_select);
			centerView = mainView.findViewById(R.id.sereo_concrol_center);
			
			selectTextView = (TextView)mainView.findViewById(R.id.sereo_concrol_select_text);
			
			selectView.setOnClickListener(this);
			centerView.setOnClickListener(this);
			
			// Taps on the root reach onClick, which closes the popup only for the
			// sereo_concrol_pop_main id.
			mainView.setOnClickListener(this);
			
			flushPlayModelView();
		}
		if ( mPop == null ) {
			mPop = new PopupWindow(mainView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
			mPop.setBackgroundDrawable(new BitmapDrawable());
			mPop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}
		
		return this;
	}
	
	public boolean show(View parensView){
		if (mActivity == null || mActivity.isFinishing() || parensView == null || mPop == null || mPop.isShowing() || isAn) {
			return false;
		}
		mPop.showAtLocation(parensView, Gravity.LEFT, 0, 0);
		if ( anView != null ) {
			anView.startAnimation(pullUpAnSet);
		}
		// The label is refreshed on each show because the saved mode may have changed while the
		// popup was hidden.
		flushPlayModelView();
		return true;
	}
	
	public boolean popIsShow(){
		if (mPop != null &&  mPop.isShowing() ) {
			return true ;
		}
		return false;
	}
	public void close(){
		// A close requested during the slide-in is dropped, not queued.
		if (mActivity == null || mActivity.isFinishing() || isAn ) {
			return;
		}
		if ( mPop != null && mPop.isShowing() && anView != null ) {
			anView.startAnimation(pullDownAnSet);
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.sereo_concrol_pop_main:
			close();
			break;
		case R.id.sereo_concrol_select:
			// Sync is set before playSwitchLogic runs, and the label is refreshed before the
			// slide-out starts.
			StereoManager.getInstance(v.getContext()).setSync(true);
			StereoManager.getInstance(v.getContext()).playSwitchLogic();
			flushPlayModelView();
			close();
			break;
		case R.id.sereo_concrol_center:
			// Sync is cleared before the speaker main screen opens.
			StereoManager.getInstance(v.getContext()).setSync(false);
			ActivityUtils.startActivity(v.getContext(), StereoMain.class);
			close();
			break;
		}
	}

	public void flushPlayModelView(){
		if ( selectTextView != null  ) {
			boolean isStereoPlay = StereoManager.getInstance(mActivity.getApplicationContext()).isStereoPlaySave();
			// The label offers the opposite mode: when speaker playback is saved it reads 使用手机播放,
			// otherwise 使用音箱播放.
			if ( isStereoPlay ) {
				selectTextView.setText("使用手机播放");
			}else {
				selectTextView.setText("使用音箱播放");
			}
			
		}
	}
}
