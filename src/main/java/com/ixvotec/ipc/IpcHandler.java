package com.ixvotec.ipc;

import android.content.ContentValues;
import android.content.Context;

/**
 * IpcHandler接口<br>
 * <ul>
 * <li>{@link IpcHandler#attach } 设置上下文
 * <li>{@link IpcHandler#handle(ContentValues) } 处理请求
 * <li>{@link IpcHandlerFactory#createHandler(int) }.
 * <li>{@link BaseIpcHandler }
 * <li>{@link IpcRequest}
 * <li>{@link IpcProvider#sendRequest(ContentValues, IpcRequest)}
 * </ul>
 * 
 */
public interface IpcHandler {

	/**
	 * The provider calls this before handle, passing its own context.
	 */
	public void attach(Context context);

	public String handle(ContentValues contentValues);
}
