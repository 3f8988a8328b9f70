/*
 * Shows one channel's photo templates in a grid. The page is fetched from the server as JSON. Each
 * cell either opens a template already on disk in SyntheticImgActivity, or downloads its zip and
 * unpacks it. ReadHttpGet fills the shared list, and entries already recorded in MyModeDao come in
 * marked as uploaded. A click chains a DownLoaderTask into a ZipExtractorTask, whose callbacks
 * post messages to myHandler; the handler updates the list entry and redraws the grid. The list,
 * adapter, handler and progress dialog are fields shared by all of these callbacks.
 */
package com.jalrevo.tumeng.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.jalrevo.tumeng.R;
import com.jalrevo.tumeng.bean.UploadMode;
import com.jalrevo.tumeng.bean.UploadModeBean;
import com.jalrevo.tumeng.common.DataParser;
import com.jalrevo.tumeng.common.FileUtil;
import com.jalrevo.tumeng.common.ImageLoader;
import com.jalrevo.tumeng.common.ImageLoaderHolder;
import com.jalrevo.tumeng.common.LogUtil;
import com.jalrevo.tumeng.common.PinyinUtils;
import com.jalrevo.tumeng.common.Setting;
import com.jalrevo.tumeng.dao.MyModeDao;
import com.jalrevo.tumeng.data.DownLoaderTask;
import com.jalrevo.tumeng.data.MyMode;
import com.jalrevo.tumeng.data.ZipExtractorTask;
import com.jalrevo.tumeng.view.OnSingleClickListener;
import com.jalrevo.tumeng.view.SinkingView;
import com.jalrevo.tumeng.view.TitleBar;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class UpLoadModeActivity extends BaseFragmentActivity {

	private GridView mModeGridView;
	private TitleBar mTitleBar;
	private String mTypeName, mPYTypeName;
	/**
	 * One UploadMode per grid cell. Positions carried in tasks and handler messages index into it,
	 * so rows are only appended, never removed or reordered.
	 */
	private List<UploadMode> list = new ArrayList<UploadMode>();
	private ItemAdapter adapter;
	private ProgressDialog progressDialog;
	private ImageLoader mImageLoader = new ImageLoader(this);
	private int channelId;
	int mCount;
	/**
	 * initView appends the channel id (when present) and the page number. With no id extra the
	 * query becomes "?&pageNo=1".
	 */
	private String urlString = "http://server.example/bo/www/picUnionTemplateApp.html?";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.uploadmode_layout);
		findViewsById();
		initView();
		setListeners();
	}

	public void findViewsById() {

		mTitleBar = (TitleBar) findViewById(R.id.titleBar);
		mModeGridView = (GridView) findViewById(R.id.uploadmode_gridview);
	}

	public void initView() {

		// Downloaded zips and their unpacked folders both live under this directory, so it must
		// exist before any task writes there.
		File mFile = new File(Setting.MODE_SAVE);
		if (!mFile.exists()) {
			mFile.mkdirs();
		}

		mTypeName = getIntent().getStringExtra("typeName");
		// The pinyin form names the subfolder a template is unpacked into. It is also the modeType
		// key stored in and queried from MyModeDao.
		mPYTypeName = PinyinUtils.getPinYin(mTypeName);
		mTitleBar.setTitleText(mTypeName);

		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle(R.string.app_name);
		progressDialog.setMessage("加载中，请稍后。。。");
		// Stays up until ReadHttpGet.onPostExecute dismisses it, whether or not the request
		// succeeded.
		progressDialog.show();

		// -1 is the default when the intent carries no id; no channel filter is added then. Only
		// page 1 is ever requested.
		channelId = getIntent().getIntExtra("id", -1);
		if (channelId != -1) {
			urlString = urlString + "picuniontemplatechannelId=" + channelId;
		}
		urlString = urlString + "&pageNo=" + 1;
		Log.e("urlString", urlString);
		// Safe to start before the adapter is set: onPostExecute runs later on the main thread,
		// after onCreate has returned.
		new ReadHttpGet().execute(urlString);

		adapter = new ItemAdapter();
		mModeGridView.setAdapter(adapter);

	}

	public void setListeners() {

		mTitleBar.setOnBackClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Binds list entries to cells and wires each cell's click to either open or download the
	 * template.
	 */
	private class ItemAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final int mPosition = position;
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(UpLoadModeActivity.this)
						.inflate(R.layout.uploadmode_item, null);
				viewHolder.img = (ImageView) convertView
						.findViewById(R.id.mode_icon);
				viewHolder.uploadBtn = (ImageView) convertView
						.findViewById(R.id.mode_upload_btn);
				viewHolder.sinkingView = (SinkingView) convertView
						.findViewById(R.id.no_upload);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Tags and state are reset on every bind, because a recycled view still carries the
			// values of the row it showed before.
			viewHolder.img.setTag(position);
			// The placeholder stays if the loader returns a null bitmap.
			viewHolder.img.setBackgroundResource(R.drawable.mode_img);
			final ImageLoaderHolder holder_img = new ImageLoaderHolder();
			// getImg1 is a path relative to the host. The name derived from the full URL is handed
			// to the loader as the image name.
			String changeUrl = "http://server.example"
					+ list.get(mPosition).getImg1();
			String fileName = FileUtil.getFileFullNameByUrl(changeUrl);
			holder_img.setImageUrl(changeUrl);
			holder_img.setImageName(fileName);
			holder_img.setImageView(viewHolder.img);
			holder_img.setPosition(position);
			mImageLoader.loadImage(holder_img, new ImageLoader.OnLoadListener() {

				@Override
				public void onLoad(ImageView imageView, Bitmap bitmap) {

					if (bitmap != null)
						imageView.setImageBitmap(bitmap);
				}
			});

			final SinkingView view = viewHolder.sinkingView;
			view.setTag(mPosition);
			view.setmPosition(mPosition);
			// An uploaded row has its template recorded locally, so the download overlay and
			// button are hidden.
			if (list.get(mPosition).isUpLoad()) {
				viewHolder.sinkingView.setVisibility(View.GONE);
				viewHolder.uploadBtn.setVisibility(View.GONE);
			} else {
				viewHolder.sinkingView.setVisibility(View.VISIBLE);
				viewHolder.uploadBtn.setVisibility(View.VISIBLE);
			}
			// Flag 0 means no download has been started. loadWay sets it to 1, so later rebinds
			// keep the running look without the background image.
			if (list.get(mPosition).getFlag() == 0) {
				view.setStatus(SinkingView.Status.NONE);
				viewHolder.sinkingView.setBackgroundResource(R.drawable.no_upload);
			} else {
				view.setStatus(SinkingView.Status.RUNNING);
				viewHolder.sinkingView.setBackgroundDrawable(null);
			}

			// 点击时候判断 当前的状态
			// 如果是已经下载的点进去就进入制作照片
			// 如果没有下载就进入下载状态

			if (list.get(mPosition).getImgThread() != null) {
				// Points the row's running task at the view that now shows this row, so progress
				// keeps drawing in the right cell after scrolling.
				list.get(mPosition).getImgThread().setmSinkingView(view);
			}

			convertView.setOnClickListener(new OnSingleClickListener() {

				@Override
				public void doOnClick(View v) {

					if (list.get(position).isUpLoad()) {

						// Unpacked templates sit at MODE_SAVE/<pinyin type>/<fileName>. A database
						// record alone is not trusted; the folder must exist.
						String path = Setting.MODE_SAVE.concat("/")
								.concat(mPYTypeName).concat("/")
								.concat(list.get(mPosition).getFileName());
						File file = new File(path);
						if (file.exists()) {
							Intent intent = new Intent(
									UpLoadModeActivity.this,
									SyntheticImgActivity.class);
							intent.putExtra("typeName", mTypeName);
							intent.putExtra("side", 1);
							intent.putExtra("fileName", list.get(mPosition)
									.getFileName());
							intent.putExtra("modeType", mPYTypeName);
							startActivity(intent);
						} else {
							// The record exists but the folder is gone, so the same
							// download-then-unzip chain runs again. The dialog blocks the screen
							// until the unzip succeeds or fails.
							progressDialog.show();
							DownLoaderTask task = new DownLoaderTask(
									"http://server.example"
											+ list.get(mPosition).getUfile(),
									Setting.MODE_SAVE, UpLoadModeActivity.this,
									view, mPosition);
							LogUtil.e("UOADING-----------",
									"http://server.example"
											+ list.get(mPosition).getUfile());
							task.setmOnFinishListener(new DownLoaderTask.OnFinishListener() {

								@Override
								public boolean onOnFinishPosition(int position,
										String fileName) {
									ZipExtractorTask taskZip = new ZipExtractorTask(
											Setting.MODE_SAVE + "/" + fileName,
											Setting.MODE_SAVE + "/"
													+ mPYTypeName,
											UpLoadModeActivity.this, true,
											view, mPosition);
									taskZip.execute();
									taskZip.setmOnZipFinishListener(new ZipExtractorTask.OnZipFinishListener() {

										@Override
										public boolean onZipFinishPosition(
												final int position) {

											// Message 1 makes the handler mark the row uploaded on
											// the main thread.
											Message msg = new Message();
											msg.what = 1;
											msg.arg1 = position;
											myHandler.sendMessage(msg);
											try {

												// Records the template so the next listing marks it
												// uploaded. A second record for the same file still
												// reads as saved, since the listing only checks for
												// at least one match.
												MyModeDao dao = new MyModeDao(
														getHelper());
												MyMode m = new MyMode();
												m.setFileName(list
														.get(mPosition)
														.getFileName());
												m.setSide(1);
												m.setModeType(mPYTypeName);
												dao.create(m);
											} catch (SQLException e) {
												e.printStackTrace();
											}
											progressDialog.dismiss();
											return false;
										}

										@Override
										public void isFailure(int position) {
											// Message 2 resets the row so it can be downloaded
											// again.
											Log.e("zipEXE", "解压失败");
											Message msg = new Message();
											msg.what = 2;
											msg.arg1 = position;
											myHandler.sendMessage(msg);
											progressDialog.dismiss();
										}
									});
									return false;
								}
							});
							task.execute();
						}
					} else {
						loadWay(mPosition, view);
					}

				}
			});
			return convertView;
		}

		class ViewHolder {
			public ImageView img;
			public ImageView uploadBtn;
			public SinkingView sinkingView;
		}

	}

	/**
	 * Animates a sinking view from the row's stored percent up to 1.0 in 0.01 steps every 40 ms.
	 * Starting from 0 that is about 100 steps, roughly four seconds. It then posts message 1.
	 */
	class ImgThread extends Thread {
		/**
		 * Replaced through setmSinkingView when the cell is rebound to another view.
		 */
		SinkingView mSinkingView;
		int position;

		public ImgThread(SinkingView view, int position) {
			this.position = position;
			this.mSinkingView = view;
		}

		public void setmSinkingView(SinkingView mSinkingView) {
			this.mSinkingView = mSinkingView;
		}

		@Override
		public void run() {

			float mPercent = list.get(position).getPercent();
			while (mPercent <= 1.0f) {
				// Frames are only pushed while the view is in RUNNING status; the loop still
				// advances otherwise.
				if (mSinkingView.getmFlag() == SinkingView.Status.RUNNING) {
					mSinkingView.setPercent(mPercent);
				}
				mPercent = mPercent + 0.01f;
				try {
					Thread.sleep(40);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			Message msg = new Message();
			msg.what = 1;
			msg.arg1 = position;
			myHandler.sendMessage(msg);
		}
	}

	/**
	 * Starts the download and unzip of an entry that is not yet saved. Progress is drawn into the
	 * given view.
	 */
	private void loadWay(final int mPosition, final SinkingView view) {
		// A download of this template still running is not started a second time
		DownLoaderTask running = list.get(mPosition).getImgThread();
		if (running != null && running.getStatus() != AsyncTask.Status.FINISHED) {
			return;
		}

		boolean isNetOk = isOnline();
		if (isNetOk) {
			if (mPosition == 0) {
				adapter.notifyDataSetChanged();
			}
			// Flag 1 makes getView show the running state for this row on every later bind.
			list.get(mPosition).setFlag(1);

			view.setStatus(SinkingView.Status.RUNNING);
			view.setBackgroundDrawable(null);

			final DownLoaderTask task = new DownLoaderTask(
					"http://server.example" + list.get(mPosition).getUfile(),
					Setting.MODE_SAVE, UpLoadModeActivity.this, view, mPosition);
			LogUtil.e("UOADING-----------", "http://server.example"
					+ list.get(mPosition).getUfile());
			task.setmOnFinishListener(new DownLoaderTask.OnFinishListener() {

				@Override
				public boolean onOnFinishPosition(int position, String fileName) {
					ZipExtractorTask taskZip = new ZipExtractorTask(
							Setting.MODE_SAVE + "/" + fileName, Setting.MODE_SAVE
									+ "/" + mPYTypeName, UpLoadModeActivity.this,
							true, view, mPosition);
					taskZip.execute();
					taskZip.setmOnZipFinishListener(new ZipExtractorTask.OnZipFinishListener() {

						@Override
						public boolean onZipFinishPosition(int position) {
							Message msg = new Message();
							msg.what = 1;
							msg.arg1 = position;
							myHandler.sendMessage(msg);
							try {

								MyModeDao dao = new MyModeDao(getHelper());
								MyMode m = new MyMode();
								m.setFileName(list.get(mPosition).getFileName());
								m.setSide(1);
								m.setModeType(mPYTypeName);
								dao.create(m);

							} catch (SQLException e) {
								e.printStackTrace();
							}

							// Unlike the reopen path in getView, no progress dialog is involved
							// here; progress shows only in the cell.
							return false;
						}

						@Override
						public void isFailure(int position) {
							Log.e("zipEXE", "解压失败");
							Message msg = new Message();
							msg.what = 2;
							msg.arg1 = position;
							myHandler.sendMessage(msg);
						}
					});

					return false;
				}
			});
			// Storing the task lets the guard above refuse a second start, and lets getView rebind
			// its view.
			list.get(mPosition).setImgThread(task);
			task.execute();
		} else {
			Toast.makeText(this, "请检查网络配置", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Runs on the main thread, so list changes and redraws from task callbacks happen there. Case
	 * 1 marks a row saved. Case 2 clears the task, percent and flag, and the cleared task lets
	 * loadWay start the row again.
	 */
	Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				list.get(msg.arg1).setUpLoad(true);
				adapter.notifyDataSetChanged();
				break;
			case 2:
				list.get(msg.arg1).setUpLoad(false);
				list.get(msg.arg1).setImgThread(null);
				list.get(msg.arg1).setPercent(0);
				list.get(msg.arg1).setFlag(0);
				adapter.notifyDataSetChanged();
				break;
			}

			super.handleMessage(msg);

		}

	};

	// 获取数据连接
	class ReadHttpGet extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			// Stays null on a non-200 status or an IOException; onPostExecute then only dismisses
			// the dialog.
			String result = null;
			HttpGet httpRequest = new HttpGet(params[0]);
			LogUtil.e("response--4->", params[0]);
			try {
				HttpClient httpClient = new DefaultHttpClient();
				HttpResponse httpResponse = httpClient.execute(httpRequest);
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					result = EntityUtils.toString(httpResponse.getEntity());
				}
				httpClient.getConnectionManager().shutdown();
			} catch (IOException e) {
				// a ClientProtocolException (a malformed answer) is an IOException too
				// Toasts must be shown on the UI thread
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(UpLoadModeActivity.this, "网络异常，请重新尝试",
								Toast.LENGTH_SHORT).show();
					}
				});
				e.printStackTrace();
			}
			return result;
		}

		protected void onPostExecute(String result) {

			progressDialog.dismiss();
			if (result == null) {
				return;
			}
			LogUtil.e("response--4->", result);
			UploadModeBean bean = new UploadModeBean();
			try {
				// The entries sit under the "obj" key. Parse errors are printed, and the bean
				// keeps whatever DataParser had filled.
				JSONObject mJsonObject = new JSONObject(result);
				JSONObject jsonObject2 = mJsonObject.getJSONObject("obj");
				try {
					DataParser.parseJSONObject(jsonObject2, bean);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			final String[] modeTypeList = getResources().getStringArray(
					R.array.modeTypeList);

			if (bean != null && bean.getList().size() > 0) {

				try {
					MyModeDao dao = new MyModeDao(getHelper());
					// Each entry's file name comes from its Ufile URL. Entries with a MyModeDao
					// record matching both modeType and fileName are marked uploaded. The loop's
					// local list shadows the field of the same name.
					for (int i = 0; i < bean.getList().size(); i++) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("modeType", mPYTypeName);
						String fileName = FileUtil.getFileNameByUrl(bean
								.getList().get(i).getUfile());
						map.put("fileName",
								fileName);
						Log.e("fileName-----", "fileName:" + fileName);
						List<MyMode> list = dao.queryForFieldValues(map);
						bean.getList().get(i).setFileName(fileName);
						Log.e("list-----", "list:" + list.size());
						if (list != null && list.size() > 0) {
							bean.getList().get(i).setUpLoad(true);
						}

					}
				} catch (SQLException e) {
					e.printStackTrace();
				}

				// Appending keeps the positions of existing rows, which running tasks rely on.
				list.addAll(bean.getList());
				adapter.notifyDataSetChanged();
			}

		};
	}

	/**
	 * Holds a type name, a count and an image name, with empty strings rather than null as
	 * defaults.
	 */
	class FileInfo {
		private String typeName = "";
		private int count;
		private String modeImg = "";

		public String getTypeName() {
			return typeName;
		}

		public void setTypeName(String typeName) {
			this.typeName = typeName;
		}

		public int getCount() {
			return count;
		}

		public void setCount(int count) {
			this.count = count;
		}

		public String getModeImg() {
			return modeImg;
		}

		public void setModeImg(String modeImg) {
			this.modeImg = modeImg;
		}
	}
}
