/*
 * A dialog without a title bar whose content is supplied through setView.
 */
package com.sylelin.diandiantou;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

/**
 * 显示注册界面的对话框
 */
public class MyDialog extends Dialog {
	public MyDialog(Context context) {
		super(context);
		// This request must come before setContentView, which setView calls.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public void setView(View view) {
		setContentView(view);
	}
}
