/*
 * Shows a three-page day switcher for a radio program, with yesterday, today and tomorrow each a
 * RadioListDayFragment in a ViewPager and tab labels kept in step with it. Tab clicks and page
 * swipes both lead to changeSelected, which moves the pager and restyles the tabs, so both paths
 * end in the same state. refesh hands the same RadioData to the three pages with day offsets -1, 0
 * and 1. The title, subtitle and close button sit around the pager, and close asks an
 * EditPlayActivity host to remove this fragment.
 */
package cn.soltetro.stereo;

import InternetRadio.all.R;
import InternetRadio.all.lib.BackReplayViewpager;
import InternetRadio.all.lib.BaseFragment;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.soltetro.protocol.RadioData;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.PlayManager;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class RadioListFragment extends BaseFragment {

	/**
	 * Tab labels; their view ids are the values changeSelected switches on.
	 */
	private TextView mToday;
	private TextView mYestoday;
	private TextView mTomorrow;
	
	private ImageView backImage;
    private TextView titleName;
    private TextView subTitleName;
    private TextView close;
	
	private BackReplayViewpager mViewPager;

	private ArrayList<BaseFragment> fragments;
	private View mView;
	/**
	 * The tab view id last passed to changeSelected.
	 */
	private int selectedTabId = 0;
	
	private RadioListDayFragment yesterdayFragment;
	private RadioListDayFragment todayFragment;
	private RadioListDayFragment tomorrowFragment;
	/**
	 * Drawable ids for the selected and unselected tab backgrounds, set in onCreate before the
	 * view is built.
	 */
	private int hightLight; // 高亮
	private int normal; // 正常

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hightLight = R.drawable.play_live_day_hight_light;
		normal = R.drawable.play_live_day_hight_normal;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.play_live_back_replay, null);
		
		init(mView);
		
		// Today is the middle of the three pages; changeSelected then styles the today tab to
		// match.
		mViewPager.setCurrentItem(1); // 默认选中今天
		changeSelected(R.id.today);

		return mView;
	}

    private int getPlayIndex(){
    	PlayManager pm = PlayManager.getInstance();
		// Reads the play index of PlayManager's current play list and logs it.
		int playindex = pm.getPlayListData().playIndex; 
        Log.e("www", "PlayLiveRadioListFragment ==playindex:"+playindex);
        return playindex;
    }
	
	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// Clears the support Fragment's private child manager after detach, so the next
			// getChildFragmentManager call creates a new one instead of reusing the one tied to
			// the old activity; a missing or inaccessible field becomes a RuntimeException.
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	private void init(View mView) {
		this.mViewPager = (BackReplayViewpager) mView.findViewById(R.id.viewpager);
		// A limit of 2 keeps all three day pages alive: from page 0, page 2 is two away, so
		// swiping never destroys a day fragment.
		mViewPager.setOffscreenPageLimit(2);

		this.mToday = (TextView) mView.findViewById(R.id.today);
		this.mYestoday = (TextView) mView.findViewById(R.id.yesterday);
		this.mTomorrow = (TextView) mView.findViewById(R.id.tomorrow);
		
		this.titleName = (TextView) mView.findViewById(R.id.titleName);
		this.subTitleName = (TextView) mView.findViewById(R.id.subTitleName);
		this.close = (TextView) mView.findViewById(R.id.close);

		this.mToday.setOnClickListener(new ViewClickListner());
		this.mYestoday.setOnClickListener(new ViewClickListner());
		this.mTomorrow.setOnClickListener(new ViewClickListner());
		
		backImage = (ImageView) mView.findViewById(R.id.backImage);
        try
        {
        	backImage.setBackgroundColor(getResources().getColor(R.color.play_bg_default));
        }catch(OutOfMemoryError e)
        {
        	backImage.setBackgroundColor(getResources().getColor(R.color.play_bg_default));
        }

		fragments = new ArrayList<BaseFragment>();
		
		// The three instances are kept as fields so refesh can reach them; list order fixes page 0
		// as yesterday, 1 as today and 2 as tomorrow.
		yesterdayFragment = new RadioListDayFragment();
		todayFragment = new RadioListDayFragment();
		tomorrowFragment = new RadioListDayFragment();
		
		fragments.add(yesterdayFragment);
		fragments.add(todayFragment);
		fragments.add(tomorrowFragment);

		// Uses the child fragment manager because the pages live inside this fragment.
		MyPagerAdapter adapter = new MyPagerAdapter(getChildFragmentManager(), fragments);

		mViewPager.setAdapter(adapter);
		mViewPager.setPagingEnabled(true);
		CommUtils.changeViewTabPagerSpeedScroll(mViewPager);
		mViewPager.setOnPageChangeListener(new PagerChangeListener());
		
		close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FragmentActivity activity = getActivity();
				// Only an EditPlayActivity host is asked to close; in any other host the tap does
				// nothing.
				if(activity != null && activity instanceof EditPlayActivity){
					((EditPlayActivity)activity).closeFragment();
				}
			}
		});
		
	}

	/**
	 * selectedTabId stores the tab's view id, not the page index. setCurrentItem re-enters here through
	 * onPageSelected; the second pass targets the page already shown, so ViewPager fires no
	 * further selection. An unknown id only resets all three backgrounds to normal.
	 */
	private void changeSelected(int id) {
		// The chosen tab gets the bold face and the accent color, the other two the normal face
		// and gray.
		switch (id) {
		case R.id.yesterday:
			selectedTabId = R.id.yesterday;
			mViewPager.setCurrentItem(0);
			mToday.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			mTomorrow.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			mYestoday.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

			mToday.setTextColor(Color.parseColor("#808080"));
			mTomorrow.setTextColor(Color.parseColor("#808080"));
			mYestoday.setTextColor(Color.parseColor("#ff4b09"));
			break;
		case R.id.today:
			selectedTabId = R.id.today;
			mViewPager.setCurrentItem(1);

			mToday.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			mTomorrow.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			mYestoday.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

			mToday.setTextColor(Color.parseColor("#ff4b09"));
			mTomorrow.setTextColor(Color.parseColor("#808080"));
			mYestoday.setTextColor(Color.parseColor("#808080"));
			break;
		case R.id.tomorrow:
			// 切换明天
			selectedTabId = R.id.tomorrow;
			mViewPager.setCurrentItem(2);

			mToday.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			mTomorrow.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			mYestoday.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

			mToday.setTextColor(Color.parseColor("#808080"));
			mTomorrow.setTextColor(Color.parseColor("#ff4b09"));
			mYestoday.setTextColor(Color.parseColor("#808080"));
			break;
		}
		
		 // Backgrounds follow the id directly; for today, only mToday gets hightLight and the
		 // others get normal.
		 if (mToday != null) {
		 CommUtils.setViewBackgroundResource(mToday, (id == R.id.today) ? hightLight : normal);
		 }
		 if (mTomorrow != null) {
		 CommUtils.setViewBackgroundResource(mTomorrow, (id == R.id.tomorrow) ? hightLight : normal);
		 }
		 if (mYestoday != null) {
		 CommUtils.setViewBackgroundResource(mYestoday, (id == R.id.yesterday) ? hightLight : normal);
		 }
	}

	@Override
	public void onDestroyView() {
		if (backImage != null) {
			// Drops the image's background drawable before the view is torn down.
			backImage.setBackgroundResource(0);
		}
		super.onDestroyView();
	}

	/**
	 * Returns the prebuilt fragments from the list instead of making new ones; the page count is
	 * the list size, three here.
	 */
	private class MyPagerAdapter extends FragmentStatePagerAdapter {
		private ArrayList<BaseFragment> fragments;

		public MyPagerAdapter(FragmentManager fm, ArrayList<BaseFragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}

		@Override
		public Fragment getItem(int arg0) {
			return fragments.get(arg0);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

	}

	private class PagerChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// Maps the page index to the matching tab id, so a swipe restyles the tabs as a click
			// does; any other index is ignored.
			switch (arg0) {
			case 0:
				changeSelected(mYestoday.getId());
				break;
			case 1:
				changeSelected(mToday.getId());
				break;
			case 2:
				changeSelected(mTomorrow.getId());
				break;
			}
		}

	}

	private class ViewClickListner implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// All three tabs share this handler; the clicked view's id picks the tab.
			changeSelected(v.getId());
		}
	}
    
    public void setTitle(String str) {
		if(titleName != null) {
			titleName.setText(str);
		}
	}
    public void setSubTitle(String str) {
		if(subTitleName != null) {
			// A null or empty subtitle hides the line, and any other text shows it; both setters
			// do nothing before onCreateView.
			if (TextUtils.isEmpty(str)) {
				subTitleName.setVisibility(View.GONE);
			} else {
			   subTitleName.setVisibility(View.VISIBLE);
			   subTitleName.setText(str);
			}
		}
	}
    
    private RadioData radioData;
    /**
     * Must run after onCreateView, since init creates the day fragments; each gets the same data
     * with its day offset, 0 for today, -1 for yesterday and 1 for tomorrow.
     */
    public void refesh(RadioData rd) {
    	radioData = rd;
    	todayFragment.startRadioDetails(rd,0);
    	yesterdayFragment.startRadioDetails(rd,-1);
    	tomorrowFragment.startRadioDetails(rd,1);
    }
}
