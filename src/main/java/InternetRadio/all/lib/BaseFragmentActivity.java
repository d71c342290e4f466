package InternetRadio.all.lib;

import InternetRadio.all.NewPlayActivity;
import InternetRadio.all.R;
import InternetRadio.all.SettingActivity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.soltetro.utils.ActivityUtils;
import cn.soltetro.utils.PlayManager;

import java.util.ArrayList;

/**
 * Base of the app's screens: the title bar (back button, title, play button, menu button), the
 * menu popup, the wait indicator and the handlers whose messages end with the screen. The views
 * come from layout title_bar_include, which the screen's layout includes.
 */
public class BaseFragmentActivity extends FragmentActivity implements View.OnClickListener, View.OnTouchListener {

	/** Every screen not yet destroyed, oldest first; menu_exit finishes them all. */
	private static ArrayList<BaseFragmentActivity> smActivityList = new ArrayList<BaseFragmentActivity>();

	/** Ids of the menu items this screen shows, in the order of the menu layout. */
	public ArrayList<Integer> mCurActivityShowMenu = new ArrayList<Integer>();
	protected PopupWindow mMenuPopWindow;

	protected TextView mLeftBtn;
	private TextView mTitleText;
	private TextView mRightBtn;
	protected TextView mRight2Btn;
	private View mWaitView;

	/** Counter of the screen's own; a screen resets it in onCreate. */
	protected int count;

	private ArrayList<Handler> mHandlerList = new ArrayList<Handler>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before the layout inflates: views built while inflating read it.
		AnyRadioApplication.mContext = this;
		super.onCreate(savedInstanceState);
		smActivityList.add(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AnyRadioApplication.mContext = this;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending messages of this screen's handlers are dropped with it.
		for (Handler handler : mHandlerList) {
			handler.removeCallbacksAndMessages(null);
		}
		mHandlerList.clear();
		PlayManager.getInstance().removePlayInfoChangeCallback(mPlayStateCallback);
		smActivityList.remove(this);
	}

	/** The handler's pending messages are removed when this screen is destroyed. */
	public void addHandler(Handler handler) {
		if (!mHandlerList.contains(handler)) {
			mHandlerList.add(handler);
		}
	}

	/**
	 * Binds the title bar. The back and play buttons show; the menu button shows only when the
	 * screen listed menu items in mCurActivityShowMenu before this call.
	 */
	public void initTitleBar() {
		mLeftBtn = (TextView) findViewById(R.id.title_left_img);
		mTitleText = (TextView) findViewById(R.id.title_bar_name);
		mRightBtn = (TextView) findViewById(R.id.title_right_img);
		mRight2Btn = (TextView) findViewById(R.id.title_right2_img);
		mLeftBtn.setOnClickListener(this);
		mRightBtn.setOnClickListener(this);
		mRight2Btn.setOnClickListener(this);
		mRightBtn.setVisibility(mCurActivityShowMenu.size() > 0 ? View.VISIBLE : View.GONE);
	}

	public void setTitle(String title) {
		super.setTitle(title);
		if (mTitleText != null) {
			mTitleText.setText(title);
		}
	}

	public void setTitleLeftShow() {
		mLeftBtn.setVisibility(View.VISIBLE);
	}

	/** The play button names what the player is doing: 播放中, 缓冲中, or 播放 when idle. */
	public void initPlayState() {
		PlayManager.getInstance().addPlayInfoChangeCallback(mPlayStateCallback);
		flushPlayState();
	}

	private void flushPlayState() {
		int state = PlayManager.getInstance().getPlayState();
		mRight2Btn.setText(state == 4 ? "播放中" : state == 3 ? "缓冲中" : "播放");
	}

	private PlayManager.IPlayInfoChangeCallback mPlayStateCallback = new PlayManager.IPlayInfoChangeCallback() {
		@Override
		public void playInfoChanged() {
			flushPlayState();
		}

		@Override
		public void playIndexChanged() {
		}
	};

	/** The wait indicator starts shown: the screen calls this just before its first request. */
	public void initWaitGIF() {
		mWaitView = findViewById(R.id.title_wait_gif);
		showWaitGIF();
	}

	public void showWaitGIF() {
		if (mWaitView != null) {
			mWaitView.setVisibility(View.VISIBLE);
		}
	}

	public void hideWaitGIF() {
		if (mWaitView != null) {
			mWaitView.setVisibility(View.GONE);
		}
	}

	/** Ad slot: the ad service is not part of this build, so the slot stays empty and hidden. */
	public void showADFragment(String adId, int containerId) {
		View container = findViewById(containerId);
		if (container != null) {
			container.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds the menu popup from the menu items of title_bar_include, keeping those listed in
	 * mCurActivityShowMenu. A tap on an item goes to onClick.
	 */
	public void initPopuptWindow() {
		View bar = getLayoutInflater().inflate(R.layout.title_bar_include, null);
		ViewGroup menu = (ViewGroup) bar.findViewById(R.id.title_menu_layout);
		((ViewGroup) bar).removeView(menu);
		for (int i = 0; i < menu.getChildCount(); i++) {
			View item = menu.getChildAt(i);
			item.setVisibility(mCurActivityShowMenu.contains(item.getId()) ? View.VISIBLE : View.GONE);
			item.setOnClickListener(this);
		}
		menu.setVisibility(View.VISIBLE);
		mMenuPopWindow = new PopupWindow(menu, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mMenuPopWindow.setBackgroundDrawable(new ColorDrawable(0));
		mMenuPopWindow.setOutsideTouchable(true);
	}

	/** Opens the menu popup, or closes it when it is open. */
	public void showMenu() {
		if (mCurActivityShowMenu.size() == 0) {
			return;
		}
		if (mMenuPopWindow == null) {
			initPopuptWindow();
		}
		// A screen may build a popup of its own in initPopuptWindow; it then has no menu.
		if (mMenuPopWindow == null) {
			return;
		}
		if (mMenuPopWindow.isShowing()) {
			mMenuPopWindow.dismiss();
		} else {
			View anchor = mRightBtn != null ? mRightBtn : getWindow().getDecorView();
			mMenuPopWindow.showAsDropDown(anchor);
		}
	}

	/** SecAllTypeActivity listens to its list's touches here; they go on to the list. */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.title_left_img) {
			finish();
		} else if (id == R.id.title_right_img) {
			showMenu();
		} else if (id == R.id.title_right2_img) {
			ActivityUtils.startActivity(this, NewPlayActivity.class);
		} else if (id == R.id.menu_set) {
			dismissMenu();
			ActivityUtils.startActivity(this, SettingActivity.class);
		} else if (id == R.id.menu_exit) {
			dismissMenu();
			exitApp();
		}
	}

	protected void dismissMenu() {
		if (mMenuPopWindow != null) {
			mMenuPopWindow.dismiss();
		}
	}

	/** Leaves the app: every open screen finishes. */
	private static void exitApp() {
		for (BaseFragmentActivity activity : new ArrayList<BaseFragmentActivity>(smActivityList)) {
			activity.finish();
		}
	}
}
