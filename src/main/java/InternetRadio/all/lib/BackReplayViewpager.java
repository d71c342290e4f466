package InternetRadio.all.lib;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Pager of the playback days; paging by swipe stays on.
 */
public class BackReplayViewpager extends ViewPager {

	public BackReplayViewpager(Context context) {
		super(context);
	}

	public BackReplayViewpager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPagingEnabled(boolean enabled) {
	}
}
