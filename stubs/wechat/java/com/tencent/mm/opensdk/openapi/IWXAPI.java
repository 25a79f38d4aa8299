// Stands in for the WeChat OpenSDK's IWXAPI: the app's link to WeChat.
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    // False when WeChat is not installed; else the answer arrives at the app's wxapi.WXEntryActivity.
    boolean sendReq(BaseReq req);

    // Hands the response in the intent to the handler; false when the intent holds none.
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
