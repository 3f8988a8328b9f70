// Stand-in for the share target's (WeChat's) message request (see openapi.WXAPIFactory).
package com.tencent.mm.sdk.modelmsg;

public final class SendMessageToWX {
    public static class Req {
        public String transaction;
        public WXMediaMessage message;
        public int scene;
    }
}
