/*
 * Shows the current programme's name and a play/pause toggle. Both are kept in sync through a
 * PlayManager play-info callback, which is registered in onCreate and removed in onDestroy. A
 * boolean extra, showBoxGuide, decides whether the speaker playback guide shows. The button pauses
 * when the player state is 4 and otherwise asks PlayManager to play.
 */
package InternetRadio.all;

import InternetRadio.all.lib.BaseSecondFragmentActivity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.utils.PlayManager;

/**
 * 播放页：当前节目与播放/暂停；配对音箱后进入（showBoxGuide）时盖上音箱播放引导
 */
public class NewPlayActivity extends BaseSecondFragmentActivity implements PlayManager.IPlayInfoChangeCallback {
	private TextView mPlayTitle;
	private TextView mPlayBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_play);
		initTitleBar();
		setTitle("正在播放");
		// Hides the title bar button whose click would open this same screen again.
		mRight2Btn.setVisibility(View.GONE);
		mPlayTitle = (TextView) findViewById(R.id.new_play_title);
		mPlayBtn = (TextView) findViewById(R.id.new_play_btn);
		mPlayBtn.setOnClickListener(this);
		findViewById(R.id.new_play_guide).setVisibility(
				getIntent().getBooleanExtra("showBoxGuide", false) ? View.VISIBLE : View.GONE);
		PlayManager.getInstance().addPlayInfoChangeCallback(this);
		// Fills the views at once instead of waiting for the first callback.
		playInfoChanged();
	}

	@Override
	protected void onDestroy() {
		PlayManager.getInstance().removePlayInfoChangeCallback(this);
		super.onDestroy();
	}

	@Override
	public void playInfoChanged() {
		GeneralBaseData data = PlayManager.getInstance().getCurPlayData();
		mPlayTitle.setText(data == null ? "暂无节目" : data.name);
		// State 4 is the one the title bar shows as 播放中, so only then does the button offer 暂停.
		mPlayBtn.setText(PlayManager.getInstance().getPlayState() == 4 ? "暂停" : "播放");
	}

	@Override
	public void playIndexChanged() {
		// An index change also changes the current item, so both views refresh.
		playInfoChanged();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.new_play_btn) {
			if (PlayManager.getInstance().getPlayState() == 4) {
				PlayManager.getInstance().pause();
			} else {
				// Every state other than 4, including 3 (shown as 缓冲中 in the title bar), leads
				// here.
				PlayManager.getInstance().play(null, -1, this);
			}
			return;
		}
		super.onClick(v);
	}
}
