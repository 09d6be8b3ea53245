/*
 * Runs one shared HandlerThread that the first static accessor creates and starts, under the class
 * lock. Callers get its Handler or post Runnables to it. On single-core devices they can lower or
 * restore its priority, depending on whether the foreground needs the CPU.
 */
package com.ixvotec.game.messagebox.base.util.concurrent;

import android.os.Handler;
import android.os.HandlerThread;

import com.ixvotec.game.messagebox.base.util.CpuInfo;

/**
 * 后台线程
 */
public class BackgroundThread extends HandlerThread
{
	private static BackgroundThread instance;
	private static Handler handler;

	public BackgroundThread()
	{
		super("BackgroundThread", android.os.Process.THREAD_PRIORITY_DEFAULT);
	}

	/**
	 * Not synchronized itself; only the class-locked methods call it, which keeps creation to one
	 * instance. getLooper waits until the started thread has its looper.
	 */
	private static void ensureStarted()
	{
		if (instance == null) {
			instance = new BackgroundThread();
			instance.start();
			handler = new Handler(instance.getLooper());
		}
	}

	public static BackgroundThread getInstance()
	{
		synchronized (BackgroundThread.class) {
			ensureStarted();
			return instance;
		}
	}
	
	public static Handler getHandler()
	{
		synchronized (BackgroundThread.class) {
			ensureStarted();
			return handler;
		}
	}
	
	public static void post(Runnable r)
	{
		synchronized (BackgroundThread.class) {
			ensureStarted();
			handler.post(r);
		}
	}
	
	public static void setThreadPriority(boolean foreground)
	{
		synchronized (BackgroundThread.class) {
			ensureStarted();
			if(!CpuInfo.multiCore)
			{
				if (foreground)
				{
					// Posted at the front so the change applies before queued work;
					// Process.setThreadPriority changes the thread it runs on, here the background
					// thread.
					handler.postAtFrontOfQueue(new Runnable() {
						@Override
						public void run() {
							android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
						}
					});
				}
				else 
				{
					handler.postAtFrontOfQueue(new Runnable() {
						@Override
						public void run() {
							android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DEFAULT);
						}
					});
				}
			}
		}
	}
}
