// Stand-in for the share target's (WeChat's) API factory: the share target is another program,
// which can't be had here. The API it makes remembers the registered app id and logs each share
// request in one line (tag WXAPI) instead of handing it to the other program.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public final class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, final String appId) {
        return new IWXAPI() {
            private String registeredAppId = appId;

            @Override
            public boolean registerApp(String id) {
                registeredAppId = id;
                return true;
            }

            @Override
            public boolean sendReq(SendMessageToWX.Req req) {
                Log.i("WXAPI", "sendReq app=" + registeredAppId + " transaction=" + req.transaction
                        + " scene=" + req.scene + " imageUrl=" + req.message.mediaObject.imageUrl
                        + " thumb=" + (req.message.thumbData == null ? 0 : req.message.thumbData.length) + " bytes");
                return true;
            }
        };
    }
}
