/*
 * Wheel adapter over an inclusive integer range, where index 0 is minValue.
 */
package cn.soltetro.alarm.wheel.adpaters;

import android.content.Context;

/**
 * 从minValue到maxValue的整数，format为空时直接显示数字，否则按format格式化(如"%02d")
 */
public class NumericWheelAdapter implements WheelViewAdapter {
	private int minValue;
	private int maxValue;
	private String format;

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		this(context, minValue, maxValue, null);
	}

	public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	@Override
	public int getItemsCount() {
		// Both ends count, so 1 to 12 gives 12 items.
		return maxValue - minValue + 1;
	}

	@Override
	public CharSequence getItemText(int index) {
		int value = minValue + index;
		// Example: the range 0 to 59 with "%02d" has 60 items, and index 5 shows 05.
		return format != null ? String.format(format, value) : Integer.toString(value);
	}
}
