// Stands in for the WeChat OpenSDK's WXMediaMessage: a shared message, its content and thumbnail.
package com.tencent.mm.opensdk.modelmsg;

public class WXMediaMessage {
    public WXImageObject mediaObject;
    public byte[] thumbData;
}
