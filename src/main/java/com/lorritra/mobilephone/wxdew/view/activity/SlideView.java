/*
 * List row that slides left to reveal the holder view: the row scrolls its content by scrollX,
 * from 0 (closed) to the holder's width (open). ListViewCompat feeds it touch events, and moves
 * follow the finger. On release a Scroller animates to the nearer end, and computeScroll applies
 * each frame. OnSlideListener hears the start and the chosen end state.
 */
package com.lorritra.mobilephone.wxdew.view.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.lorritra.mobilephone.wxdew.R;

/**
 * 可向左滑出删除区域的列表行：内容在view_content中，删除区域为holder
 */
public class SlideView extends LinearLayout {
	/** 收起 **/
	public static final int SLIDE_STATUS_OFF = 0;
	/** 开始滑动 **/
	public static final int SLIDE_STATUS_START_SCROLL = 1;
	/** 展开 **/
	public static final int SLIDE_STATUS_ON = 2;

	private LinearLayout mViewContent;
	private View mHolder;
	private Scroller mScroller;
	private OnSlideListener mOnSlideListener;
	private int mLastX;
	private int mLastY;

	public SlideView(Context context) {
		this(context, null);
	}

	public SlideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.HORIZONTAL);
		mScroller = new Scroller(context);
		// The merged layout must contain view_content and holder; both are looked up right after
		// inflating.
		View.inflate(context, R.layout.activity_listview_delete_slide_view_merge, this);
		mViewContent = (LinearLayout) findViewById(R.id.view_content);
		mHolder = findViewById(R.id.holder);
	}

	/** 设置行的内容 **/
	public void setContentView(View view) {
		mViewContent.addView(view);
	}

	public void setOnSlideListener(OnSlideListener onSlideListener) {
		mOnSlideListener = onSlideListener;
	}

	/** 收起删除区域 **/
	public void shrink() {
		if (getScrollX() != 0) {
			smoothScrollTo(0);
		}
	}

	/**
	 * 处理ListViewCompat转来的触摸事件
	 */
	public void onRequireTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		int scrollX = getScrollX();
		// Read on every event, so a holder whose width changes after layout still sets the slide
		// limit.
		int holderWidth = mHolder.getWidth();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A new touch stops any running animation so the finger takes over from the
				// current offset.
				if (!mScroller.isFinished()) {
					mScroller.abortAnimation();
				}
				notifySlide(SLIDE_STATUS_START_SCROLL);
				break;
			case MotionEvent.ACTION_MOVE:
				int deltaX = x - mLastX;
				// Only moves at least as horizontal as vertical slide the row; ties count as
				// horizontal. A left drag (negative deltaX) raises scrollX, clamped to
				// 0..holderWidth: with width 120 and scrollX 100, a 40px left drag gives 120, not
				// 140.
				if (Math.abs(deltaX) >= Math.abs(y - mLastY)) {
					int newScrollX = Math.max(0, Math.min(holderWidth, scrollX - deltaX));
					scrollTo(newScrollX, 0);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Past half opens, otherwise the row closes: with width 120, scrollX 61 opens and
				// 60 closes. The listener hears the end state at once, before the animation
				// finishes.
				int target = scrollX > holderWidth / 2 ? holderWidth : 0;
				smoothScrollTo(target);
				notifySlide(target == 0 ? SLIDE_STATUS_OFF : SLIDE_STATUS_ON);
				break;
			default:
				break;
		}
		// Saved after every event, vertical ones too, so each delta is measured from the previous
		// event only. The coordinates come from the list, which does not matter because only
		// differences are used.
		mLastX = x;
		mLastY = y;
	}

	private void notifySlide(int status) {
		if (mOnSlideListener != null) {
			mOnSlideListener.onSlide(this, status);
		}
	}

	private void smoothScrollTo(int destX) {
		int scrollX = getScrollX();
		// The duration is 3 ms per pixel of distance, so a full 120px slide takes 360 ms.
		mScroller.startScroll(scrollX, 0, destX - scrollX, 0, Math.abs(destX - scrollX) * 3);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	/**
	 * 滑动状态监听，status为SLIDE_STATUS_*
	 */
	public interface OnSlideListener {
		void onSlide(View view, int status);
	}
}
