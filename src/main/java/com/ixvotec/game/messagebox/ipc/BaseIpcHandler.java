package com.ixvotec.game.messagebox.ipc;

import android.content.ContentValues;
import android.content.Context;

/**
 * Holds the context passed by attach; getContext is null until attach runs. The provider calls
 * attach before handle, passing its own context.
 */
public abstract class BaseIpcHandler {
	private Context context;

	public void attach(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	/**
	 * The reply becomes the tail of the returned Uri; a null reply becomes "" in
	 * IpcProvider.insert.
	 */
	public abstract String handle(ContentValues request);
}
