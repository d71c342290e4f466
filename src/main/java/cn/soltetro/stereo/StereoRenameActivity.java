/*
 * Screen with a text field and a save button. The click either gives the name to StereoManager and
 * finishes with a result, or shows a toast and keeps the screen open.
 */
package cn.soltetro.stereo;

import InternetRadio.all.R;
import InternetRadio.all.lib.BaseSecondFragmentActivity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Renames the connected speaker. On save the name goes to the box and comes back in the "name"
 * extra with RESULT_OK.
 */
public class StereoRenameActivity extends BaseSecondFragmentActivity {
	Button buttonsave;
	EditText edText;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stereo_rename_activity);
		mCurActivityShowMenu.add(R.id.menu_set);
		mCurActivityShowMenu.add(R.id.menu_exit);
		initTitleBar();
		setTitleLeftShow();
		setTitle("修改音箱名称");
		edText = (EditText)findViewById(R.id.stereo_rename_input);
		buttonsave = (Button)findViewById(R.id.stereo_rename_save);
		buttonsave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String name = edText.getText().toString();
				// The check uses the trimmed text, so input made only of spaces is rejected. The
				// name that is saved and returned keeps its surrounding spaces.
				if(!TextUtils.isEmpty(name.trim())){
					// The name is handed to StereoManager before the result is built, so the
					// caller gets it back only after it has been passed on.
					StereoManager.getInstance(StereoRenameActivity.this).setDevName(name);
					Intent intent = new Intent();
					intent.putExtra("name", name);
					// The result must be set before finish for the caller to receive RESULT_OK
					// with the name extra.
					setResult(RESULT_OK, intent);
					finish();
				}else{
					Toast.makeText(StereoRenameActivity.this, "请输入有效名称", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
