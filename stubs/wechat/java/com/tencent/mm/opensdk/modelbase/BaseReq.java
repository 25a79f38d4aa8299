// Stands in for the WeChat OpenSDK's BaseReq: a request the app sends to WeChat.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    // Set by the app; this stand-in does not use it.
    public String transaction;

    // One of ConstantsAPI's COMMAND_* types.
    public abstract int getType();
}
