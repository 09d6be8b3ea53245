// Stand-in for the WeChat SDK's API (WeChat is another app, not on this device): registerApp
// registers the app id, sendReq hands a request to WeChat.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean sendReq(SendMessageToWX.Req req);
}
