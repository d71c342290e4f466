/*
 * Turns a list of strings into text rows built in code, each fixed-height, centred and black on
 * white, for a popup menu whose row position is the item index.
 */
package InternetRadio.all;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 弹出菜单的列表，每行一个文字项，行的位置就是菜单项的序号
 */
public class MenuListAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<String> mList;

	public MenuListAdapter(Context context, ArrayList<String> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows show, and getItem and getView are never asked
		// for a position.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so a click handler can use either one as the menu item index.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is always a TextView this adapter made, so the cast holds; only newly
		// made rows get styled.
		TextView textView = (TextView) convertView;
		if (textView == null) {
			textView = new TextView(mContext);
			// 48 dp converted to pixels for this screen's density, e.g. 96 px at a density of 2.0.
			int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
					mContext.getResources().getDisplayMetrics());
			textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
			textView.setGravity(Gravity.CENTER);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			textView.setTextColor(Color.BLACK);
			textView.setBackgroundColor(Color.WHITE);
		}
		textView.setText(mList.get(position));
		return textView;
	}
}
