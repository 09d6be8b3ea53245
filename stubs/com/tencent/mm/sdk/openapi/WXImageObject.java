// Stand-in for the WeChat SDK's image object: a local picture to share.
package com.tencent.mm.sdk.openapi;

public class WXImageObject implements WXMediaMessage.IMediaObject {
    public String imagePath;
}
