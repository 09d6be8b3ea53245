/*
 * Supplies the ipc id that IpcProvider sends to select the handler.
 */
package com.ixvotec.ipc;

public interface IpcRequest {
	public int getIpcId();
}
