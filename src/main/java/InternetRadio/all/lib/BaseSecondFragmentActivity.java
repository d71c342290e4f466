package InternetRadio.all.lib;

import InternetRadio.all.R;

/**
 * A screen opened from another one: it slides out to the right when it closes.
 */
public class BaseSecondFragmentActivity extends BaseFragmentActivity {

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.no_anim, R.anim.push_right_out);
	}
}
