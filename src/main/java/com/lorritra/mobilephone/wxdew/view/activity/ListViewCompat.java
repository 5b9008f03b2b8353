/*
 * ListView that forwards every touch event to the SlideView row that was under the finger at
 * ACTION_DOWN, while still doing its own scrolling and clicks through super.
 */
package com.lorritra.mobilephone.wxdew.view.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 把触摸事件转给手指下的SlideView行，使其能左右滑动
 */
public class ListViewCompat extends ListView {
	private SlideView mFocusedItemView;

	public ListViewCompat(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			int position = pointToPosition((int) event.getX(), (int) event.getY());
			mFocusedItemView = null;
			if (position != INVALID_POSITION) {
				// getChildAt takes an index among visible children, so the adapter position is
				// shifted by the first visible position.
				Object row = getChildAt(position - getFirstVisiblePosition());
				if (row instanceof SlideView) {
					mFocusedItemView = (SlideView) row;
				}
			}
		}
		if (mFocusedItemView != null) {
			mFocusedItemView.onRequireTouchEvent(event);
		}
		return super.onTouchEvent(event);
	}
}
