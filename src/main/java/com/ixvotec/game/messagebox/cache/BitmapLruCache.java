/*
 * Volley's in-memory image cache: an LRU of bitmaps keyed by URL, sized in bytes, so maxSize is a
 * byte budget.
 */
package com.ixvotec.game.messagebox.cache;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * 图片内存缓存
 */
public class BitmapLruCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {
	@Override
	protected int sizeOf(String key, Bitmap value) {
		return getBitmapSize(key, value);
	}

	public BitmapLruCache(int maxSize){
		super(maxSize);
	}

	protected int getBitmapSize(String key, Bitmap bitmap) {
		// Bytes held by the pixels, e.g. 100×100 ARGB_8888: 400 × 100 = 40,000.
		return bitmap.getRowBytes() * bitmap.getHeight();
	}

	@Override
	public Bitmap getBitmap(String url) 
	{
		return get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) 
	{
		put(url, bitmap);
	}
}
