package com.drarivik.cloudconfig.ipc;

import android.os.RemoteException;

import com.drarivik.cloudconfig.deepcloudconfig.CloudConfigManager;
import com.drarivik.cloudconfig.deepcloudconfig.ConfigInfo;
import com.drarivik.cloudconfig.deepcloudconfig.DeepCloudConfig;

import java.util.List;

final class CloudConfigServiceImpl extends CloudConfigServiceStub {
	final CloudConfigService service;

	@Override
	public String getConfigValue(int paramInt, String paramString)
			throws RemoteException {
		return CloudConfigManager.getInstance().getConfigValue(paramInt, paramString);
	}

	@Override
	public List<ConfigInfo> getConfigInfos(int paramInt, String paramString)
			throws RemoteException {
		return CloudConfigManager.getInstance().getConfigInfos(paramInt, paramString);
	}

	@Override
	public void clearAll() throws RemoteException {
		// 清理
		DeepCloudConfig.getInstance().clearAll();
	}

	@Override
	public void clearConfig(String paramString) throws RemoteException {
		DeepCloudConfig.getInstance().clearConfig(paramString);
	}

	public CloudConfigServiceImpl(CloudConfigService paramCloudConfigService) {
		this.service = paramCloudConfigService;
	}
}
