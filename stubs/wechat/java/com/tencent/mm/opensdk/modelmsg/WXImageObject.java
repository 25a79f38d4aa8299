// Stands in for the WeChat OpenSDK's WXImageObject: a shared picture.
package com.tencent.mm.opensdk.modelmsg;

import android.graphics.Bitmap;

public class WXImageObject {
    /**
     * The bitmap is ignored, unlike the SDK, which keeps its bytes.
     */
    public WXImageObject(Bitmap bmp) {
    }
}
