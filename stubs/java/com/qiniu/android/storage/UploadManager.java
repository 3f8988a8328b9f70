// Stand-in for the cloud upload SDK's UploadManager together with its cloud: the real SDK is
// hard-wired to the vendor's upload hosts and fixed public IPs, which no run may call. It checks
// the upload token (accessKey:sign:encodedPolicy, the policy's scope and deadline), copies the
// file into <bucket folder>/<scope>/<key> and answers as the cloud would. The bucket folder is
// the system property upload.bucket.dir, by default java.io.tmpdir/upload-bucket. Callbacks
// arrive on the main thread.
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

public final class UploadManager {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static File bucketFolder() {
        return new File(System.getProperty("upload.bucket.dir",
                System.getProperty("java.io.tmpdir") + "/upload-bucket"));
    }

    public void put(File file, final String key, String token, final UpCompletionHandler handler,
                    UploadOptions options) {
        final UpProgressHandler progress = options == null ? null : options.progressHandler;
        String scope;
        try {
            String[] parts = token.split(":");
            if (parts.length != 3) {
                throw new IllegalArgumentException("token has " + parts.length + " parts");
            }
            JSONObject policy = new JSONObject(new String(Base64.decode(parts[2], Base64.URL_SAFE), "UTF-8"));
            scope = policy.getString("scope");
            if (policy.getLong("deadline") < System.currentTimeMillis() / 1000) {
                answer(handler, key, new ResponseInfo(401, "expired token"), null);
                return;
            }
        } catch (Exception e) {
            answer(handler, key, new ResponseInfo(401, "bad token: " + e.getMessage()), null);
            return;
        }
        if (file == null || !file.isFile()) {
            answer(handler, key, new ResponseInfo(-4, "file not found"), null);
            return;
        }
        try {
            File target = new File(new File(bucketFolder(), scope), key);
            target.getParentFile().mkdirs();
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            long total = file.length();
            long done = 0;
            InputStream in = new FileInputStream(file);
            OutputStream out = new FileOutputStream(target);
            byte[] buffer = new byte[16 * 1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                digest.update(buffer, 0, len);
                done += len;
                final double percent = total == 0 ? 1 : (double) done / total;
                if (progress != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            progress.progress(key, percent);
                        }
                    });
                }
            }
            out.close();
            in.close();
            StringBuilder hash = new StringBuilder();
            for (byte b : digest.digest()) {
                hash.append(String.format("%02x", b & 0xff));
            }
            JSONObject response = new JSONObject();
            response.put("key", key);
            response.put("hash", hash.toString());
            answer(handler, key, new ResponseInfo(200, null), response);
        } catch (Exception e) {
            answer(handler, key, new ResponseInfo(-1, e.toString()), null);
        }
    }

    private void answer(final UpCompletionHandler handler, final String key, final ResponseInfo info,
                        final JSONObject response) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.complete(key, info, response);
            }
        });
    }
}
