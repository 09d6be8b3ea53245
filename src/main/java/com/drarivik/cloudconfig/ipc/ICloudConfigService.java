/*
 * Declares the remote config operations: two lookups by type and section, plus clearing everything
 * or one section. The stub's transaction codes 1 to 4 follow this declaration order.
 */
package com.drarivik.cloudconfig.ipc;

import android.os.IInterface;
import android.os.RemoteException;

import com.drarivik.cloudconfig.deepcloudconfig.ConfigInfo;

import java.util.List;

public interface ICloudConfigService extends IInterface {
	// 获取配置
	public String getConfigValue(int type, String section)
			throws RemoteException;

	public List<ConfigInfo> getConfigInfos(int type,
			String section) throws RemoteException;

	// 清理
	public void clearAll() throws RemoteException;

	public void clearConfig(String section)
			throws RemoteException;
}
