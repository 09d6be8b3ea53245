/*
 * Maps an ipc id to a new handler instance: id 1 creates CloudConfigIpcServer, and any other id
 * gives null.
 */
package com.ixvotec.ipc;

import com.ixvotec.cloud.remote.CloudConfigIpcServer;

public class IpcHandlerFactory {

	public static IpcHandler createHandler(int ipcId) {// returns null if not found
		IpcHandler handler = null;
		switch (ipcId) {
		case 1:
			handler = new CloudConfigIpcServer();
			break;
		default:
		}

		return handler;
	}

}
