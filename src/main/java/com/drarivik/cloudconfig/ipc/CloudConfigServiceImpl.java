/*
 * Serves the config service's remote calls inside this process by handing each one to a
 * process-wide singleton. Lookups go to CloudConfigManager and clears go to DeepCloudConfig, with
 * arguments and results passed through unchanged.
 */
package com.drarivik.cloudconfig.ipc;

import android.os.RemoteException;

import com.drarivik.cloudconfig.deepcloudconfig.CloudConfigManager;
import com.drarivik.cloudconfig.deepcloudconfig.ConfigInfo;
import com.drarivik.cloudconfig.deepcloudconfig.DeepCloudConfig;

import java.util.List;

final class CloudConfigServiceImpl extends CloudConfigServiceStub {
	/**
	 * The owning service, stored at construction; none of the methods here read it.
	 */
	final CloudConfigService service;

	@Override
	public String getConfigValue(int type, String section)
			throws RemoteException {
		return CloudConfigManager.getInstance().getConfigValue(type, section);
	}

	@Override
	public List<ConfigInfo> getConfigInfos(int type, String section)
			throws RemoteException {
		return CloudConfigManager.getInstance().getConfigInfos(type, section);
	}

	@Override
	public void clearAll() throws RemoteException {
		// 清理
		DeepCloudConfig.getInstance().clearAll();
	}

	@Override
	public void clearConfig(String section) throws RemoteException {
		// Clears only the named section, whereas clearAll wipes every stored config through the
		// same singleton.
		DeepCloudConfig.getInstance().clearConfig(section);
	}

	public CloudConfigServiceImpl(CloudConfigService service) {
		this.service = service;
	}
}
