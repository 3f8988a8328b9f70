// Stand-in for the cloud upload SDK's ResponseInfo: the SDK is hard-wired to the vendor's hosts,
// which can't be reached here. Only the members the app calls.
package com.qiniu.android.http;

public final class ResponseInfo {
    public final int statusCode;
    public final String error;

    public ResponseInfo(int statusCode, String error) {
        this.statusCode = statusCode;
        this.error = error;
    }
}
