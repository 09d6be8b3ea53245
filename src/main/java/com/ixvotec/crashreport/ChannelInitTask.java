/*
 * Background job posted by CrashHandler.init that replaces the provisional channel with the app's
 * channel and loads the device id; if reading the channel throws, channel becomes empty.
 */
package com.ixvotec.crashreport;

import com.ixvotec.crashreport.util.AppInfo;

class ChannelInitTask implements Runnable
{
    ChannelInitTask(CrashHandler crashHandler)
    {
        this.crashHandler = crashHandler;
    }

    final CrashHandler crashHandler;

    @Override
    public void run()
    {
        try
        {
            CrashHandler.channel = AppInfo.getChannel();
            crashHandler.loadDeviceId(CrashHandler.appContext);
        }
        catch (Exception e)
        {
            CrashHandler.channel = "";
        }
    }
}
