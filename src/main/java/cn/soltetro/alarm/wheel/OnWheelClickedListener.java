package cn.soltetro.alarm.wheel;

/**
 * 点击轮子上某一项时的回调
 */
public interface OnWheelClickedListener {
	/**
	 * @param wheel 被点击的轮子
	 * @param itemIndex 被点击项的序号
	 */
	void onItemClicked(AbstractWheel wheel, int itemIndex);
}
