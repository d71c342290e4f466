/*
 * Base for a wheel view whose items wrap around at both ends. Its position is the current index
 * plus a pixel offset, and subclasses read both when drawing. Drags feed scrollBy, which moves the
 * offset and steps the index each time the offset passes half an item; on release, scrollToCurrent
 * animates the offset back to 0. A touch that never passes the touch slop is reported to the click
 * listeners as the item under the finger.
 */
package cn.soltetro.alarm.wheel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import cn.soltetro.alarm.wheel.adpaters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮控件的公共部分：数据、当前项、循环、拖动和点击。子类决定方向、项的尺寸和绘制。
 * 轮子总是循环的，显示5项。
 */
public abstract class AbstractWheel extends View {
	protected WheelViewAdapter mViewAdapter;
	protected int mCurrentItem = 0;
	protected static final int VISIBLE_ITEMS = 5;
	/** 内容相对当前项的像素偏移，拖动和滚动动画时不为0 */
	protected float mScrollOffset = 0;

	private List<OnWheelClickedListener> mClickingListeners = new ArrayList<OnWheelClickedListener>();
	private ValueAnimator mAnimator;
	private float mDownPos;
	private float mLastPos;
	/**
	 * Set once a drag passes the slop and kept until the next down, so moving back near the start
	 * point still counts as a drag, not a click.
	 */
	private boolean mMoved;
	private int mTouchSlop;

	public AbstractWheel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** 项在滚动方向上的像素尺寸 */
	protected abstract int getItemDimension();

	/** 触摸点在滚动方向上的坐标 */
	protected abstract float getMotionEventPosition(MotionEvent event);

	/** 滚动方向上的控件尺寸 */
	protected abstract int getBaseDimension();

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		mViewAdapter = viewAdapter;
		mCurrentItem = 0;
		mScrollOffset = 0;
		requestLayout();
		invalidate();
	}

	/** 轮子总是循环的 */
	public void setCyclic(boolean isCyclic) {
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/**
	 * 超出范围的序号取模。animated为true时当前项立即改变，内容滚动过去。
	 */
	public void setCurrentItem(int index, boolean animated) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		index = normalize(index);
		int steps = index - mCurrentItem;
		// Takes the shorter way round the cycle. With 10 items, going from 9 to 1 gives steps -8,
		// which becomes 2 forward. A tie such as 5 steps is left as it is.
		if (Math.abs(steps) > count / 2) {
			steps += steps > 0 ? -count : count;
		}
		mCurrentItem = index;
		if (animated && steps != 0) {
			// The offset is set so the old item still sits in the centre; the animation then
			// slides the new current item in.
			mScrollOffset += steps * getItemDimension();
			scrollToCurrent();
		} else {
			stopAnimation();
			mScrollOffset = 0;
			invalidate();
		}
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		mClickingListeners.add(listener);
	}

	protected int getItemsCount() {
		return mViewAdapter == null ? 0 : mViewAdapter.getItemsCount();
	}

	/** 把任意序号换成0到项数-1 */
	protected int normalize(int index) {
		int count = getItemsCount();
		// Callers must check that the count is non-zero first. The double modulo also maps
		// negatives: -1 with 12 items gives 11.
		return ((index % count) + count) % count;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return false;
		}
		float pos = getMotionEventPosition(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			stopAnimation();
			mDownPos = pos;
			mLastPos = pos;
			mMoved = false;
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(pos - mDownPos) > mTouchSlop) {
				mMoved = true;
			}
			if (mMoved) {
				scrollBy(pos - mLastPos);
				mLastPos = pos;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!mMoved) {
				// 点击：按点击位置算出被点的项
				int shift = Math.round((pos - getBaseDimension() / 2f - mScrollOffset) / getItemDimension());
				int index = normalize(mCurrentItem + shift);
				// Iterates over a copy, so a listener may add listeners without breaking the loop.
				for (OnWheelClickedListener listener : new ArrayList<OnWheelClickedListener>(mClickingListeners)) {
					listener.onItemClicked(this, index);
				}
			}
			scrollToCurrent();
			break;
		case MotionEvent.ACTION_CANCEL:
			scrollToCurrent();
			break;
		}
		return true;
	}

	/**
	 * 拖动delta像素：越过半项时当前项跟着变
	 */
	private void scrollBy(float delta) {
		int h = getItemDimension();
		mScrollOffset += delta;
		// Example with items 100 high: an offset of 40 plus a delta of 30 is 70, which is past 50.
		// The previous item becomes current and the offset drops to -30. The loops also handle
		// deltas of several items.
		while (mScrollOffset > h / 2f) {
			mCurrentItem = normalize(mCurrentItem - 1);
			mScrollOffset -= h;
		}
		while (mScrollOffset < -h / 2f) {
			mCurrentItem = normalize(mCurrentItem + 1);
			mScrollOffset += h;
		}
		invalidate();
	}

	/** 把偏移滚回0，使当前项停在中间 */
	private void scrollToCurrent() {
		stopAnimation();
		if (mScrollOffset == 0) {
			invalidate();
			return;
		}
		mAnimator = ValueAnimator.ofFloat(mScrollOffset, 0);
		mAnimator.setDuration(300);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mScrollOffset = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		mAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// cancel also ends an animation. An old animator that reaches here after
				// stopAnimation or after a newer start must not clear the new one or zero the
				// offset.
				if (mAnimator == animation) {
					mAnimator = null;
					mScrollOffset = 0;
				}
			}
		});
		mAnimator.start();
	}

	private void stopAnimation() {
		if (mAnimator != null) {
			ValueAnimator animator = mAnimator;
			// Cleared before cancel so the end callback sees it is no longer current and leaves
			// mScrollOffset where it stopped; a new drag then goes on from that point.
			mAnimator = null;
			animator.cancel();
		}
	}
}
