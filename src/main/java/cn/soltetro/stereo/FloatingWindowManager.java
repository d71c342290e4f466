/*
 * Shows two system overlay windows through the WindowManager: a draggable floating control and a
 * full-width pull-down panel that counts down to a sync, with slide animations. init must run
 * first with a live activity; it stores the application, reads the status bar height and makes a
 * main-looper Handler. creatFloatView then loads the animations and adds both windows hidden.
 * startPullFloatingView shows the panel, fills its text and starts a Timer whose task posts
 * countdown messages to the handler; below zero the handler runs the sync logic and closes the
 * panel. destory removes both windows and clears the view references.
 */
package cn.soltetro.stereo;

import InternetRadio.all.R;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import cn.soltetro.utils.ActivityUtils;

import java.util.Timer;
import java.util.TimerTask;

public class FloatingWindowManager {
	
	/**
	 * Created on the first getInstance call and returned on every later one, so all the state
	 * below is shared by every caller.
	 */
	private static FloatingWindowManager instance;
	public static FloatingWindowManager getInstance(){
		if(instance == null ){
			instance = new FloatingWindowManager();
		}
		return instance;
	}
	/**
	 * True only between startDragFloatingView and destoryDragFloatingView or destory;
	 * appForegroundLogic re-shows the drag window only while it is set.
	 */
	private boolean dragFloatViewIsShow;
	/**
	 * Kept as a field because the touch listener edits x and y in place and passes the same object
	 * back to updateViewLayout.
	 */
	private WindowManager.LayoutParams moveParams;
	private WindowManager mWindowManager;
	private View dragBottomView;
	private CustomDragView dragFloatView;
	private TextView playView;
	private TextView controlView;
	private TextView connectingView;
	private AnimationSet pullDownAnSet;
	private AnimationSet pullUpAnSet;
	private View pullDownFloatView;
	private TextView playTitleView;
	private TextView playdescView;
	private TextView playtimeView;
	private TextView playCancelView;
	private TextView playSyncView;
	private Application mApplication;
	/**
	 * Fallback used until init or initStatusBarHeight reads the real height; it offsets the drag
	 * window's y both when it is created and while it is dragged.
	 */
	private int statusBarHeight = 50;
	
