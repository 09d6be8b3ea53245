/*
 * Callbacks that MessageListView forwards: the two standard scroll events, plus a direction report
 * carrying DIRECTION_DOWN or DIRECTION_UP while a touch-started scroll moves.
 */
package com.ixvotec.game.messagebox.ui.listview;

import android.widget.AbsListView;

public interface MessageScrollListener {
	void onScrollStateChanged(AbsListView view, int scrollState);
	void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount);
	void onScrollDirectionChanged(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount, int direction);
}
