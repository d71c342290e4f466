/*
 * A button with white text on a fixed fill colour, both set in code.
 */
package com.sylelin.diandiantou;

import android.content.Context;
import android.graphics.Color;
import android.widget.Button;

/**
 * 注册表单的提交按钮
 */
public class MyButton extends Button {
	public MyButton(Context context) {
		super(context);
		setTextColor(Color.WHITE);
		setBackgroundColor(0xffff8800);
	}
}
