/*
 * Data source a wheel reads for its item count and for the text at each index.
 */
package cn.soltetro.alarm.wheel.adpaters;

/**
 * 轮子的数据：项数和每项显示的文字
 */
public interface WheelViewAdapter {
	int getItemsCount();

	CharSequence getItemText(int index);
}
