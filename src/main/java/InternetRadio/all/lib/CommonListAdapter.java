/*
 * Serves one of two lists at a time: category rows drawn from proto_list_row, or recommendation
 * rows built by LayoutCommen. Each setter copies its input, empties the other list and notifies
 * the list view. Both lists start empty, so at most one list ever has items, and getCount can
 * simply sum them. Whether the category list has items decides how getItem and getView read a
 * position.
 */
package InternetRadio.all.lib;

import InternetRadio.all.R;
import InternetRadio.all.layout.BaseLayout;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.protocol.RecomBaseData;
import cn.soltetro.utils.CommUtils;

import java.util.ArrayList;

/**
 * 分类列表(图标与名称)和推荐列表(每行由 LayoutCommen 生成)共用的列表适配器。
 */
public class CommonListAdapter extends BaseAdapter {
	private Activity mActivity;
	private ArrayList<GeneralBaseData> mTypeList = new ArrayList<GeneralBaseData>();
	private ArrayList<RecomBaseData> mRecomList = new ArrayList<RecomBaseData>();

	public CommonListAdapter(Activity activity) {
		mActivity = activity;
	}

	/** 显示分类列表；之后的 getView 都按分类行显示 */
	public void setAllAlbumTypeList(ArrayList<GeneralBaseData> list) {
		// A copy is kept, so later changes to the caller's list don't reach the adapter until a
		// setter runs again; null becomes an empty list.
		mTypeList = list == null ? new ArrayList<GeneralBaseData>() : new ArrayList<GeneralBaseData>(list);
		mRecomList = new ArrayList<RecomBaseData>();
		notifyDataSetChanged();
	}

	/** 显示推荐列表 */
	public void setRecomBaseDataList(ArrayList<RecomBaseData> list) {
		mRecomList = list == null ? new ArrayList<RecomBaseData>() : new ArrayList<RecomBaseData>(list);
		mTypeList = new ArrayList<GeneralBaseData>();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mTypeList.size() + mRecomList.size();
	}

	@Override
	public Object getItem(int position) {
		// When both lists are empty, getCount is 0, so no position is asked for.
		return mTypeList.size() > 0 ? mTypeList.get(position) : mRecomList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (mTypeList.size() > 0) {
			GeneralBaseData data = mTypeList.get(position);
			View view = convertView;
			if (view == null) {
				view = mActivity.getLayoutInflater().inflate(R.layout.proto_list_row, parent, false);
			}
			((TextView) view.findViewById(R.id.row_name)).setText(data.name);
			// An empty or null logo shows the album placeholder, since getAlbumOption uses it for
			// empty URIs.
			CommUtils.setImage((ImageView) view.findViewById(R.id.row_logo), data.logo, AnyRadioApplication.getAlbumOption());
			// 分类与专题行自己打开对应页面；专辑行的点击由页面的 OnItemClickListener 处理
			if (data.type == GeneralBaseData.TYPE_ALBUM_TYPE || data.type == GeneralBaseData.TYPE_SPECIAL) {
				view.setOnClickListener(data::onClick);
			}
			return view;
		}
		// 推荐行各自带点击处理，不复用
		BaseLayout bl = new LayoutCommen().getBaseLayout(mActivity, mRecomList.get(position), parent);
		// When LayoutCommen can't show the item, a plain empty view still fills that position, so
		// the row count matches getCount.
		return bl != null ? bl.mView : new View(mActivity);
	}
}
