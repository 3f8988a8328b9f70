// Stand-in for the share target's (WeChat's) media message (see openapi.WXAPIFactory).
package com.tencent.mm.sdk.modelmsg;

public final class WXMediaMessage {
    public WXImageObject mediaObject;
    public byte[] thumbData;
}
