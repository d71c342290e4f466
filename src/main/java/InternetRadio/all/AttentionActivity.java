/*
 * Shows a screen with only a title bar titled 关注主播, built on the shared plain_screen layout;
 * closing it slides it out to the right.
 */
package InternetRadio.all;

import InternetRadio.all.lib.BaseSecondFragmentActivity;

import android.os.Bundle;

/**
 * 关注主播（只有标题的页面）
 */
public class AttentionActivity extends BaseSecondFragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plain_screen);
		initTitleBar();
		setTitle("关注主播");
	}
}
