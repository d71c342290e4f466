/*
 * Lets the user pick one subscribed album or radio. Two SelectFragment pages, albums then radios,
 * sit in a ViewPager under tab buttons and a sliding highlight bar. Tab clicks move the pager, and
 * each page change slides the bar and restyles the tabs through startAnimation. Both pages report
 * row clicks here: the clicked row's tag becomes mRid, which is returned as the "rid" extra with
 * RESULT_OK before the screen finishes. Pages read mRid through getCheckedRid to mark the current
 * choice.
 */
package cn.soltetro.stereo;

import InternetRadio.all.R;
import InternetRadio.all.lib.BaseFragmentActivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.soltetro.utils.ActivityUtils;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.LogUtils;

import java.util.ArrayList;

public class SelectPlayActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener,AdapterView.OnItemClickListener
{

	private View mSelBg;					//滚动栏
	private ViewPager mViewPager;
	private pagerAdapter mAdapter;
	private SelectFragment fragment_album,fragment_radio;
	/**
	 * Inset in pixels, from 15dp, kept on each side of the highlight bar inside its tab.
	 */
	private int offSelBg;
	/**
	 * Index of the tab under the highlight bar; it stays -1 until the first startAnimation call.
	 */
	private int mSelectIndex = -1;
	private ArrayList<Fragment> mFragmentList = new ArrayList<Fragment>();
	private ArrayList<TextView> mBtList = new ArrayList<TextView>();
        /**
         * Rid of the picked entry; it is empty until a row is clicked.
         */
        private String mRid = "";
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_selectplay);
		initUI();
	}

	private void initUI(){
		
		mCurActivityShowMenu.add(R.id.menu_exit);
		initTitleBar();
		setTitle("选择播放内容");

		offSelBg = CommUtils.dip2px(this, 15);
		if (mBtList.size() == 0){
			// Collects tab buttons by scanning consecutive resource ids from selectplay_rb_0 to
			// selectplay_rb_1. Ids with no view in this layout are skipped, and the scan runs only
			// while the list is empty.
			for (int index = R.id.selectplay_rb_0; index <= R.id.selectplay_rb_1; index++){
				TextView iv = (TextView)findViewById(index);
				if (iv ==null)
					continue;
				mBtList.add(iv);
				iv.setBackgroundResource(R.drawable.btn_bg);
				iv.setOnClickListener(this);
			}
		}
		
		if (mSelBg == null) {
			mSelBg = this.findViewById(R.id.tab_bg_view1);
			ViewGroup.LayoutParams lp = mSelBg.getLayoutParams();
			// The bar's width is one tab's share of the screen minus both insets. For example, a
			// 1080px screen with two tabs and a 30px inset gives 540 - 60 = 480px.
			lp.width = CommUtils.getScreenWidth() / mBtList.size() - offSelBg * 2;
		}
		
		mViewPager = (ViewPager) findViewById(R.id.viewPager);
		// With only two pages, a limit of 2 keeps both fragments alive while either one is shown.
		mViewPager.setOffscreenPageLimit(2);
		mViewPager.setCurrentItem(0);
		mViewPager.setOnPageChangeListener(this);
		
		// Pages are built here with their type and listener. A page that the pager recreates later
		// gets both back in SelectFragment.onCreate.
		fragment_album = new SelectFragment();
		fragment_album.setType(0);
                fragment_album.setListViewListener(this);
		fragment_radio = new SelectFragment();
		fragment_radio.setType(1);
                fragment_radio.setListViewListener(this);
		mFragmentList.add(fragment_album);
		mFragmentList.add(fragment_radio);
		
		mAdapter = new pagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mAdapter);
		// Places the bar over the first tab and styles tab 0 as selected.
		startAnimation(0);
		
		
	}

	// 触发按钮点击动作
	@Override
	public void onClick(View arg0) {
		// The base class sees each click first, and only the two tab ids move the pager.
		super.onClick(arg0);
		switch (arg0.getId()) {
		case R.id.selectplay_rb_0:
			mViewPager.setCurrentItem(0, true);
			break;
		case R.id.selectplay_rb_1:
			mViewPager.setCurrentItem(1, true);
			break;
		}
	}

	// 滑塊动画--------------------------------------------------------------
	private synchronized void startAnimation(int index) {
		if (mSelectIndex == -1) {
			mSelectIndex = 0;
		}

		int w = CommUtils.getScreenWidth() / mFragmentList.size();
		// The bar is translated rather than laid out again, so x runs from the old tab's start to
		// the new tab's start, each offset by the inset. With w = 540 and an inset of 30, going
		// from tab 0 to tab 1 moves the bar from 30 to 570, and fill-after keeps it there.
		TranslateAnimation ta = new TranslateAnimation(offSelBg + mSelectIndex * w, offSelBg + index * w, 0, 0);
		ta.setDuration(300);
		ta.setFillAfter(true);
		mSelBg.startAnimation(ta);
		// Recorded after the animation is built, so the next call starts from this tab.
		mSelectIndex = index;

		for (int i = 0; i < mBtList.size(); i++) {
			TextView curTv = mBtList.get(i);
			if (i == mSelectIndex) {
				curTv.getPaint().setFakeBoldText(true); // 設置成粗体文字
				curTv.setTextColor(this.getResources().getColor(R.color.tab_sel));
			} else {
				curTv.getPaint().setFakeBoldText(false); // 取消粗体文字
				curTv.setTextColor(this.getResources().getColor(R.color.tab_def));
			}
		}
	}
	
	// 页面切换---------------------------------------------------------------

	
	private class pagerAdapter extends FragmentStatePagerAdapter{

		public pagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int arg0) {
			// Returns the prebuilt fragments in the order initUI added them, and getCount matches
			// that list.
			return mFragmentList.get(arg0);
		}

		@Override
		public int getCount() {
			return mFragmentList.size();
		}
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		startAnimation(arg0);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Clicks on views without a rid tag are ignored, and the screen stays open.
		if ( view == null){
			return;
		}
	    if (view.getTag() == null){
	    	return;
	    }

                    mRid = view.getTag().toString();
                    setResult();
		ActivityUtils.finishActivity(this);
	}
		
	
        /**
         * Wraps the framework setResult(int, Intent) so that the caller receives the picked rid
         * under "rid".
         */
        private void setResult(){
            Intent intent = new Intent();
            intent.putExtra("rid",mRid);
            LogUtils.d("getResult2 " + mRid);
            setResult(RESULT_OK, intent);
        }
        
        public String getCheckedRid(){
            return mRid;
        }
	
}
