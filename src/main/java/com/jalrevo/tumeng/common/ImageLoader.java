/*
 * Runs each load on a shared three-thread pool. The file named by the holder's imageName under
 * Setting.PICTURE_PATH is downloaded only if it is absent, then decoded at full size and handed to
 * the listener on the main thread with the holder's ImageView. Files are cached by name, not by
 * URL, so two URLs given the same name share one file.
 */
package com.jalrevo.tumeng.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络图片加载：下载到图片缓存文件夹（Setting.PICTURE_PATH）中名为 imageName 的文件，
 * 已有该文件时直接解码，结果在主线程交给 OnLoadListener
 */
public class ImageLoader {
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);

	private Handler mHandler = new Handler(Looper.getMainLooper());

	public interface OnLoadListener {
		void onLoad(ImageView imageView, Bitmap bitmap);
	}

	public ImageLoader(Context context) {
	}

	public void loadImage(final ImageLoaderHolder holder, final OnLoadListener listener) {
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				File file = new File(Setting.PICTURE_PATH, holder.getImageName());
				if (!file.exists()) {
					download(holder.getImageUrl(), file);
				}
				// Null when the download failed or the file is not an image. The listener is still
				// called with it.
				final Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onLoad(holder.getImageView(), bitmap);
					}
				});
			}
		});
	}

	private void download(String url, File file) {
		// Writing to a .tmp file and renaming it only after the whole body is read keeps a partial
		// download from passing the file.exists() check on the next load.
		File temp = new File(file.getPath() + ".tmp");
		try {
			file.getParentFile().mkdirs();
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Other status codes write nothing, so the next load tries again.
			if (conn.getResponseCode() == 200) {
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(temp);
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				out.close();
				in.close();
				temp.renameTo(file);
			}
			conn.disconnect();
		} catch (Exception e) {
			temp.delete();
			LogUtil.e("ImageLoader", "下载失败 " + url);
		}
	}
}
