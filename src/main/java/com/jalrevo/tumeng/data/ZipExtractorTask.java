/*
 * Extracts every entry of a zip into mOutDir on the AsyncTask background thread and publishes the
 * share of entries handled so far to the SinkingView. Directory entries are created, and file
 * entries are written only when mReplaceAll is set or the file does not exist yet. onPostExecute
 * then reports success or failure for the item's position to the listener, if one is set.
 */
package com.jalrevo.tumeng.data;

import android.content.Context;
import android.os.AsyncTask;

import com.jalrevo.tumeng.common.LogUtil;
import com.jalrevo.tumeng.view.SinkingView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 把模板 zip 解压到 outDir；replaceAll 为 true 时覆盖已有文件
 */
public class ZipExtractorTask extends AsyncTask<Void, Float, Boolean> {
	private String mZip;
	private String mOutDir;
	private boolean mReplaceAll;
	private SinkingView mSinkingView;
	private int mPosition;
	private OnZipFinishListener mOnZipFinishListener;

	public interface OnZipFinishListener {
		boolean onZipFinishPosition(int position);

		void isFailure(int position);
	}

	public ZipExtractorTask(String zip, String outDir, Context context, boolean replaceAll,
			SinkingView sinkingView, int position) {
		mZip = zip;
		mOutDir = outDir;
		mReplaceAll = replaceAll;
		mSinkingView = sinkingView;
		mPosition = position;
	}

	public void setmOnZipFinishListener(OnZipFinishListener listener) {
		mOnZipFinishListener = listener;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			ZipFile zipFile = new ZipFile(mZip);
			int count = zipFile.size();
			int done = 0;
			Enumeration<? extends ZipEntry> entries = zipFile.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				File file = new File(mOutDir, entry.getName());
				if (entry.isDirectory()) {
					file.mkdirs();
				} else if (mReplaceAll || !file.exists()) {
					// A file entry may come before any entry for its folder, so parent folders are
					// created here too.
					file.getParentFile().mkdirs();
					InputStream in = zipFile.getInputStream(entry);
					OutputStream out = new FileOutputStream(file);
					byte[] buffer = new byte[8192];
					int len;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
					out.close();
					in.close();
				}
				// Every entry is counted, including skipped ones, so progress ends at 1. For
				// example, entry 3 of 12 gives 0.25.
				publishProgress((float) ++done / count);
			}
			zipFile.close();
			return true;
		} catch (Exception e) {
			// Any I/O error, including a missing or broken zip, ends extraction early and leaves
			// the files already written in place.
			LogUtil.e("ZipExtractorTask", "解压失败 " + mZip);
			return false;
		}
	}

	@Override
	protected void onProgressUpdate(Float... values) {
		if (mSinkingView != null) {
			mSinkingView.setPercent(values[0]);
		}
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (mOnZipFinishListener == null) {
			return;
		}
		if (result) {
			// The listener's boolean result is not used.
			mOnZipFinishListener.onZipFinishPosition(mPosition);
		} else {
			mOnZipFinishListener.isFailure(mPosition);
		}
	}
}
