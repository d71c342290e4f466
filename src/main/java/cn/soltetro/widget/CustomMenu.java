package cn.soltetro.widget;

import InternetRadio.all.R;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Share menu popup: a row per platform (ids livelayout*) and a cancel row, over a dimmed screen.
 * Taps on rows go to the click listener; touches and keys on the popup go to the given listeners.
 */
public class CustomMenu {

	private static final int[] ITEM_IDS = { R.id.livelayout1, R.id.livelayout3, R.id.livelayout2,
			R.id.livelayout10, R.id.livelayout4, R.id.livelayout7, R.id.menu_item_txt_cancel };

	public static PopupWindow getMenu(Activity activity, View.OnClickListener clickListener,
			View.OnTouchListener touchListener, View.OnKeyListener keyListener) {
		View view = activity.getLayoutInflater().inflate(R.layout.base_custom_menu, null);
		for (int id : ITEM_IDS) {
			view.findViewById(id).setOnClickListener(clickListener);
		}
		view.setOnTouchListener(touchListener);
		view.setFocusableInTouchMode(true);
		view.setOnKeyListener(keyListener);
		PopupWindow pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		pop.setBackgroundDrawable(new ColorDrawable(0));
		return pop;
	}
}
