package com.ixvotec.game.messagebox.cloud;

/**
 * 获取云配置内容
 */
public interface ICloudConfigGetter
{
	/**
	 * 获取原始内容
	 * @return 原始内容
	 */
	public String getData();
	/**
	 * 根据名字和默认值获取值，字符串格式
	 * @param name 名字
	 * @param defValue 默认值
	 * @return 值
	 */
	public String getStringValue(String name, String defValue);

	/**
	 * 根据名字和默认值获取值，整数格式
	 * @param name 名字
	 * @param defValue 默认值
	 * @return 值
	 */
	public int getIntValue(String name, int defValue);
	/**
	 * 根据名字和默认值获取值，长整数格式
	 * @param name 名字
	 * @param defValue 默认值
	 * @return 值
	 */
	public long getLongValue(String name, long defValue);
	/**
	 * 根据名字和默认值获取值，布尔格式
	 * @param name 名字
	 * @param defValue 默认值
	 * @return 值
	 */
	public boolean getBooleanValue(String name, boolean defValue);
	/**
	 * 根据名字和默认值获取值，双精度浮点数格式
	 * @param name 名字
	 * @param defValue 默认值
	 * @return 值
	 */
	public double getDoubleValue(String name, double defValue);
}
