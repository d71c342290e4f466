/*
 * Shows the welcome layout and hands the start-up sequence to OpenScreenManager, which is
 * initialised with this screen and run at once. OpenScreenManager is told the screen exited when
 * it is destroyed. FIRST_RUN names the preference flag that the intro screen clears.
 */
package InternetRadio.all;

import InternetRadio.all.lib.BaseFragmentActivity;

import android.os.Bundle;

import cn.soltetro.openscreen.OpenScreenManager;

/**
 * 启动页：第一次运行进入介绍页，以后显示标志与开屏广告后进入主页面
 */
public class Welcome extends BaseFragmentActivity {

	/** 是否第一次运行的偏好名（默认 true，介绍页看完后置为 false） */
	public static String FIRST_RUN() {
		return "first_run";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		OpenScreenManager.getInstance().init(this);
		OpenScreenManager.getInstance().run();
	}

	@Override
	protected void onDestroy() {
		OpenScreenManager.getInstance().activityExit();
		super.onDestroy();
	}
}
