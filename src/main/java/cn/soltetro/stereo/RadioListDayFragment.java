/*
 * Shows one day's program schedule for a radio in a ListView, with a status text as its empty
 * view. startRadioDetails creates a RadioDetailsPage and sends the date. The page reports back
 * through mHandler, which changes mEmptyText and calls showList. showList does nothing until
 * onCreateView has built the adapter, and onCreateView calls showList itself, so a request started
 * earlier is displayed as soon as the view exists.
 */
package cn.soltetro.stereo;

import InternetRadio.all.lib.BaseFragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.soltetro.protocol.ProgramData;
import cn.soltetro.protocol.RadioData;
import cn.soltetro.protocol.RadioDetailsPage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * 电台一天的节目单。startRadioDetails 可在界面建好之前调用，结果在界面建好后显示。
 */
@SuppressLint("HandlerLeak")
public class RadioListDayFragment extends BaseFragment {
	private RadioDetailsPage mPage;
	private ListView mListView;
	private TextView mEmptyView;
	private ArrayAdapter<String> mAdapter;
	/**
	 * Status text shown while the list has no rows; it changes with the request state.
	 */
	private String mEmptyText = "正在加载节目单";

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 370 sets a no-programs text and 371 a load-failure text; both redraw from
			// mPage.mData. The no-programs text is visible only when the list stays empty, and
			// other codes are ignored.
			switch (msg.what) {
			case 370:
				mEmptyText = "暂无节目";
				showList();
				break;
			case 371:
				mEmptyText = "节目单加载失败";
				showList();
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout layout = new FrameLayout(getActivity());
		mListView = new ListView(getActivity());
		mEmptyView = new TextView(getActivity());
		layout.addView(mListView);
		layout.addView(mEmptyView);
		// With an empty view set, the ListView hides itself and shows the text whenever the
		// adapter has no rows.
		mListView.setEmptyView(mEmptyView);
		mAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
		mListView.setAdapter(mAdapter);
		showList();
		return layout;
	}

	/**
	 * 取电台 rd 在 dayOffset 天(-1 昨天，0 今天，1 明天)的节目单。
	 */
	public void startRadioDetails(RadioData rd, int dayOffset) {
		Calendar c = Calendar.getInstance();
		// Calendar.add rolls over month ends, e.g. offset -1 on the first of a month gives the
		// last day of the month before.
		c.add(Calendar.DAY_OF_MONTH, dayOffset);
		mEmptyText = "正在加载节目单";
		mPage = new RadioDetailsPage(rd, mHandler);
		// No wait dialog; the loading text in the empty view is shown instead.
		mPage.setShowWaitDialogState(false);
		// The date goes out as yyyy-MM-dd in the device's default time zone.
		mPage.refresh(new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()));
		// Redraws right away, so a view that is already built switches to the loading text and
		// drops the previous day's rows.
		showList();
	}

	private void showList() {
		// Before onCreateView the adapter, list and empty view are all null, so there is nothing
		// to draw into.
		if (mAdapter == null) {
			return;
		}
		mEmptyView.setText(mEmptyText);
		// Clearing before refilling from the page's program list means repeated calls never
		// duplicate rows. Each row is time, two spaces, then name.
		mAdapter.clear();
		if (mPage != null) {
			for (ProgramData program : mPage.mData.program) {
				mAdapter.add(program.time + "  " + program.name);
			}
		}
	}
}
