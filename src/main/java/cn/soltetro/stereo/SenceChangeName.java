/*
 * Screen for editing a scene name. It prefills the field from the "name" extra. On save it returns
 * the entered text under the same "name" key with RESULT_OK and closes. Blank or whitespace-only
 * input only shows a toast.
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

public class SenceChangeName extends BaseSecondFragmentActivity {
	Button buttonsave;
	EditText edText;
	String name;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sence_changename);	
		mCurActivityShowMenu.add(R.id.menu_set);
		mCurActivityShowMenu.add(R.id.menu_exit);
		initTitleBar();
		setTitleLeftShow();
		setTitle("修改场景名称");
		edText = (EditText)findViewById(R.id.name_putin);
		buttonsave = (Button)findViewById(R.id.sence_name_save);
		name = getIntent().getStringExtra("name");
		if(!TextUtils.isEmpty(name)){
			edText.setText(name);
		}
		buttonsave.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Trimming applies only to the emptiness check; the text sent back is untrimmed,
				// so " a " returns with its spaces.
				if(!TextUtils.isEmpty(edText.getText().toString().trim())){		
					Intent intent = new Intent();
					intent.putExtra("name", edText.getText().toString());
					setResult(RESULT_OK, intent);
					finish();
				}else{
					Toast.makeText(SenceChangeName.this, "请输入有效名称", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
