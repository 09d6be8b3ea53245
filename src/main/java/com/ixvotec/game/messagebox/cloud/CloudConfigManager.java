/*
 * Lazily created singleton that forwards every config lookup to a delegate set through
 * setDelegate. With no delegate, each typed getter returns the caller's default and getData
 * returns an empty string. Callers can therefore query before any configuration source is
 * attached.
 */
package com.ixvotec.game.messagebox.cloud;

/**
 * 云配置管理器
 */
public class CloudConfigManager implements ICloudConfigGetter 
{
	/** 单例 */
	private static CloudConfigManager instance = null;
	private CloudConfigManager()
	{
		
	}
	/**
	 * 获取单例实例
	 * @return 单例实例
	 */
	public static CloudConfigManager getInstance() 
	{
		// The unlocked check skips the lock once the instance exists; the second check inside
		// stops two threads each creating one.
		if (instance == null) 
		{
			synchronized (CloudConfigManager.class) 
			{
				if (instance == null) {
					instance = new CloudConfigManager();
				}
			}
		}
		return instance;
	}

	/**
	 * Can be replaced or cleared at any time; each call reads it fresh, so a new delegate takes
	 * effect on the next lookup.
	 */
	private ICloudConfigGetter delegate;
	public void setDelegate(ICloudConfigGetter delegate)
	{
		this.delegate = delegate;
	}
	
	@Override
	public String getData() 
	{
		if(delegate == null)
		{
			return "";
		}
		else
		{
			return delegate.getData();
		}
	}

	@Override
	public String getStringValue(String keyName, String defValue) {
		if(delegate == null)
		{
			return defValue;
		}
		else
		{
			return delegate.getStringValue(keyName, defValue);
		}
	}

	@Override
	public int getIntValue(String keyName, int defValue) {
		if(delegate == null)
		{
			return defValue;
		}
		else
		{
			return delegate.getIntValue(keyName, defValue);
		}
	}

	@Override
	public long getLongValue(String keyName, long defValue) {
		if(delegate == null)
		{
			return defValue;
		}
		else
		{
			return delegate.getLongValue(keyName, defValue);
		}
	}

	@Override
	public boolean getBooleanValue(String keyName, boolean defValue) {
		if(delegate == null)
		{
			return defValue;
		}
		else
		{
			return delegate.getBooleanValue(keyName, defValue);
		}
	}

	@Override
	public double getDoubleValue(String keyName, double defValue) {
		if(delegate == null)
		{
			return defValue;
		}
		else
		{
			return delegate.getDoubleValue(keyName, defValue);
		}
	}

}
