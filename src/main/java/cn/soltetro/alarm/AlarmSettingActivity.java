/*
 * Shows a page made of the plain_screen layout and a title bar; the bar is set up after the layout
 * exists and is then given its title.
 */
package cn.soltetro.alarm;

import InternetRadio.all.R;
import InternetRadio.all.lib.BaseSecondFragmentActivity;

import android.os.Bundle;

/**
 * 明星闹钟（只有标题的页面）
 */
public class AlarmSettingActivity extends BaseSecondFragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plain_screen);
		initTitleBar();
		setTitle("明星闹钟");
	}
}
