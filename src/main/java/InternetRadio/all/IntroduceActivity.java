/*
 * Shows the first-run introduction; tapping the start button sets the first-run preference to
 * false, opens the main screen and finishes this one.
 */
package InternetRadio.all;

import InternetRadio.all.lib.BaseFragmentActivity;

import android.os.Bundle;
import android.view.View;

import cn.soltetro.utils.ActivityUtils;
import cn.soltetro.utils.PrefUtils;

/**
 * 第一次运行的介绍页：点“立即体验”后不再显示，进入主页面
 */
public class IntroduceActivity extends BaseFragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.introduce);
		findViewById(R.id.intro_start).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.intro_start) {
			PrefUtils.setPrefBoolean(this, Welcome.FIRST_RUN(), false);
			ActivityUtils.startMainActivity(this, null);
			finish();
			return;
		}
		// A click on any other view goes to the base class handler.
		super.onClick(v);
	}
}
