// Stand-in for the WeChat SDK's media message: what is shared (an image or a web page), its
// title, description and thumbnail.
package com.tencent.mm.sdk.openapi;

import android.graphics.Bitmap;

public class WXMediaMessage {
    public IMediaObject mediaObject;
    public String title;
    public String description;
    private Bitmap thumbImage;

    public interface IMediaObject {
    }

    /**
     * The bitmap is kept as it is, while WeChat's SDK stores it compressed in thumbData.
     */
    public void setThumbImage(Bitmap thumb) {
        thumbImage = thumb;
    }
}
