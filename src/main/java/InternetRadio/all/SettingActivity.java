/*
 * Lets the user switch whether all channels show. The checkbox starts from SettingManager's
 * current value and writes each change straight back. The title bar shows the back button and a
 * menu that holds only exit.
 */
package InternetRadio.all;

import InternetRadio.all.lib.BaseSecondFragmentActivity;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import cn.soltetro.utils.SettingManager;

/**
 * 设置：是否显示全部频道（SettingManager.isAvailableChannel）
 */
public class SettingActivity extends BaseSecondFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_setting_activity);
		// Must be added before initTitleBar, which shows the menu button only when this list is
		// non-empty.
		mCurActivityShowMenu.add(R.id.menu_exit);
		initTitleBar();
		setTitleLeftShow();
		setTitle("设置");
		CheckBox channelCheck = (CheckBox) findViewById(R.id.setting_channel_check);
		channelCheck.setChecked(SettingManager.getInstance().isAvailableChannel());
		channelCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SettingManager.getInstance().setAvailableChannel(isChecked);
			}
		});
	}
}
