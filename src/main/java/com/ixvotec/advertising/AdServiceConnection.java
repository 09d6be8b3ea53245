/*
 * Hands a bound service's binder to a waiting thread: onServiceConnected puts it on a blocking
 * queue and takeBinder blocks until one arrives. takeBinder may be called once per connection, and
 * a second call throws IllegalStateException.
 */
package com.ixvotec.advertising;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class AdServiceConnection implements ServiceConnection {
    boolean binderTaken = false;
    private final BlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<>();

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        try {
            binderQueue.put(service);
        } catch (InterruptedException e) {
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    public IBinder takeBinder() throws InterruptedException {
        if (binderTaken)
            throw new IllegalStateException();
        binderTaken = true;
        return binderQueue.take();
    }
}
