package com.drarivik.cloudconfig.appinfo;

/**
 * Supplies the app identity fields that AppInfoHolder hands out; implementations should not return
 * null.
 */
public interface AppInfoSource {
	
	/**
	 * 获取版本名称
	 * 
	 * 
	 * @return 版本名称
	 */
	public String getVersionName();
	
	/**
	 * 获取渠道
	 * 
	 * 
	 * @return 渠道
	 */
	public String getChannel();
	
	/**
	 * 获取AppKey
	 * 
	 * 
	 * @return AppKey
	 */
	public String getAppKey();
	
	/**
	 * 获取应用ID
	 * 
	 * 包名
	 * @return
	 */
	public String getPackageName();

}
