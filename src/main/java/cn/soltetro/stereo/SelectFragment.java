/*
 * Shows one page of subscribed entries, albums for type 0 and radios for type 1, as rows read from
 * a collection cursor. setType must run before the view is built, because initUI wraps the cursor
 * that setType opened in the adapter. Each row carries its rid as the view tag, and it shows as
 * checked when that rid equals the host screen's current one. A row click goes to the listener,
 * which is the host. The cursor is closed when the fragment is destroyed.
 */
package cn.soltetro.stereo;

import InternetRadio.all.R;
import InternetRadio.all.lib.AnyRadioApplication;
import InternetRadio.all.lib.BaseFragment;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.soltetro.utils.CollectionManager;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.DatabaseHelper;
import cn.soltetro.utils.LogUtils;

public class SelectFragment extends BaseFragment
{
	private View mRootView;
	private ImageView mImageView;
	private TextView mTextView;
	private ListView mListView;
	private listAdapter mAdapter;
	private Cursor mCursor;
	private AdapterView.OnItemClickListener mListener;
	private int mType = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A page the pager restores comes back through the default constructor: its type is in
		// the saved state, and its listener is the host screen.
		if (savedInstanceState != null) {
			setType(savedInstanceState.getInt("type"));
			setListViewListener((AdapterView.OnItemClickListener) getActivity());
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved so that a restored page can reopen the same collection in onCreate.
		outState.putInt("type", mType);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The inflated root is kept and reused when the view is recreated, so initUI runs only
		// once for each fragment instance.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.fragement_select_play, container, false);
			initUI();
		}

		// A reused root may still sit in the previous container. A view can have only one parent,
		// so it is detached before it is returned.
		if (mRootView != null) {
			ViewGroup parent = (ViewGroup) mRootView.getParent();
			if (parent != null) {
				parent.removeView(mRootView);
			}
		}

		return mRootView;
	}
	
	private void initUI() {
		mImageView = (ImageView)mRootView.findViewById(R.id.none);
		mTextView = (TextView)mRootView.findViewById(R.id.tip);
		mListView = (ListView)mRootView.findViewById(R.id.listView);
		mListView.setOnItemClickListener(mListener);
		mAdapter = new listAdapter(getActivity(), mCursor, true);
		if (mListView == null){
			LogUtils.d("mListView==nul");
		}
		mListView.setAdapter(mAdapter);
		// An empty collection shows the placeholder image for its type and leaves the tip text as
		// the layout sets it. Otherwise the tip names the kind of entry to pick.
		if (mAdapter.getCount() <= 0) {
			mImageView.setVisibility(View.VISIBLE);
			CommUtils.setCacheImageResource(mImageView, mType == 0?R.drawable.image_order_nothing: R.drawable.image_coll_nothing);  
		}else {
			String name = mType == 0?"专辑":"电台";
			mTextView.setText("请选择已订阅" + name);
		}
	}
	
	public void setType(int type) {
		this.mType = type;
		// Type 1 queries the radio collection, and every other value queries the album collection.
		mCursor = CollectionManager.getInstance().getColltion(DatabaseHelper.getInstance(AnyRadioApplication.mContext), mType == 1?"radio":"album");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mCursor != null) {
			mCursor.close();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	/**
	 * Relies on the host being SelectPlayActivity; under any other activity the cast fails.
	 */
	private String getCheckedRid() {
		return ((SelectPlayActivity)getActivity()).getCheckedRid();
	}
	
	private class listAdapter extends CursorAdapter {

		public listAdapter(Context context, Cursor c, boolean autoRequery) {
			super(context, c, autoRequery);
		}

		@Override
		public void bindView(View view, Context arg1, Cursor c) {
			if (view == null) {
				view = LayoutInflater.from(getActivity()).inflate(R.layout.item_select_play, null);
			}
			
			TextView textView = (TextView)view.findViewById(R.id.title);
                        ImageView imageView = (ImageView)view.findViewById(R.id.logo);
			ImageView itemImage = (ImageView)view.findViewById(R.id.image_check);
                        // The rid is compared with the host's current choice to pick the check
                        // image. It is also stored as the row's tag, which the host reads on
                        // click.
                        String id = c.getString(c.getColumnIndex("rid"));
                        if (getCheckedRid().equals(id)){
                            CommUtils.setCacheImageResource(itemImage, R.drawable.image_play_select);
                        }else{
                            CommUtils.setCacheImageResource(itemImage, R.drawable.image_play_unselect);
                        }
                        
			String logoUrl = c.getString(c.getColumnIndex("logo"));
			CommUtils.setImage(imageView,logoUrl,null);
			
			String name = c.getString(c.getColumnIndex("name"));
			textView.setText(name);
			view.setTag(id);
		}

		@Override
		public View newView(Context arg0, Cursor arg1, ViewGroup arg2) {
			// Rows are inflated against the list without being attached; bindView then fills them.
			return LayoutInflater.from(getActivity()).inflate(R.layout.item_select_play, arg2, false);
		}
		
	}
	
	public void setListViewListener(AdapterView.OnItemClickListener l) {
		mListener = l;
	}

	/**
	 * Rebinds the visible rows so that the check marks follow a changed rid. The view must already
	 * exist, because mAdapter is set in initUI.
	 */
	public void updateList() {
		mAdapter.notifyDataSetChanged();
	}

}
