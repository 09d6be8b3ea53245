/*
 * Runnable holding a receiver and a context; when run, it asks the CrashUploader singleton to
 * upload using that context.
 */
package com.ixvotec.crashreport;

import android.content.Context;

class WifiUploadTask implements Runnable
{
    WifiUploadTask(WifiStateReceiver receiver, Context context)
    {
        this.receiver = receiver;
        this.context = context;
    }

    final WifiStateReceiver receiver;
    final Context context;

    @Override
    public void run()
    {
        CrashUploader.getInstance().upload(context);
    }
}
