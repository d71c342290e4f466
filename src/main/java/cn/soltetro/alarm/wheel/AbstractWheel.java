package cn.soltetro.alarm.wheel;

import InternetRadio.all.R;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import cn.soltetro.alarm.wheel.adpaters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮控件的公共部分：数据、当前项、循环、拖动和点击。子类决定方向、项的尺寸和绘制。
 * 样式取自主题属性abstractWheelViewStyle(visibleItems、isCyclic、itemsDimmedAlpha)。
 */
public abstract class AbstractWheel extends View {
	protected WheelViewAdapter mViewAdapter;
	protected int mCurrentItem = 0;
	protected boolean mIsCyclic;
	protected int mVisibleItems;
	protected int mItemsDimmedAlpha;
	/** 内容相对当前项的像素偏移，拖动和滚动动画时不为0 */
	protected float mScrollOffset = 0;

	private List<OnWheelClickedListener> mClickingListeners = new ArrayList<OnWheelClickedListener>();
	private ValueAnimator mAnimator;
	private float mDownPos;
	private float mLastPos;
	private boolean mMoved;
	private int mTouchSlop;

	public AbstractWheel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AbstractWheelView, defStyle, 0);
		mVisibleItems = a.getInt(R.styleable.AbstractWheelView_visibleItems, 5);
		mIsCyclic = a.getBoolean(R.styleable.AbstractWheelView_isCyclic, false);
		mItemsDimmedAlpha = a.getInt(R.styleable.AbstractWheelView_itemsDimmedAlpha, 50);
		a.recycle();
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** 项在滚动方向上的像素尺寸 */
	protected abstract int getItemDimension();

	/** 触摸点在滚动方向上的坐标 */
	protected abstract float getMotionEventPosition(MotionEvent event);

	/** 滚动方向上的控件尺寸 */
	protected abstract int getBaseDimension();

	/**
	 * 当前项以外各项的显示系数：0 最淡(静止时)，1 与当前项一样(拖动、滚动时)
	 */
	public abstract void setSelectorPaintCoeff(float coeff);

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		mViewAdapter = viewAdapter;
		mCurrentItem = 0;
		mScrollOffset = 0;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		mIsCyclic = isCyclic;
		invalidate();
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/**
	 * 超出范围的序号：循环时取模，不循环时忽略。animated为true时当前项立即改变，内容滚动过去。
	 */
	public void setCurrentItem(int index, boolean animated) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!mIsCyclic) {
				return;
			}
			index = normalize(index);
		}
		int steps = index - mCurrentItem;
		if (mIsCyclic && Math.abs(steps) > count / 2) {
			steps += steps > 0 ? -count : count;
		}
		mCurrentItem = index;
		if (animated && steps != 0) {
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

	/** 循环时把任意序号换成0到项数-1 */
	protected int normalize(int index) {
		int count = getItemsCount();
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
			setSelectorPaintCoeff(1);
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
				int index = mCurrentItem + shift;
				if (mIsCyclic) {
					index = normalize(index);
				}
				if (index >= 0 && index < getItemsCount()) {
					for (OnWheelClickedListener listener : new ArrayList<OnWheelClickedListener>(mClickingListeners)) {
						listener.onItemClicked(this, index);
					}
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
	 * 拖动delta像素：越过半项时当前项跟着变；不循环时停在首尾项
	 */
	private void scrollBy(float delta) {
		int h = getItemDimension();
		mScrollOffset += delta;
		while (mScrollOffset > h / 2f) {
			if (!mIsCyclic && mCurrentItem == 0) {
				mScrollOffset = Math.min(mScrollOffset, h / 2f);
				break;
			}
			mCurrentItem = mIsCyclic ? normalize(mCurrentItem - 1) : mCurrentItem - 1;
			mScrollOffset -= h;
		}
		while (mScrollOffset < -h / 2f) {
			if (!mIsCyclic && mCurrentItem == getItemsCount() - 1) {
				mScrollOffset = Math.max(mScrollOffset, -h / 2f);
				break;
			}
			mCurrentItem = mIsCyclic ? normalize(mCurrentItem + 1) : mCurrentItem + 1;
			mScrollOffset += h;
		}
		invalidate();
	}

	/** 把偏移滚回0，使当前项停在中间 */
	private void scrollToCurrent() {
		stopAnimation();
		if (mScrollOffset == 0) {
			setSelectorPaintCoeff(0);
			invalidate();
			return;
		}
		setSelectorPaintCoeff(1);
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
				if (mAnimator == animation) {
					mAnimator = null;
					mScrollOffset = 0;
					setSelectorPaintCoeff(0);
				}
			}
		});
		mAnimator.start();
	}

	private void stopAnimation() {
		if (mAnimator != null) {
			ValueAnimator animator = mAnimator;
			mAnimator = null;
			animator.cancel();
		}
	}
}
