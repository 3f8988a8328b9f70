// Stand-in for the share target's (WeChat's) image object (see openapi.WXAPIFactory).
package com.tencent.mm.sdk.modelmsg;

public final class WXImageObject {
    public String imageUrl;
}
