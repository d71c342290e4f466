/*
 * Builds one row view from proto_list_row for a recommended content item and handles its click.
 * The row's picture and its click target both come from getActionData: either a Content's first
 * background action, or the item wrapped by a ContentGeneralBaseData. On EditPlayActivity, a radio
 * or album click sets the play info (0 for a radio, 2 for an album) and shows its list. Every
 * other click goes to the item's own onClick.
 */
package InternetRadio.all.layout;

import InternetRadio.all.R;
import InternetRadio.all.lib.AnyRadioApplication;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.soltetro.protocol.AlbumData;
import cn.soltetro.protocol.Content;
import cn.soltetro.protocol.ContentBaseData;
import cn.soltetro.protocol.ContentGeneralBaseData;
import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.protocol.RadioData;
import cn.soltetro.stereo.EditPlayActivity;
import cn.soltetro.utils.CommUtils;

/**
 * 推荐区域的一项：图片与标题。点击时，在编辑播放内容页面里电台或专辑成为播放内容(电台另外打开节目单)，
 * 其余情况打开该内容自己的页面。
 */
public class BaseLayout implements View.OnClickListener {
	public View mView;
	private Activity mActivity;
	private ContentBaseData mData;

	public BaseLayout(Activity activity, ContentBaseData data, ViewGroup parent) {
		mActivity = activity;
		mData = data;
		// Inflated against parent for its layout params but not attached, so the caller adds mView
		// itself.
		mView = LayoutInflater.from(activity).inflate(R.layout.proto_list_row, parent, false);
		((TextView) mView.findViewById(R.id.row_name)).setText(data.getTitle());
		CommUtils.setImage((ImageView) mView.findViewById(R.id.row_logo), getPicUrl(), AnyRadioApplication.getAlbumOption());
		mView.setOnClickListener(this);
	}

	private String getPicUrl() {
		if (mData instanceof Content) {
			// A Content always takes its picture from its background, even when it has no action.
			return ((Content) mData).background.pic_url;
		}
		GeneralBaseData gbd = getActionData();
		return gbd == null ? null : gbd.logo;
	}

	/** 点击所指的内容：推荐内容的第一个动作，或包着的内容 */
	private GeneralBaseData getActionData() {
		if (mData instanceof Content) {
			Content c = (Content) mData;
			// An empty action list gives null, and clicks on the row then do nothing.
			return c.background.actionList.size() > 0 ? c.background.actionList.get(0).iData : null;
		}
		if (mData instanceof ContentGeneralBaseData) {
			return ((ContentGeneralBaseData) mData).data;
		}
		// Any other kind gives null, so its row gets no picture URL and ignores clicks.
		return null;
	}

	@Override
	public void onClick(View v) {
		GeneralBaseData gbd = getActionData();
		if (gbd == null) {
			return;
		}
		if (mActivity instanceof EditPlayActivity && (gbd instanceof RadioData || gbd instanceof AlbumData)) {
			EditPlayActivity edit = (EditPlayActivity) mActivity;
			edit.setPlayInfo(mData, gbd instanceof RadioData ? 0 : 2);
			edit.showList(gbd);
		} else {
			gbd.onClick(v);
		}
	}
}
