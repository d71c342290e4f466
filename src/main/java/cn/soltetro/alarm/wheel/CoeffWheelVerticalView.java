/*
 * Vertical wheel view that ignores the coefficient passed to setSelectorPaintCoeff and always
 * forwards 1.0 to the superclass, so the selector paint coefficient never changes.
 */
package cn.soltetro.alarm.wheel;

import InternetRadio.all.R;

import android.content.Context;
import android.util.AttributeSet;

public class CoeffWheelVerticalView extends WheelVerticalView {

	public CoeffWheelVerticalView(Context context) {
		this(context, null);
	}

	public CoeffWheelVerticalView(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.abstractWheelViewStyle);
	}

	public CoeffWheelVerticalView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	
	@Override
	public void setSelectorPaintCoeff(float coeff) {
		super.setSelectorPaintCoeff(1.0f);
	}


}
