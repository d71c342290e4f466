/*
 * Builds the home screen: a recommendation area filled from a RecommendTripleProtocol request, a
 * list of entries from MineItemKeeper, and a speaker button. That button opens a StereoControlPop
 * made on the first tap. The protocol reports through mHandler, which is registered with the base
 * class so that its messages stop when the screen is destroyed. Codes 280 and 282 rebuild or fill
 * the recommendation rows from the protocol's mData. The launching intent may carry a welcome
 * toast and an ad action to run at once.
 */
package InternetRadio.all;

import InternetRadio.all.layout.BaseLayout;
import InternetRadio.all.lib.BaseFragmentActivity;
import InternetRadio.all.lib.LayoutCommen;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.soltetro.protocol.ActionData;
import cn.soltetro.protocol.RecomBaseData;
import cn.soltetro.protocol.RecommendTripleProtocol;
import cn.soltetro.protocol.UpRecommendTripleData;
import cn.soltetro.stereo.FloatingWindowManager;
import cn.soltetro.stereo.StereoControlPop;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.MineItemData;
import cn.soltetro.utils.MineItemKeeper;

/**
 * 主页面：首页推荐、我的（MineItemKeeper 的条目）、音箱入口（StereoControlPop）
 */
public class SolteTroMainActivity extends BaseFragmentActivity {
	private LinearLayout mLayout_rec;
	private RecommendTripleProtocol mTripleProtocol;
	private StereoControlPop mStereoPop;
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 280 重建推荐区，282（缓存）只在推荐区还空着时填入
			if (msg.what == 280 || msg.what == 282) {
				initRecView(msg.what == 280);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.solte_tro_main);
		// Registered so that pending protocol messages are dropped in onDestroy instead of
		// reaching a destroyed screen.
		addHandler(mHandler);
		mCurActivityShowMenu.add(R.id.menu_set);
		mCurActivityShowMenu.add(R.id.menu_exit);
		initTitleBar();
		setTitle("声海FM");
		mLeftBtn.setVisibility(View.GONE);
		initPlayState();
		mLayout_rec = (LinearLayout) findViewById(R.id.layout_rec);
		initMineView();
		// 音箱可能在主页面就自动连上（音箱入口、播放都会建 StereoManager），悬浮窗要先建好
		FloatingWindowManager.getInstance().init(this);
		FloatingWindowManager.getInstance().creatFloatView();
		findViewById(R.id.main_stereo).setOnClickListener(this);
		UpRecommendTripleData upData = new UpRecommendTripleData();
		upData.rtp = "sound_recom";
		mTripleProtocol = new RecommendTripleProtocol(null, upData, mHandler, this);
		mTripleProtocol.setShowWaitDialogState(false);
		mTripleProtocol.refresh(upData);
		// Shows rows at once if the protocol already holds data; otherwise the area stays empty
		// until mHandler gets 280 or 282.
		initRecView(false);
		onStartIntent(getIntent());
	}

	/** 欢迎语提示；点广告进来时执行广告的第一个动作 */
	private void onStartIntent(Intent intent) {
		String msg = intent.getStringExtra("welcome_message");
		if (!TextUtils.isEmpty(msg)) {
			CommUtils.showToast(this, msg);
		}
		ActionData action = (ActionData) intent.getSerializableExtra("StartAppData");
		// The ad action runs only when StartApplication is true and the action carries data;
		// mLayout_rec just serves as the clicked view.
		if (intent.getBooleanExtra("StartApplication", false) && action != null && action.iData != null) {
			action.iData.onClick(mLayout_rec);
		}
	}

	private void initRecView(boolean isClear) {
		// With isClear false, an area that already has rows is left as it is, so a 282 arriving
		// after a 280 changes nothing.
		if (!isClear && mLayout_rec.getChildCount() > 0) {
			return;
		}
		mLayout_rec.removeAllViews();
		// Rows are removed before this check, so a 280 with no data leaves the area empty.
		if (mTripleProtocol.mData == null || mTripleProtocol.mData.dataList == null) {
			return;
		}
		for (RecomBaseData data : mTripleProtocol.mData.dataList) {
			BaseLayout bl = new LayoutCommen().getBaseLayout(this, data, null);
			// Items that LayoutCommen cannot show come back null and are skipped.
			if (bl != null && bl.mView != null) {
				mLayout_rec.addView(bl.mView);
			}
		}
	}

	private void initMineView() {
		LinearLayout mine = (LinearLayout) findViewById(R.id.main_mine_list);
		for (MineItemData data : MineItemKeeper.getInstance().getData()) {
			TextView item = new TextView(this);
			item.setText(data.text);
			item.setGravity(Gravity.CENTER_VERTICAL);
			item.setPadding(20, 16, 20, 16);
			item.setCompoundDrawablePadding(16);
			// -1 marks an entry without an icon, which is then shown as text only.
			if (data.getDrawableId() != -1) {
				item.setCompoundDrawablesWithIntrinsicBounds(data.getDrawableId(), 0, 0, 0);
			}
			item.setOnClickListener(data.getClickListener());
			mine.addView(item);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.main_stereo) {
			// The popup is made once and reused on later taps.
			if (mStereoPop == null) {
				mStereoPop = new StereoControlPop(this).creatPop();
			}
			mStereoPop.show(v);
			return;
		}
		super.onClick(v);
	}
}
