/*
 * Drives the launch screen as a small state machine on one Handler. init binds the activity,
 * resets timings and state, and reads the cached welcome ad. run then asks the protocol for fresh
 * ad data and schedules a delayed message for the current state. A first run shows the welcome
 * image and moves on to IntroduceActivity. Otherwise a plain logo page is shown first; after it, a
 * downloaded or cached ad fades in when one can be loaded, and then the main activity opens.
 * flushView keeps the views in step with openScreenState, and onClick lets the ad open its first
 * action or its click URL.
 */
package cn.soltetro.openscreen;

import InternetRadio.all.SolteTroMainActivity;
import InternetRadio.all.IntroduceActivity;
import InternetRadio.all.R;
import InternetRadio.all.Welcome;
import InternetRadio.all.bean.WelcomeAd;
import InternetRadio.all.lib.AnyRadioApplication;
import InternetRadio.all.lib.BaseFragmentActivity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.soltetro.protocol.WelcomeInfoProtocol;
import cn.soltetro.utils.ActivityUtils;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.LogUtils;
import cn.soltetro.utils.PrefUtils;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class OpenScreenManager implements View.OnClickListener {

	/**
	 * Values of openScreenState; openRunLogic and flushView both switch on them.
	 */
	public static final int SHOW_STATE_EMPTY = 0;
	public static final int SHOW_STATE_FIRST = 1;
	public static final int SHOW_STATE_ADER = 2;
	
	/**
	 * Private message codes for mHandler that mark the end of each page; activityExit removes them
	 * to cancel pending page changes.
	 */
	private static final int FINISH_FRIST = 198761;
	private static final int FINISH_EMPTY = 198762;
	private static final int FINISH_ADER	 = 198763;
	
	private static OpenScreenManager instance;
	private BaseFragmentActivity mActivity;
	/**
	 * Starts as EMPTY, is forced to FIRST on a first run, and becomes ADER only once an ad
	 * drawable has loaded.
	 */
	private int openScreenState = SHOW_STATE_EMPTY;
	
	/**
	 * Page durations in milliseconds; FINISH_EMPTY may raise ADERPAGE_SHOW_TIME to 4000 for GIF
	 * ads, so init resets all of them.
	 */
	public long FISTPAGE_SHOW_TIME = 3000l;
	public long EMPTYPAGE_SHOW_TIME = 3000l;
	public long ADERPAGE_SHOW_TIME = 2000l;
	public long ADER_ANIMATION_SHOW_TIME = 1000l;

	private AnimationSet adAplaAnSet;

	/**
	 * Ad read from the protocol's cache before the refresh; used when the freshly fetched ad has
	 * no image on disk.
	 */
	private WelcomeAd localData;
	/**
	 * Ad from the latest protocol response; set when message 470 or 472 arrives.
	 */
	private WelcomeAd netData;
	/**
	 * Whichever of netData or localData supplied aderDrawable; onClick reads its actions and click
	 * URL.
	 */
	private WelcomeAd curData;
	private Drawable aderDrawable;
	private boolean first;
	
	private WelcomeInfoProtocol mWelcomeInfoProtocol = null;
	
	/**
	 * Must run before run(): the singleton outlives activities, so every field that a previous
	 * launch may have changed is reset here.
	 */
	public void init(BaseFragmentActivity activity){
		if(activity == null){
			return;
		}
		
		FISTPAGE_SHOW_TIME = 3000l;
		EMPTYPAGE_SHOW_TIME = 3000l;
		ADERPAGE_SHOW_TIME = 2000l;
		ADER_ANIMATION_SHOW_TIME = 1000l;
		
		curData = null;
		first = false;
		openScreenState = SHOW_STATE_EMPTY;
		
		mActivity = activity;
		// The protocol reports back through mHandler, which is how messages 470 and 472 reach
		// handleMessage.
		mWelcomeInfoProtocol = new WelcomeInfoProtocol(null, mHandler, mActivity, true);
		mWelcomeInfoProtocol.setShowWaitDialogState(false);
		mWelcomeInfoProtocol.setDownThreadPriority(true);
		// Read before requestData triggers a refresh, so this holds the previously cached ad.
		localData = mWelcomeInfoProtocol.getWelcomeAd();
        //创建阿尔法动画集合
        adAplaAnSet=new AnimationSet(true);
        //创建阿尔法动画
        AlphaAnimation alphaAnimation=new AlphaAnimation(0.0f, 1.0f);
        //设置动画的展示时间
        alphaAnimation.setDuration(ADER_ANIMATION_SHOW_TIME);
        //把创建好的Anima添加到动画集合里面
        adAplaAnSet.addAnimation(alphaAnimation);
        
        // Shows a channel-specific image only for the listed channel and sub-version ID pairs and
        // hides it otherwise; flushView checks that visibility later.
        initFirstLogoView();
	}
	
	private void initFirstLogoView() {
		if(mActivity == null || mActivity.isFinishing()){return;}
		ImageView welcome_version_image = (ImageView) mActivity
				.findViewById(R.id.first_pub_image);
		
        LogUtils.d("cid " + AnyRadioApplication.getChannelID() + " --  sid " + AnyRadioApplication.getSubVersionID());
        
        // Each branch tests one fixed channel/sub-version pair; a new pair needs its own branch
        // and drawable, or the image stays GONE.
        if (AnyRadioApplication.getChannelID() == 6011 && AnyRadioApplication.getSubVersionID() == 5101){
        	welcome_version_image.setVisibility(View.VISIBLE);
        	CommUtils.setCacheImageResource(mActivity, welcome_version_image, R.drawable.first_pub_anzhuo);
        }else if (AnyRadioApplication.getSubVersionID() == 5103 && AnyRadioApplication.getChannelID() == 6010){
        	welcome_version_image.setVisibility(View.VISIBLE);
        	CommUtils.setCacheImageResource(mActivity, welcome_version_image, R.drawable.first_pub_anzhi);
        }else if (AnyRadioApplication.getSubVersionID() == 5105 && AnyRadioApplication.getChannelID() == 6010){
        	welcome_version_image.setVisibility(View.VISIBLE);
        	CommUtils.setCacheImageResource(mActivity, welcome_version_image, R.drawable.first_pub_360);
        }else if (AnyRadioApplication.getSubVersionID() == 5134 && AnyRadioApplication.getChannelID() == 6011){
        	welcome_version_image.setVisibility(View.VISIBLE);
        	CommUtils.setCacheImageResource(mActivity, welcome_version_image, R.drawable.first_pub_baidu);
        }else if (AnyRadioApplication.getSubVersionID() == 5102 && AnyRadioApplication.getChannelID() == 6011){
        	welcome_version_image.setVisibility(View.VISIBLE);
        	CommUtils.setCacheImageResource(mActivity, welcome_version_image, R.drawable.first_pub_91);
        }else if (AnyRadioApplication.getSubVersionID() == 5108 && AnyRadioApplication.getChannelID() == 6010){
        	welcome_version_image.setVisibility(View.VISIBLE);
        	CommUtils.setCacheImageResource(mActivity, welcome_version_image, R.drawable.first_pub_yingyongbao);
        }else if (AnyRadioApplication.getSubVersionID() == 5121 && AnyRadioApplication.getChannelID() == 6010){
        	welcome_version_image.setVisibility(View.VISIBLE);
        	CommUtils.setCacheImageResource(mActivity, welcome_version_image, R.drawable.first_pub_lenovo);
        }else if (AnyRadioApplication.getSubVersionID() == 5113 && AnyRadioApplication.getChannelID() == 6010){
        	welcome_version_image.setVisibility(View.VISIBLE);
        	CommUtils.setCacheImageResource(mActivity, welcome_version_image, R.drawable.image_huawei);
        }else{
        	welcome_version_image.setVisibility(View.GONE);
        }
    }
	
	/**
	 * Lazily creates the shared instance; it stays the same object until destory clears it.
	 */
	public static OpenScreenManager getInstance(){
		if(instance == null){
			instance = new OpenScreenManager();
		}
		return instance;
	}
	
	/**外部调用启动页面逻辑*/
	public void run(){
		// The refresh is asynchronous, so openRunLogic schedules the first page without waiting
		// for the network answer.
		requestData();
		openRunLogic();
	}
	
	/**处理协议返回与页面切换消息*/
	private Handler mHandler = new Handler(){
		// Runs on the looper of the thread that built the singleton, which is where the views are
		// touched.
		@Override
		public void handleMessage(Message msg) 
		{
			switch (msg.what)
			{
			// 欢迎页协议的返回消息
			case 470:
			case 472:
				// A new ad image is only downloaded here; it is shown on this launch only if the
				// file exists by the time FINISH_EMPTY fires.
				netData=mWelcomeInfoProtocol.getWelcomeAd();
				imageDownLoadLogic();
				break;
			case FINISH_EMPTY:
				// Called after the logo page, so that by then the network answer and a quick
				// download may have arrived; with no drawable, the app goes straight to the main
				// activity.
				getAderBitmapLogic();
				if(aderDrawable == null){
					startMainActivity(false);
				}else{
					openScreenState = SHOW_STATE_ADER;
					if(aderDrawable instanceof GifDrawable){
						// A GIF stays on screen for 4000 ms instead of 2000 ms, so FINISH_ADER
						// fires 5000 ms later, animation included.
						ADERPAGE_SHOW_TIME = 4000;
					}
				}
				// Run again so the new ADER state starts the fade-in and schedules FINISH_ADER.
				openRunLogic();
				break;
			case FINISH_ADER:
				startMainActivity(false);
				break;
			case FINISH_FRIST:
				startActivity(IntroduceActivity.class);
				// Finishing is delayed by a second through finishSelf, so the next activity can
				// start before this one closes.
				finishSelf();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 请求网络数据
	 */
	public void requestData(){
		// Does nothing before init, because the protocol is only created there.
		if(mWelcomeInfoProtocol != null){
			mWelcomeInfoProtocol.refresh(null);
		}
	}
	
	public void openRunLogic(){
		if(mActivity == null || mActivity.isFinishing()){return;}
		
		// The first-run preference defaults to true, so a missing value counts as a first run and
		// overrides the current state.
		first = PrefUtils.getPrefBoolean(mActivity, Welcome.FIRST_RUN(), true);
		if(first){
			openScreenState = SHOW_STATE_FIRST;
		}
		
		switch (openScreenState) {
		case SHOW_STATE_EMPTY:
			// Each state arms only its own delayed message; the chain EMPTY → ADER → main activity
			// moves forward through handleMessage.
			mHandler.sendEmptyMessageDelayed(FINISH_EMPTY, EMPTYPAGE_SHOW_TIME);
			break;
		case SHOW_STATE_FIRST:
			mHandler.sendEmptyMessageDelayed(FINISH_FRIST, FISTPAGE_SHOW_TIME);
			break;
		case SHOW_STATE_ADER:
			GifImageView backgroundView = (GifImageView)mActivity.findViewById(R.id.ImageView01);
			backgroundView.startAnimation(adAplaAnSet);
			// The delay adds the fade-in length to the display time, e.g. 2000 + 1000 = 3000 ms
			// for a still image.
			mHandler.sendEmptyMessageDelayed(FINISH_ADER, ADERPAGE_SHOW_TIME + ADER_ANIMATION_SHOW_TIME);
			break;
		default:
			break;
		}
		
		flushView();
	}
	
	/**启动一个页面**/
	public void startActivity(Class<? extends BaseFragmentActivity> cls){
		if(mActivity == null || mActivity.isFinishing()){return;}
		ActivityUtils.startActivity(mActivity,cls);
	}
	
	/**finishActivity*/
	public void finishActivity(){
		if(mActivity == null || mActivity.isFinishing()){return;}
		mActivity.finish();
	}
	
	/**
	 * 销毁自己
	 */
	private void finishSelf(){
		// Posted on mHandler, so destory or activityExit removing messages does not cancel this
		// runnable.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				finishActivity();
			}
		}, 1000);
	}
	
	private void startMainActivity(boolean clicked) {
		if(mActivity == null || mActivity.isFinishing()){return;}
		// A first run always goes to IntroduceActivity, whatever ad data exists.
		if (first) {
			ActivityUtils.startActivity(mActivity, IntroduceActivity.class);
		} else {
			String msgText = null;
			WelcomeAd welcomeAd = mWelcomeInfoProtocol.getWelcomeAd();

			if (welcomeAd != null) {
				msgText = welcomeAd.welcome_message;
			}
			
			// Only the clicked path passes the ad object on to the main activity; both paths reset
			// isFromWelcome to 0.
			if(clicked){
				AnyRadioApplication.isFromWelcome=0;
				ActivityUtils.startMainActivity(mActivity, msgText, welcomeAd, false);
			}else{
				AnyRadioApplication.isFromWelcome=0;
				ActivityUtils.startMainActivity(mActivity, msgText);
			}
			
		}
		finishSelf();
	}
	
	
	/**页面刷新逻辑**/
	public void flushView(){
		// Reapplies visibility and images for openScreenState; the click listener is attached
		// here, so clicks only work after the first flush.
		if(mActivity == null || mActivity.isFinishing()){return;}
		ImageView logo_image = (ImageView) mActivity.findViewById(R.id.welcome_logo_image);
		GifImageView backgroundView = (GifImageView)mActivity.findViewById(R.id.ImageView01);
		backgroundView.setOnClickListener(this);
		
		ImageView welcome_version_image = (ImageView) mActivity
				.findViewById(R.id.first_pub_image);
		View fistView = mActivity.findViewById(R.id.welcome_version_layout);
		
		switch (openScreenState) {
		case SHOW_STATE_EMPTY:
			logo_image.setVisibility(View.VISIBLE);
			// Clears any earlier ad image so the plain logo page shows nothing behind the logo.
			backgroundView.setImageBitmap(null);
			backgroundView.setVisibility(View.GONE);
			break;
		case SHOW_STATE_FIRST:
			logo_image.setVisibility(View.GONE);
			backgroundView.setVisibility(View.VISIBLE);
			CommUtils.setCacheImageResource(backgroundView, R.drawable.welcome);
			// With no channel image, the version layout is collapsed to height 0 and the
			// background margins are zeroed so the welcome image fills its space.
			if(welcome_version_image.getVisibility() == View.GONE){
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)fistView.getLayoutParams();
				layoutParams.setMargins(0, 0, 0, 0); 
				layoutParams.height = 0;
				fistView.setLayoutParams(layoutParams);
				RelativeLayout.LayoutParams bgLayoutParams = (RelativeLayout.LayoutParams)backgroundView.getLayoutParams();
				bgLayoutParams.setMargins(0, 0, 0, 0); 
				backgroundView.setLayoutParams(bgLayoutParams);
			}
			break;
		case SHOW_STATE_ADER:
			logo_image.setVisibility(View.VISIBLE);
			backgroundView.setVisibility(View.VISIBLE);
			// Keeps the previous content if no ad drawable is available.
			if(aderDrawable != null){
				backgroundView.setImageDrawable(aderDrawable);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Prefers the network ad and falls back to the cached one; a drawable is only taken when a
	 * file for the ad's picture URL exists and decodes.
	 */
	private void getAderBitmapLogic(){
		if(netData != null){
			String curPath = OpenScreenUtils.getPathFromHasMap(netData.welcome_picture);
			if(!TextUtils.isEmpty(curPath)){
				aderDrawable = OpenScreenUtils.getAderDrawable(mActivity.getApplicationContext(), curPath);
				if(aderDrawable != null){
					curData = netData;
				}
			}
		}
		// localData is only tried when the network ad gave no drawable, so curData always matches
		// the source of aderDrawable.
		if(aderDrawable == null && localData != null){
			String curPath = OpenScreenUtils.getPathFromHasMap(localData.welcome_picture);
			if(!TextUtils.isEmpty(curPath)){
				aderDrawable = OpenScreenUtils.getAderDrawable(mActivity.getApplicationContext(), curPath);
				if(aderDrawable != null){
					curData = localData;
				}
			}
		}
	}
	
	private void imageDownLoadLogic(){
		if(netData != null){
			String curPath = OpenScreenUtils.getPathFromHasMap(netData.welcome_picture);
			// An empty path means no file has been saved yet for this URL, so a background
			// download is started.
			if(TextUtils.isEmpty(curPath)){
				//加一个线程下载
				OpenScreenUtils.downOpenScreenImageThread(netData.welcome_picture);	
			}
		}
	}
	
	/**
	 * 释放背景图与动画，并移除页面切换消息
	 */
	public void activityExit(){
		// Drops view and drawable references and cancels page messages so a late message cannot
		// act on a closed activity; init must run again before reuse.
		if(mActivity != null){
			GifImageView backgroundView = (GifImageView)mActivity.findViewById(R.id.ImageView01);
			backgroundView.setImageBitmap(null);
			backgroundView.setImageDrawable(null);
		}
		if(aderDrawable != null){
			aderDrawable = null;
		}
		
		adAplaAnSet = null;
		mActivity = null;
		if(mHandler != null){
			mHandler.removeMessages(FINISH_FRIST);
			mHandler.removeMessages(FINISH_EMPTY);
			mHandler.removeMessages(FINISH_ADER);
		}
	}
	
	/**
	 * Clears the singleton and cached ad data, then releases the activity; afterwards mHandler is
	 * null, so only a new instance from getInstance can be used.
	 */
	public void destory(){
		instance = null;
		localData = null;
		netData = null;
		curData = null;
		first = false;
		activityExit();
		if(mHandler != null){
			mHandler.removeMessages(470);
			mHandler.removeMessages(472);
		}
		// Protocol responses 470 and 472 are removed first, so no pending message reaches a
		// handler that is being discarded.
		mHandler = null;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.ImageView01:
			if(mActivity == null || mActivity.isFinishing()){return;}
			// Only an ad that is actually shown reacts; an ad with actions opens the main activity
			// with its first action instead of the browser.
			if(curData != null && aderDrawable != null){
				if (curData.actionList != null && curData.actionList.size() > 0){
					// Cancels the timed move to the main activity so that it does not start a
					// second time.
					mHandler.removeMessages(FINISH_ADER);
					Intent newIntent = new Intent(mActivity, SolteTroMainActivity.class);
					newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					newIntent.putExtra("StartApplication", true);
					newIntent.putExtra("StartAppData", curData.actionList.get(0));
					mActivity.startActivity(newIntent);
					finishSelf();
					return;
				}
			}
			// Reached when there are no actions or no ad is shown; the click URL opens in the
			// browser without ending the launch flow.
			if(curData != null && !TextUtils.isEmpty(curData.welcome_click)) {
				ActivityUtils.startWapBrowser(mActivity, curData.welcome_click);
			}
			break;
		}
		
	}
}
