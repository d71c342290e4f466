/*
 * Shows a screen with only a title bar titled 电台录音, built on the shared plain_screen layout;
 * closing it slides it out to the right.
 */
package InternetRadio.all;

import InternetRadio.all.lib.BaseSecondFragmentActivity;

import android.os.Bundle;

/**
 * 电台录音（只有标题的页面）
 */
public class MineRecordActivity extends BaseSecondFragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plain_screen);
		initTitleBar();
		setTitle("电台录音");
	}
}
