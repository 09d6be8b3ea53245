/*
 * A ListView that registers itself as its own scroll listener and forwards every scroll event to
 * one MessageScrollListener. It derives a scroll direction by comparing the first and last visible
 * positions with those from the previous onScroll call. Direction is reported only between the
 * start of a touch scroll and the next idle state, so a fling that follows a touch still reports
 * it.
 */
package com.ixvotec.game.messagebox.ui.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

public class MessageListView extends ListView implements AbsListView.OnScrollListener {

	// 滚动方向
	public static final int DIRECTION_NONE = -1;
	public static final int DIRECTION_DOWN = 1;
	public static final int DIRECTION_UP = 2;
	/**
	 * Reset to DIRECTION_NONE on each new touch scroll; otherwise it holds the last reported
	 * direction.
	 */
	private int scrollDirection = DIRECTION_NONE;
	private boolean scrolling = false;

	// 滚动监听
	private MessageScrollListener scrollListener = null;

	// 滚动变量
	private int lastFirstVisibleItem = 0;
	private int lastVisibleEnd = 0;

	public MessageListView(Context context) {
		super(context);
		initView(context);
	}

	public MessageListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public MessageListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		// this is passed as an AbsListView.OnScrollListener, so the call resolves to ListView's
		// setter and not to the MessageScrollListener overload below.
		setOnScrollListener(this);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			scrolling = true;
			scrollDirection = DIRECTION_NONE;
			break;
		case OnScrollListener.SCROLL_STATE_IDLE:
			scrolling = false;
			break;
		case OnScrollListener.SCROLL_STATE_FLING:
			// Fling leaves scrolling unchanged, so a fling started by a touch keeps reporting
			// direction until the list is idle.
			break;
		default:
			break;
		}

		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
		}

		// getLastVisiblePosition returns -1 when nothing is laid out; that value is clamped to 0
		// so an empty list compares as position 0.
		int visibleEnd = Math.max(view.getLastVisiblePosition(), 0);

		if (scrolling) {
			// Downward wins when either edge advanced: a first position going from 3 to 4 reports
			// DOWN even if the last position fell. The listener is called on every onScroll that
			// moves, not only when the direction differs from the previous one.
			if (firstVisibleItem > this.lastFirstVisibleItem
					|| visibleEnd > lastVisibleEnd) {
				scrollDirection = DIRECTION_DOWN;
				if (scrollListener != null) {
					scrollListener.onScrollDirectionChanged(view,
							firstVisibleItem, visibleItemCount,
							totalItemCount, scrollDirection);
				}
			} else if (firstVisibleItem < this.lastFirstVisibleItem
					|| visibleEnd < lastVisibleEnd) {
				scrollDirection = DIRECTION_UP;
				if (scrollListener != null) {
					scrollListener.onScrollDirectionChanged(view,
							firstVisibleItem, visibleItemCount,
							totalItemCount, scrollDirection);
				}
			}
		}

		// Updated on every call, including when not scrolling, so the first touch-driven onScroll
		// compares against the current layout rather than a stale one.
		lastFirstVisibleItem = firstVisibleItem;
		lastVisibleEnd = visibleEnd;
	}

	/**
	 * Only stores the listener; the list itself keeps receiving raw scroll events through the
	 * registration in initView and forwards them here.
	 */
	public void setOnScrollListener(MessageScrollListener listener) {
		this.scrollListener = listener;
	}
}
