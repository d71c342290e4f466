/*
 * Inflates the share_pop layout into a full-width popup, routes every item click, cancel included,
 * to the listener the page passes in, and shows it at the bottom of a parent view or hides it.
 */
package cn.soltetro.widget;

import InternetRadio.all.R;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 底部弹出的分享窗口，各平台的点击交给页面的 listener
 */
public class SharePop {
	/**
	 * Each id must exist in share_pop, because the constructor calls setOnClickListener on every
	 * lookup.
	 */
	private static final int[] ITEMS = { R.id.livelayout1, R.id.livelayout3, R.id.livelayout10,
			R.id.livelayout2, R.id.livelayout7, R.id.livelayout4, R.id.menu_item_txt_cancel };
	private PopupWindow mPop;

	public SharePop(Activity activity, View.OnClickListener listener) {
		View view = LayoutInflater.from(activity).inflate(R.layout.share_pop, null);
		for (int id : ITEMS) {
			view.findViewById(id).setOnClickListener(listener);
		}
		mPop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background drawable, here fully transparent, is set together with outside touch so
		// that taps outside the popup close it.
		mPop.setBackgroundDrawable(new ColorDrawable(0));
		mPop.setOutsideTouchable(true);
	}

	public void showShareWindow(View parent) {
		// The isShowing checks turn repeated show or hide calls into no-ops.
		if (!mPop.isShowing()) {
			mPop.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		}
	}

	public void hideShareWindow() {
		if (mPop.isShowing()) {
			mPop.dismiss();
		}
	}
}
