// Stands in for the WeChat OpenSDK's IWXAPIEventHandler: receives what WeChat hands the app.
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    // A request WeChat starts (this stand-in sends none).
    void onReq(BaseReq req);

    // The answer to the app's own request.
    void onResp(BaseResp resp);
}
