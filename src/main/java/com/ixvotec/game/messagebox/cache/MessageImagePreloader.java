/*
 * Warms the Volley image cache for the messages that are currently visible. preloadImages walks
 * each message's list background, popup background and attachment icon URLs. Each non-empty URL
 * becomes a Runnable handed to MessageBoxManager, which asks ImageLoaderManager's loader for that
 * URL with one shared listener that ignores the result. The lazily created singleton builds that
 * listener in its constructor, so it exists before any load.
 */
package com.ixvotec.game.messagebox.cache;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.ixvotec.game.messagebox.MessageBoxManager;
import com.ixvotec.game.messagebox.cache.imageloader.ImageLoaderManager;
import com.ixvotec.game.messagebox.logic.MessageManager;
import com.ixvotec.game.messagebox.model.Message;
import com.ixvotec.game.messagebox.model.Message.Attachment;

import java.util.List;

/**
 * 消息图片预加载器
 * <pre>
 * 根据当前消息来预先加载图片
 * 使用Volley来加载图片
 * 具体加载哪些图片，请在#preloadImages中添加
 * </pre>
 * @see ImageLoaderManager
 */
public class MessageImagePreloader 
{
	/** 单例 */
	private static MessageImagePreloader instance = null;

	private MessageImagePreloader() {
		listener = new ImageLoader.ImageListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// 忽略加载错误
			}

			@Override
			public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) 
			{
				if(response != null && response.getBitmap() != null)
				{

				}
			}

		};
	}
	
	public static synchronized MessageImagePreloader getInstance() 
	{
		if (instance == null) 
		{
			instance = new MessageImagePreloader();
		}
		return instance;
	}

	/**
	 * 预加载图片
	 */
	public void preloadImages() {
		List<Message> msgList = MessageManager.getInstance().getVisibleMessages();// 获取当前可显示消息列表
		if (msgList == null || msgList.isEmpty())
			return;
		
		for(final Message msg : msgList){
			// 列表图片
			preloadImage(msg.getBgUrl());
			// 弹框背景图
			preloadImage(msg.getPopupBgUrl());
			// 按钮icon
			Attachment[] attachments = msg.getAttachments();
			if(attachments != null && attachments.length > 0){
				for(Attachment attachment : attachments){
					preloadImage(attachment.getIconUrl());
				}
			}
		}
	}

	private void preloadImage(final String url)
	{
		// Empty or null URLs are skipped, so messages without a popup background or icon cost
		// nothing.
		if(TextUtils.isEmpty(url))
		{
			return;
		}
		// The loader's get runs inside the posted Runnable, not here; if ImageLoaderManager failed
		// to initialize, getImageLoader throws there.
		MessageBoxManager.getInstance().postDelayed(new Runnable() {

			@Override
			public void run() {
				ImageLoaderManager.getInstance().getImageLoader().get(url, listener);
			}

		}, 0L);
		
	}
	
	ImageLoader.ImageListener listener;
}
