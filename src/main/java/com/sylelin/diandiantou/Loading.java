/*
 * An indeterminate progress bar, so it spins without any progress value.
 */
package com.sylelin.diandiantou;

import android.content.Context;
import android.widget.ProgressBar;

/**
 * 提交注册时的等待圈
 */
public class Loading extends ProgressBar {
	public Loading(Context context) {
		super(context);
		setIndeterminate(true);
	}
}
