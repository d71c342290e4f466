/*
 * Draws the registration banner into a new bitmap on each call: a solid fill with a centred white
 * line of text.
 */
package com.sylelin.diandiantou;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * 注册界面顶部的横幅
 */
public class MyBmp {
	public static Bitmap getBitmap() {
		Bitmap bmp = Bitmap.createBitmap(480, 160, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		canvas.drawColor(0xffff8800);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		paint.setTextSize(48);
		paint.setTextAlign(Paint.Align.CENTER);
		// x 240 is half the 480 width, so centre alignment centres the line; 96 is its baseline.
		canvas.drawText("点点零钱 注册领2元", 240, 96, paint);
		return bmp;
	}
}
