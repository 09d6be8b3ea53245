/*
 * Keeps the context passed to attach so that subclasses can read it back through getContext.
 */
package com.ixvotec.ipc;

import android.content.Context;

public abstract class BaseIpcHandler implements IpcHandler {
	private Context context;

	@Override
	public void attach(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}
}
