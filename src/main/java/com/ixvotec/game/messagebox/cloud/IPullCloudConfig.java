package com.ixvotec.game.messagebox.cloud;

/** 手动获取云配置 */
public interface IPullCloudConfig {
	/** 获取配置 */
	public void getConfig();
}
