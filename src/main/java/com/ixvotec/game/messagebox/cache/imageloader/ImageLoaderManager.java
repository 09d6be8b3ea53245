/*
 * On the first getInstance, builds the one Volley RequestQueue and ImageLoader used for message
 * images. These use a disk cache in the icon cache directory, a network stack chosen by API level,
 * and an in-memory BitmapLruCache sized from the app's memory class. If no cache directory can be
 * found, initialization stops early and both stay null. Then getDiskCache returns null, isCached
 * returns false and getImageLoader throws IllegalStateException.
 */
package com.ixvotec.game.messagebox.cache.imageloader;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.http.AndroidHttpClient;
import android.os.Build;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpClientStack;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.ixvotec.game.messagebox.MessageBoxManager;
import com.ixvotec.game.messagebox.cache.BitmapLruCache;
import com.ixvotec.game.messagebox.util.IconCacheDirs;

import java.io.File;

/**
 * 使用Volley加载图片的ImageLoader管理类
 */
public class ImageLoaderManager
{
	/* 运行时调用getInstance会执行initialize，故私有 */
	private ImageLoaderManager()
	{
		initialize(MessageBoxManager.getInstance().getContext());
	}

	/* 静态变量 */
	private static ImageLoaderManager instance = null;
	/**
	 * 100 × 1024 × 1024 = 104,857,600 bytes for the disk cache.
	 */
	private static final int DISK_CACHE_SIZE = 100 * 1024 * 1024;

	/**
	 * 获取单例实例
	 * @return 单例实例
	 */
	public static ImageLoaderManager getInstance()
	{
		if (instance == null)
		{
			synchronized (ImageLoaderManager.class)
			{
				if (instance == null)
				{
					instance = new ImageLoaderManager();
				}
			}
		}
		return instance;
	}

	/* 初始化，在运行后第一次调用getInstance时执行 */
	private synchronized void initialize(Context context)
	{
		File cacheDir;
		// A configured path is preferred; otherwise IconCacheDirs supplies a directory, and a null
		// there aborts setup.
		String cacheDirPath = IconCacheDirs.getIconCacheDirPath();
		if (!TextUtils.isEmpty(cacheDirPath))
		{
			cacheDir = new File(cacheDirPath);
		}
		else
		{
			cacheDir = IconCacheDirs.getIconCacheDir();
			if (cacheDir == null)
			{
				return;
			}
		}

		// Fallback when the package lookup fails; the agent is only used by the HttpClientStack
		// branch for API levels below 9.
		String userAgent = "volley/0";
		try
		{
			String packageName = context.getPackageName();
			PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
			userAgent = packageName + "/" + info.versionCode;
		}
		catch (PackageManager.NameNotFoundException e)
		{
		}
		HttpStack stack;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
		{
			// API 9 及以上使用 HttpURLConnection
			stack = new HurlStack();
		}
		else
		{
			stack = new HttpClientStack(AndroidHttpClient.newInstance(userAgent));
		}
		BasicNetwork network = new BasicNetwork(stack);
		
		requestQueue = new RequestQueue(new DiskBasedCache(cacheDir, DISK_CACHE_SIZE), network);
		// The queue's dispatcher threads begin serving requests here, before the ImageLoader
		// exists.
		requestQueue.start();
		
		// Bitmap 缓存
		int memClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
		// Use 1/8th of the available memory for this memory cache.
		int cacheSize = 1024 * 1024 * memClass / 8;
		// With a memory class of 64 MB the size is 1024 × 1024 × 64 / 8 = 8,388,608 bytes,
		// matching BitmapLruCache's byte-based sizing.
		imageLoader = new ImageLoader(requestQueue, new BitmapLruCache(cacheSize));
	}

	private RequestQueue requestQueue;
	private ImageLoader imageLoader;

	/** 获得请求队列的磁盘缓存 */
	public synchronized DiskBasedCache getDiskCache()
	{
		// Null if initialize returned early, since requestQueue is then null.
		return requestQueue == null ? null : (DiskBasedCache) requestQueue.getCache();
	}
	
	/** 判断此链接是否已经缓存 */
	public synchronized boolean isCached(String url)
	{
		if(TextUtils.isEmpty(url))
		{
			return false;
		}
		else if(getDiskCache() == null)
		{
			return false;
		}
		else
		{
			// True only when the disk cache already has a file for this URL key; the memory cache
			// is not checked.
			return getDiskCache().getFileForKey(url).exists();
		}
	}

	/** 获得图片加载器 */
	public synchronized ImageLoader getImageLoader()
	{
		if (imageLoader == null)
		{
			throw new IllegalStateException("ImageLoader not initialized");
		}
		return imageLoader;
	}
}
