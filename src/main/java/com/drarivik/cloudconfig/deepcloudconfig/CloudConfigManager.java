/*
 * Gives clients a section's raw data and items by passing each read straight to
 * DeepCloudConfigStore, through one lazily created shared instance.
 */
package com.drarivik.cloudconfig.deepcloudconfig;

import java.util.List;

/**
 * What CloudConfigService hands to its clients: a section's raw data and its items.
 */
public class CloudConfigManager {

	private static CloudConfigManager instance;

	public static CloudConfigManager getInstance() {
		if (instance == null) {
			synchronized (CloudConfigManager.class) {
				if (instance == null) {
					instance = new CloudConfigManager();
				}
			}
		}
		return instance;
	}

	private CloudConfigManager() {
	}

	/**
	 * The data of the first item with this type and section, or null if there is none.
	 */
	public String getConfigValue(int type, String section) {
		return DeepCloudConfigStore.getInstance().getString(type, section);
	}

	/**
	 * Every item with this type and section, in stored order; an empty list if none match.
	 */
	public List<ConfigInfo> getConfigInfos(int type, String section) {
		return DeepCloudConfigStore.getInstance().getConfigInfos(type, section);
	}
}
