/*
 * Vertical wheel that draws the adapter's text with items spaced at twice the text size, and two
 * divider lines framing the centre slot. It measures itself five items high and wide enough for
 * four digits, plus padding.
 */
package cn.soltetro.alarm.wheel;

import InternetRadio.all.R;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;

/**
 * 竖直滚轮：当前项显示在中间两条分隔线之间，上下各显示2项
 */
public class WheelVerticalView extends AbstractWheel {
	private Paint mItemsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mDividerPaint = new Paint();

	public WheelVerticalView(Context context) {
		this(context, null);
	}

	public WheelVerticalView(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.abstractWheelViewStyle);
	}

	public WheelVerticalView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mItemsPaint.setTextAlign(Paint.Align.CENTER);
		mItemsPaint.setColor(Color.BLACK);
		mItemsPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 22,
				getResources().getDisplayMetrics()));
		mDividerPaint.setColor(Color.GRAY);
		mDividerPaint.setStrokeWidth(2);
	}

	/** 各项一样显示，CoeffWheelVerticalView 覆盖此方法 */
	public void setSelectorPaintCoeff(float coeff) {
	}

	@Override
	protected int getItemDimension() {
		// With 22sp text, items are 44sp apart. Changing the text size changes the item spacing,
		// the measured height and the drag steps together.
		return (int) (mItemsPaint.getTextSize() * 2);
	}

	@Override
	protected float getMotionEventPosition(MotionEvent event) {
		return event.getY();
	}

	@Override
	protected int getBaseDimension() {
		return getHeight();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = (int) mItemsPaint.measureText("0000") + getPaddingLeft() + getPaddingRight();
		int height = getItemDimension() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (getItemsCount() == 0) {
			return;
		}
		int itemHeight = getItemDimension();
		float center = getHeight() / 2f;
		float x = getWidth() / 2f;
		// ascent is negative, so subtracting the mean of descent and ascent moves the baseline
		// down until the glyphs are centred on y.
		float textOffset = (mItemsPaint.descent() + mItemsPaint.ascent()) / 2;
		// Draws three items on each side rather than two, so items sliding in at the edges are
		// already there while the offset is non-zero.
		int range = VISIBLE_ITEMS / 2 + 1;
		for (int shift = -range; shift <= range; shift++) {
			int index = normalize(mCurrentItem + shift);
			// Each item sits shift item heights from the centre, and all of them move together by
			// the scroll offset.
			float y = center + shift * itemHeight + mScrollOffset;
			canvas.drawText(mViewAdapter.getItemText(index).toString(), x, y - textOffset, mItemsPaint);
		}
		canvas.drawLine(0, center - itemHeight / 2f, getWidth(), center - itemHeight / 2f, mDividerPaint);
		canvas.drawLine(0, center + itemHeight / 2f, getWidth(), center + itemHeight / 2f, mDividerPaint);
	}
}
