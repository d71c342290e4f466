/*
 * Maps a recommendation item to its row. Only ContentBaseData items get a BaseLayout; any other
 * kind returns null, which callers either skip or replace with an empty view.
 */
package InternetRadio.all.lib;

import InternetRadio.all.layout.BaseLayout;

import android.app.Activity;
import android.view.ViewGroup;

import cn.soltetro.protocol.ContentBaseData;
import cn.soltetro.protocol.RecomBaseData;

/**
 * 按推荐数据的种类生成它的显示项。
 */
public class LayoutCommen {

	/** 没有可显示标题的数据返回 null */
	public BaseLayout getBaseLayout(Activity activity, RecomBaseData data, ViewGroup parent) {
		if (data instanceof ContentBaseData) {
			return new BaseLayout(activity, (ContentBaseData) data, parent);
		}
		return null;
	}
}
