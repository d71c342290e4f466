/*
 * Offers two playback choices and returns the one tapped to the caller. Tapping the "new" row puts
 * playway 1 in the result and tapping the "continue" row puts playway 0, each with RESULT_OK, and
 * the screen finishes at once. Leaving any other way sets no result here.
 */
package cn.soltetro.stereo;

import InternetRadio.all.R;
import InternetRadio.all.lib.BaseFragmentActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

public class StereoPlayModelSelectActivity extends BaseFragmentActivity{

	private View playModelNewView;
	private View playModelcontinueView;
	
	private ImageView newSelectView;
	private ImageView continueSelectView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stereo_playmodel_select_activity);
		initTitleBar();
		initView();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	private void initView(){
		setTitle("选择播放方式");
		playModelNewView = findViewById(R.id.stereo_playmodel_new_layout);
		playModelcontinueView = findViewById(R.id.stereo_playmodel_continue_layout);
		
		newSelectView = (ImageView) findViewById(R.id.stereo_playmodel_new_select);
		continueSelectView = (ImageView) findViewById(R.id.stereo_playmodel_continue_select);
		
		initSelectView();
		
		playModelNewView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The tapped row's mark is shown and the other hidden just before finishing, so
				// the marks never outlive the choice.
				if (newSelectView.getVisibility() == View.GONE) {
					newSelectView.setVisibility(View.VISIBLE);
				}
				continueSelectView.setVisibility(View.GONE);
				Intent inetresult=new Intent();
				// Value 1 is sent for the "new" row; the caller tells the two choices apart only
				// by this integer.
				inetresult.putExtra("playway", 1);
				setResult(RESULT_OK, inetresult);
				finish();
			}
		});

		playModelcontinueView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (continueSelectView.getVisibility() == View.GONE) {
					continueSelectView.setVisibility(View.VISIBLE);
				}
				newSelectView.setVisibility(View.GONE);
				Intent inetresult=new Intent();
				// Value 0 is sent for the "continue" row.
				inetresult.putExtra("playway", 0);
				setResult(RESULT_OK, inetresult);
				finish();
			}
		});
	}
	
	private void initSelectView(){
		
	}
}
