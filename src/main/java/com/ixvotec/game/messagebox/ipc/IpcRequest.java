package com.ixvotec.game.messagebox.ipc;

/**
 * The id is sent as "ipc_id" and must match a case in IpcProvider.createHandler.
 */
public interface IpcRequest {
	/**
	 * Sent as an int; only 1 and 2 reach a handler, any other id replies "".
	 */
	public int getId();
}
