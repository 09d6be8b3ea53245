package com.drarivik.cloudconfig.ipc;

import android.os.IInterface;
import android.os.RemoteException;

import com.drarivik.cloudconfig.deepcloudconfig.ConfigInfo;

import java.util.List;

public abstract interface ICloudConfigService extends IInterface {
	// 获取配置
	public abstract String getConfigValue(int type, String section)
			throws RemoteException;

	public abstract List<ConfigInfo> getConfigInfos(int type,
			String section) throws RemoteException;

	// 清理
	public abstract void clearAll() throws RemoteException;

	public abstract void clearConfig(String section)
			throws RemoteException;
}