	/**
	 * Bound to the main looper, so countdown messages posted from the Timer thread update the
	 * views on the UI thread.
	 */
	private Handler mianHandler;
	private TimerTask syncTask;
	private Timer syncTimer;
	/**
	 * Message code for one countdown tick; arg1 carries the remaining seconds.
	 */
	public static final int TIMER_TIMES_FLUSH = 53213;	//同步按钮上的刷新
	/**
	 * Starting value of the countdown, also shown on the sync label when the panel first appears.
	 */
	public static final int SYNC_TIME_SECONDS = 5;	//同步5秒后启动操作
	/**
	 * Must run before creatFloatView; with a null or finishing activity, mApplication and the
	 * handler stay unset and creatFloatView adds nothing.
	 */
	public void init(Activity activity){
		if(activity != null && !activity.isFinishing()){
			initStatusBarHeight(activity);
			mApplication = activity.getApplication();
			mianHandler = new Handler(activity.getApplicationContext().getMainLooper(),new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					switch(msg.what){
					case TIMER_TIMES_FLUSH:
						int second = msg.arg1;
						// Ticks deliver 4, 3, 2, 1, 0 and then -1; the -1 is shown as 0, runs the
						// sync and closes the panel, and closing cancels the timer so no more
						// ticks arrive.
						if(second < 0){
							second = 0;
							StereoManager.getInstance(mApplication).syncClickLogic();
							closePullFloatingView();
						}
						flushSysnButton(second);
						break;
					}
					return false;
				}
			});
		}
	}
	
	
	/**
	 * Cancels any running countdown first, so a second call restarts from SYNC_TIME_SECONDS
	 * instead of running two timers at once.
	 */
	public void startSyncTimer(){
		cancelTimer();
		syncTimer = new Timer();
		syncTask = new TimerTask() {
			private int second = SYNC_TIME_SECONDS ;
			@Override
			public void run() {
				// The decrement comes before the send, so the first tick, 1300 ms after
				// scheduling, reports 4; at 1000 ms spacing the -1 that triggers the sync arrives
				// about 6.3 s after the start.
				--second;
				Message msg = new Message();
				msg.what = TIMER_TIMES_FLUSH;
				msg.arg1 = second;
				mianHandler.sendMessage(msg);
			}
		};
		syncTimer.schedule(syncTask, 1300, 1000);
	}
	
	
	
	/**
	 * Builds each animation set at most once and needs mApplication, so it does nothing before
	 * init.
	 */
	private void initAn(){
		if(mApplication != null){
			if(pullDownAnSet == null){
				pullDownAnSet = new AnimationSet(true);
		        Animation pullDownAnimation = AnimationUtils.loadAnimation(mApplication, R.anim.pull_floating_down_in);
		        pullDownAnSet.addAnimation(pullDownAnimation);
			}
			if(pullUpAnSet == null){
				pullUpAnSet = new AnimationSet(true);
		        Animation pullUpAnimation = AnimationUtils.loadAnimation(mApplication, R.anim.pull_floating_up_out);
		        pullUpAnSet.addAnimation(pullUpAnimation);
		        // The panel is hidden only when the slide-up ends, so it stays visible while the
		        // close animation plays.
		        pullUpAnSet.setAnimationListener(new Animation.AnimationListener(){

					@Override  
		            public void onAnimationEnd(Animation animation) { 
		            	if(pullDownFloatView != null){
		            		pullDownFloatView.setVisibility(View.GONE);
		            	}
		            }
		            @Override  
		            public void onAnimationRepeat(Animation animation) {  
		  
		            }  
		   
		            @Override  
		            public void onAnimationStart(Animation animation) {  
		  
		            }
		        });
			}
		}
	}
	
	
	
	/**
	 * Animations load first so the pull panel can use them; both windows are added hidden, and
	 * views that already exist are kept, so repeated calls add no new windows.
	 */
	public void creatFloatView(){
		initAn();
		creatPullFloatingView();
		creatDragFloatingView();
	}
	
	public void initStatusBarHeight(Activity mActivity){
		if(mActivity != null && !mActivity.isFinishing()){
			// Replaces the default of 50; it must run before creatDragFloatingView to affect the
			// starting position.
			statusBarHeight = StereoUtils.getStatusBarHeight(mActivity);
			System.out.println("statusBarHeight1111="+statusBarHeight);
		}
	}
	
	private void creatDragFloatingView(){
		if(mApplication != null){
			if(mWindowManager == null){
				mWindowManager = (WindowManager) mApplication.getSystemService(Context.WINDOW_SERVICE);
			}
			if(dragFloatView == null){
				moveParams = new WindowManager.LayoutParams();
				moveParams.type = WindowManager.LayoutParams.TYPE_PHONE;
				moveParams.format = PixelFormat.RGBA_8888;
				// The overlay does not take key input focus.
				moveParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
				moveParams.gravity = Gravity.LEFT | Gravity.TOP;
				int[] wh = StereoUtils.getScreenWH(mApplication);
				// Starts at x equal to the screen width, the right edge under top-left gravity,
				// and at half the screen height minus the status bar; for example a 1920 px tall
				// screen with a 50 px bar gives y = 910.
				if(wh != null && wh.length >= 2){
					moveParams.x = wh[0];
					System.out.println("statusBarHeight="+statusBarHeight);
					moveParams.y = wh[1] / 2 - statusBarHeight;
				}
				moveParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
				moveParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
				
				dragFloatView = (CustomDragView)LayoutInflater.from(mApplication.getApplicationContext()).inflate(R.layout.stereo_floating_drag, null);
				mWindowManager.addView(dragFloatView, moveParams);
				// Measuring with unspecified specs sets the measured width and height that the
				// move handler uses to center the view under the finger.
				dragFloatView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), 
						View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)); 
				dragFloatView.setVisibility(View.GONE);
				dragFloatView.setOnTouchListener(new View.OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							System.out.println("dragFloatView OnTouch");
							break;
						case MotionEvent.ACTION_MOVE:
							// 更新浮动窗口位置参数
							moveParams.x = (int) event.getRawX() - dragFloatView.getMeasuredWidth() / 2;
							moveParams.y = (int) event.getRawY() - dragFloatView.getMeasuredHeight() / 2 - statusBarHeight;
							// 手指移动的时候更新小圆点的位置
							mWindowManager.updateViewLayout(dragFloatView, moveParams);
							break;
						case MotionEvent.ACTION_UP:
							System.out.println("dragFloatView ACTION_UP");
							break;
						}
						// Returning false does not consume the event, so the view's own touch
						// handling still runs.
						return false;
					}
					
				});
				dragBottomView = dragFloatView.findViewById(R.id.sereo_floating_drag_bottom);
				dragBottomView.setVisibility(View.GONE);
				playView = (TextView) dragFloatView.findViewById(R.id.sereo_floating_drag_play);
				controlView = (TextView) dragFloatView.findViewById(R.id.sereo_floating_drag_control);
				connectingView = (TextView) dragFloatView.findViewById(R.id.sereo_floating_drag_connecting);
				
				connectingView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Tapping the connecting label toggles the bottom section, which starts
						// hidden.
						if(dragBottomView.getVisibility() == View.GONE ){
							dragBottomView.setVisibility(View.VISIBLE);
						}else{
							dragBottomView.setVisibility(View.GONE);
						}
					}
				});
				
				playView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Turns sync on, switches the play mode through StereoManager, then
						// relabels the button for the new mode.
						StereoManager.getInstance(v.getContext()).setSync(true);
						StereoManager.getInstance(mApplication).playSwitchLogic();
						flushPlayModelView();
					}
				});
				
				controlView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Turns sync off before opening StereoMain.
						StereoManager.getInstance(v.getContext()).setSync(false);
						ActivityUtils.startActivity(v.getContext(), StereoMain.class);
					}
				});
				
			}
		}
	}
	
	private void creatPullFloatingView(){
		if(mApplication != null){
			if(mWindowManager == null){
				mWindowManager = (WindowManager) mApplication.getSystemService(Context.WINDOW_SERVICE);
			}
			if(pullDownFloatView == null){
				// A strip across the full width at the top-left corner, as tall as its content.
				WindowManager.LayoutParams pullParams = new WindowManager.LayoutParams();
				pullParams.type = WindowManager.LayoutParams.TYPE_PHONE;
				pullParams.format = PixelFormat.RGBA_8888;
				pullParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
				pullParams.gravity = Gravity.LEFT | Gravity.TOP;
				pullParams.x = 0;
				pullParams.y = 0;
				pullParams.width = WindowManager.LayoutParams.MATCH_PARENT;
				pullParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
				
				pullDownFloatView = LayoutInflater.from(mApplication.getApplicationContext()).inflate(R.layout.stereo_floating_pull, null);
				mWindowManager.addView(pullDownFloatView, pullParams);
				pullDownFloatView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), 
						View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)); 
				pullDownFloatView.setVisibility(View.GONE);
				playTitleView = (TextView)pullDownFloatView.findViewById(R.id.sereo_floating_pull_playtitle);
				playdescView = (TextView)pullDownFloatView.findViewById(R.id.sereo_floating_pull_playdesc);
				playtimeView = (TextView)pullDownFloatView.findViewById(R.id.sereo_floating_pull_playtime);
				playCancelView = (TextView)pullDownFloatView.findViewById(R.id.sereo_floating_pull_cancel);
				playSyncView = (TextView)pullDownFloatView.findViewById(R.id.sereo_floating_pull_sync);
				playCancelView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Cancel clears the sync flag and closes without running the sync logic;
						// closing also stops the countdown.
						StereoManager.getInstance(mApplication).isSync = false;
						closePullFloatingView();
					}
				});
				
				playSyncView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Runs at once the same sync logic the countdown runs at zero, then
						// closes, which cancels the timer.
						StereoManager.getInstance(mApplication).syncClickLogic();
						closePullFloatingView();
					}
				});
			}
		}
	}
	
	
	
	/**
	 * The null checks turn these refresh calls into no-ops before the panel exists or after
	 * destory.
	 */
	public void flushPullView(String title,String desc,String playTime){
		if(playTitleView != null){
			playTitleView.setText(title);
		}
		if(playdescView != null){
			playdescView.setText(desc);
		}
		flushPlayTime(playTime);
	}
	
	public void flushPlayTime(String playTime){
		if(playtimeView != null){
			playtimeView.setText(playTime);
		}
	}

	public void flushSysnButton(int second){
		// The label shows the remaining seconds in parentheses, 5 when the panel opens and
		// counting down to 0.
		String txt = "手机和音箱同步("+second+")";
		if(playSyncView != null){
			playSyncView.setText(txt);
		}
	}
	
	public void flushConnectingView(){
		
	}
	
	
	public void showPullFloatingView(){
		if(pullDownFloatView == null && mApplication != null){
			creatPullFloatingView();
		}
		// Only a hidden panel is animated in and has its label reset, so repeated calls do not
		// restart the animation. Showing the panel does not start the countdown;
		// startPullFloatingView does. A running slide-up is ended first (its end hides the panel),
		// so the panel is shown again.
		pullDownFloatView.findViewById(R.id.sereo_floating_pull_main).clearAnimation();
		if(pullDownFloatView.getVisibility() != View.VISIBLE){
			pullDownFloatView.setVisibility(View.VISIBLE);
			if(pullDownAnSet != null){
				View anView = pullDownFloatView.findViewById(R.id.sereo_floating_pull_main);
				anView.startAnimation(pullDownAnSet);
			}
			flushSysnButton(SYNC_TIME_SECONDS);
		}
	}
	
	
	
	/**
	 * Cancels the countdown first, so a manual close also stops the timed sync; a panel already
	 * hidden is left alone, and without the slide-up set it hides at once.
	 */
	public void closePullFloatingView(){
		cancelTimer();
		if(pullDownFloatView != null && pullDownFloatView.getVisibility() != View.GONE){
			if(pullUpAnSet != null){
				View anView = pullDownFloatView.findViewById(R.id.sereo_floating_pull_main);
				anView.startAnimation(pullUpAnSet);
			}else{
				pullDownFloatView.setVisibility(View.GONE);
			}
		}
	}
	
	
	/**
	 * Order matters: showing resets the label to 5, then the text is filled and the countdown
	 * starts; calling it again restarts the countdown.
	 */
	public void startPullFloatingView(String title,String desc,String playTime){
		showPullFloatingView();
		flushPullView(title, desc, playTime);
		startSyncTimer();
	}
	
	/**
	 * Sets the flag before showing, so appForegroundLogic keeps the window in step with whether
	 * the app is in the foreground.
	 */
	public void startDragFloatingView(){
		dragFloatViewIsShow = true;
		showDragFloatingView();
	}
	
	
	public void destoryDragFloatingView(){
		dragFloatViewIsShow = false;
		closeDragFloatingView();
	}
	
	/**
	 * Only changes visibility, and the window stays attached; before creatFloatView it does
	 * nothing.
	 */
	public void showDragFloatingView(){
		if(dragFloatView != null ){
			dragFloatView.setVisibility(View.VISIBLE);
		}
	}
	
	
	public void closeDragFloatingView(){
		if(dragFloatView != null ){
			dragFloatView.setVisibility(View.GONE);
		}
	}
	
	
	/**
	 * Cancels both the Timer and its task and drops them; with nothing running it does nothing.
	 */
	public void cancelTimer(){
		if(syncTimer != null){
			syncTimer.cancel();
			syncTimer = null;
		}
		if(syncTask != null){
			syncTask.cancel();
			syncTask = null;
		}
	}
	
	/**
	 * The label names the mode a tap switches to, the opposite of the saved one.
	 */
	public void flushPlayModelView(){
		if(playView != null ){
			boolean isStereoPlay = StereoManager.getInstance(mApplication).isStereoPlaySave();
			if( isStereoPlay ){
				playView.setText("使用手机播放");
			}else{
				playView.setText("使用音箱播放");
			}
		}
	}
	
	/**
	 * Removes both overlay windows and drops every view reference, so the null checks elsewhere
	 * make later refresh calls no-ops until creatFloatView builds the windows again; the timer is
	 * cancelled last.
	 */
	public void destory(){
		dragFloatViewIsShow = false;
		if(mWindowManager != null){
			mWindowManager.removeView(dragFloatView);
			mWindowManager.removeView(pullDownFloatView);
		}
		pullUpAnSet = null;
		pullDownAnSet = null;
		dragFloatView = null;
		pullDownFloatView = null;
		mWindowManager = null;
		moveParams = null;
		playView = null;
		controlView = null;
		connectingView = null;
		dragBottomView = null;
		playTitleView = null;
		playdescView = null;
		playtimeView = null;
		playCancelView = null;
		playSyncView = null;
		cancelTimer();
	}
	
	
	
	/**
	 * Acts only while the drag window is started: it shows the window when the app is in the
	 * foreground and hides it otherwise.
	 */
	public void appForegroundLogic(){
		System.out.println("dragFloatViewIsShow="+dragFloatViewIsShow);
		if(dragFloatViewIsShow){
			boolean isForeground = StereoUtils.isAppOnForeground(mApplication);
			System.out.println("isForeground="+isForeground);
			if(isForeground){
				showDragFloatingView();
			}else{
				closeDragFloatingView();
			}
		}
	}
}
