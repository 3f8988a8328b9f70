/*
 * Downloads one file on the AsyncTask background thread into mDir and names it by the last path
 * segment of the URL. While the body is read, the fraction done is published and shown on the
 * SinkingView on the main thread. On success, onPostExecute hands the item's position and the file
 * name to the listener. A failed download reports nothing to the listener.
 */
package com.jalrevo.tumeng.data;

import android.content.Context;
import android.os.AsyncTask;

import com.jalrevo.tumeng.common.FileUtil;
import com.jalrevo.tumeng.common.LogUtil;
import com.jalrevo.tumeng.view.SinkingView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载模板文件到 dir，文件名取自 url，进度显示在 SinkingView 上
 */
public class DownLoaderTask extends AsyncTask<Void, Float, String> {
	private String mUrl;
	private String mDir;
	private SinkingView mSinkingView;
	private int mPosition;
	private OnFinishListener mOnFinishListener;

	public interface OnFinishListener {
		boolean onOnFinishPosition(int position, String fileName);
	}

	public DownLoaderTask(String url, String dir, Context context, SinkingView sinkingView, int position) {
		mUrl = url;
		mDir = dir;
		mSinkingView = sinkingView;
		mPosition = position;
	}

	public void setmOnFinishListener(OnFinishListener listener) {
		mOnFinishListener = listener;
	}

	/**
	 * Replaces the view that receives later progress updates. Passing null stops the updates.
	 */
	public void setmSinkingView(SinkingView sinkingView) {
		mSinkingView = sinkingView;
	}

	@Override
	protected String doInBackground(Void... params) {
		String fileName = FileUtil.getFileFullNameByUrl(mUrl);
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(mUrl).openConnection();
			if (conn.getResponseCode() != 200) {
				conn.disconnect();
				return null;
			}
			// -1 when the server sends no length, and progress is then never published.
			long length = conn.getContentLength();
			new File(mDir).mkdirs();
			InputStream in = conn.getInputStream();
			// An existing file with the same name is overwritten.
			OutputStream out = new FileOutputStream(new File(mDir, fileName));
			byte[] buffer = new byte[8192];
			long total = 0;
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				total += len;
				if (length > 0) {
					// For example, 4096 of 16384 bytes gives 0.25.
					publishProgress((float) total / length);
				}
			}
			out.close();
			in.close();
			conn.disconnect();
			return fileName;
		} catch (Exception e) {
			LogUtil.e("DownLoaderTask", "下载失败 " + mUrl);
			return null;
		}
	}

	@Override
	protected void onProgressUpdate(Float... values) {
		if (mSinkingView != null) {
			mSinkingView.setPercent(values[0]);
		}
	}

	@Override
	protected void onPostExecute(String fileName) {
		// The listener's boolean result is not used.
		if (fileName != null && mOnFinishListener != null) {
			mOnFinishListener.onOnFinishPosition(mPosition, fileName);
		}
	}
}
