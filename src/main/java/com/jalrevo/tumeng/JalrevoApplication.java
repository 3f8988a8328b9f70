/*
 * Sets up and tears down the whole process. On creation it configures Universal Image Loader with
 * a capped disk cache and installs a crash handler. That handler swallows two known exception
 * messages and otherwise relaunches LoadingActivity and ends the process. It also fills the static
 * storage paths in Setting. Other code reaches the object through getInstance, which returns null
 * until onCreate has set it, and the database helper and notification manager are made on first
 * request. finishProgram can only finish screens held in mActivityList and cancel the notification
 * when both notification fields are set.
 */
package com.jalrevo.tumeng;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;

import com.jalrevo.tumeng.activity.LoadingActivity;
import com.jalrevo.tumeng.common.AppContent;
import com.jalrevo.tumeng.common.CommonUtil;
import com.jalrevo.tumeng.common.Setting;
import com.jalrevo.tumeng.database.DatabaseHelper;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class JalrevoApplication extends Application {
	private static JalrevoApplication instance;
	private DisplayImageOptions options;

	public AppContent mAppContent;
	/**
	 * 通知栏
	 */
	public Notification mNotification;

	public NotificationManager mNotificationManager;

	/**
	 * 通知id
	 */
	public static final int mNotificationId = 1;

	/**
	 * Filled by other code; finishProgram walks it to finish each listed activity, or its parent
	 * when it is embedded.
	 */
	public List<Activity> mActivityList = new ArrayList<Activity>();

    public DatabaseHelper mDatabaseHelper;

    public static JalrevoApplication getInstance() {
		return instance;
	}

    /**
     * Made on the first call and reused on every later one.
     */
    public DatabaseHelper getDatabaseHelper() {
        if (mDatabaseHelper == null) {
            mDatabaseHelper = new DatabaseHelper(JalrevoApplication.this);
        }
        return mDatabaseHelper;
    }

	@Override
	public void onCreate() {
		super.onCreate();


		// Defaults for any display call that passes no options of its own. img_def is shown while
		// loading, for empty URIs and on failure, and RGB_565 stores 2 bytes per pixel instead of
		// 4.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.img_def)
				.showImageForEmptyUri(R.drawable.img_def)
				.showImageOnFail(R.drawable.img_def).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		File cacheDir = StorageUtils.getOwnCacheDirectory(
				getApplicationContext(), "TUMENGPIC");
		// The disk cache keeps to the same limits as the builder below: 100 files, 50 MB.
		DiskCache diskCache;
		try {
			// The LruDiscCache constructor declares IOException, for example when the directory
			// cannot be opened. In that case an unlimited cache on the same folder is used
			// instead.
			diskCache = new LruDiscCache(cacheDir, null, new Md5FileNameGenerator(), 50 * 1024 * 1024, 100);
		} catch (IOException e) {
			diskCache = new UnlimitedDiscCache(cacheDir);
		}

		// Lower thread priority keeps decoding behind UI work. LIFO loads the most recently
		// requested images first, and only one size of each image is kept in memory.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext())
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.defaultDisplayImageOptions(options)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileCount(100)
				.diskCache(diskCache)
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(50 * 1024 * 1024)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs()
				.build();
		ImageLoader.getInstance().init(config);

		// Set after the image loader is ready and before the crash handler, which uses this
		// instance as its context.
		instance = this;
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				// Matching is by substring of the message, so an exception without a message never
				// falls into the two swallowed cases. A swallowed exception on the main thread sends
				// it back to its message loop; any other crashing thread still ends.
				if (ex != null 
						&& ex.getMessage() != null 
						&& ex.getMessage()
						.contains("com.baidu.android.pushservice.PushService")) {
					// 百度推送的异常，吞掉异常，让程序继续运行
					keepMainThreadRunning(thread);
				} else if (ex != null 
						&& ex.getMessage() != null 
						&& ex.getMessage()
								.contains("error code 8: attempt to write a readonly database")) {
					// 只读数据库的异常，吞掉异常，让程序继续运行
					keepMainThreadRunning(thread);
				} else {
					// The "flag" extra set to true marks this launch. NEW_TASK is required because
					// an Application context has no activity task to start into.
					ex.printStackTrace();
					// The restart is asked for first: finishProgram ends the process.
					Intent mIntent = new Intent(JalrevoApplication.this,
							LoadingActivity.class);
					mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mIntent.putExtra("flag", true);
					startActivity(mIntent);
					finishProgram();
				}
			}
		});

		mAppContent = new AppContent(JalrevoApplication.this);
		// Called with 0, so paths are set even without external storage and leftover temp and
		// cache files are cleared on each start.
		startProgram(0);
	}

	/**
	 * 主线程吞掉异常后回到消息循环；循环里再抛出的异常仍交给默认的处理器
	 */
	private void keepMainThreadRunning(Thread thread) {
		// Looper.loop only returns when the looper quits. A throw from it goes to the default
		// handler, which is the one installed in onCreate, so a later swallowed exception enters
		// the loop again.
		if (thread == Looper.getMainLooper().getThread()) {
			try {
				Looper.loop();
			} catch (Throwable e) {
				Thread.getDefaultUncaughtExceptionHandler().uncaughtException(thread, e);
			}
		}
	}

	/**
	 * 启动APP地址取值
	 * 
	 * @param show
	 *            为0时设置内部存储路径并清理临时文件
	 */
	public void startProgram(int show) {
		
		Setting.DISPLAY_HEIGHT = getResources().getDisplayMetrics().heightPixels;
		Setting.DISPLAY_WIDTH = getResources().getDisplayMetrics().widthPixels;
		// The status bar height comes from getStatusBarHeight and is 0 if it cannot be read.
		Setting.STATUS_BAR_HEIGHT = getStatusBarHeight();
		// With external storage mounted, files go under a hidden "." + package folder on it, for
		// example "<external>/.<package>/tmp". PICTURE_SAVE uses "dcim/save" instead.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			Setting.PICTURE_TEMP = Environment.getExternalStorageDirectory()
					.getPath() + "/." + getPackageName() + "/tmp";
			Setting.PICTURE_PATH = Environment.getExternalStorageDirectory()
					.getPath() + "/." + getPackageName() + "/pic";
			Setting.PICTURE_SAVE = Environment.getExternalStorageDirectory()
					.getPath() + "/dcim/save";
			Setting.APK_SAVE = Environment.getExternalStorageDirectory()
					.getPath() + "/." + getPackageName() + "/apk";
			Setting.ADV_PICTURE_SAVE = Environment
					.getExternalStorageDirectory().getPath()
					+ "/."
					+ getPackageName() + "/adv";
			Setting.MODE_SAVE = Environment.getExternalStorageDirectory()
					.getPath() + "/." + getPackageName() + "/poster";
			Setting.POST_PICTURE_TEMP = Environment
					.getExternalStorageDirectory().getPath()
					+ "/."
					+ getPackageName() + "/tmp/post";
			Setting.REPLY_PICTURE_TEMP = Environment
					.getExternalStorageDirectory().getPath()
					+ "/."
					+ getPackageName() + "/tmp/reply";
			Setting.SMALL_PICTURE_TEMP = Environment
					.getExternalStorageDirectory().getPath()
					+ "/."
					+ getPackageName() + "/tmp/tmp";
			Setting.POST_PHOTO_TEMP = Environment
					.getExternalStorageDirectory().getPath()
					+ "/."
					+ getPackageName() + "/tmp/uphoto";
			Setting.POST_PHOTO_PATH = Environment
					.getExternalStorageDirectory().getPath()
					+ "/."
					+ getPackageName() + "/tmp/pic";
		} else {
			// Without external storage, paths are set only when show is 0; any other value keeps
			// what Setting already held. With getDataDirectory giving "/data", the "/." prefix
			// builds paths such as "/./data/data/<package>/tmp", which resolve under the app's
			// data folder. PICTURE_SAVE is built without that prefix.
			if (show == 0) {
				Setting.PICTURE_TEMP = "/." + Environment.getDataDirectory().getPath() + "/data/" + getPackageName()
						+ "/tmp";
				Setting.PICTURE_PATH = "/." + Environment.getDataDirectory().getPath() + "/data/" + getPackageName()
						+ "/pic";
				Setting.PICTURE_SAVE = Environment.getDataDirectory().getPath()
						+ "/data/" + getPackageName() + "/save";
				Setting.APK_SAVE = "/." + Environment.getDataDirectory().getPath() + "/data/" + getPackageName()
						+ "/apk";
				Setting.ADV_PICTURE_SAVE = "/." + Environment.getDataDirectory().getPath() + "/data/"
						+ getPackageName() + "/adv";
				Setting.MODE_SAVE = "/." + Environment.getDataDirectory().getPath() + "/data/"
						+ getPackageName() + "/poster";
				Setting.POST_PICTURE_TEMP = "/." + Environment.getDataDirectory().getPath() + "/data/"
						+ getPackageName() + "/tmp/post";
				Setting.REPLY_PICTURE_TEMP = "/." + Environment.getDataDirectory().getPath() + "/data/"
						+ getPackageName() + "/tmp/reply";
				Setting.SMALL_PICTURE_TEMP = "/." + Environment.getDataDirectory().getPath() + "/data/"
						+ getPackageName() + "/tmp/tmp";
				Setting.POST_PHOTO_TEMP = "/." + Environment.getDataDirectory().getPath() + "/data/" + getPackageName()
						+ "/tmp/uphoto";
				Setting.POST_PHOTO_PATH = "/." + Environment.getDataDirectory().getPath() + "/data/" + getPackageName()
						+ "/tmp/pic";
			}
		}
		// Runs whether or not external storage is mounted, so paths must already be in Setting
		// before these calls.
		if (show == 0) {
			CommonUtil.deleteAllTempFile();
			CommonUtil.cleanCacheFile();
		}
	}

	/**
	 * 结束当前程序结束APP
	 */
	public void finishProgram() {
		// The parent is finished in place of an embedded activity, so its host screen closes too;
		// a parent shared by several listed activities gets finish called once for each of them.
		for (Activity mActivity : mActivityList) {
			if (mActivity.getParent() == null) {
				mActivity.finish();
			} else {
				mActivity.getParent().finish();
			}
		}
		// The notification is cancelled by the fixed id 1, only when both the manager and a
		// notification have been set.
		if (mNotificationManager != null && mNotification != null) {
			mNotificationManager.cancel(mNotificationId);
		}
		CommonUtil.deleteAllTempFile();
		CommonUtil.cleanCacheFile();
		System.gc();
		// Ends this process at once, so nothing after this line runs and work still running on
		// other threads is lost.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	private int getStatusBarHeight() {
		Class<?> c = null;
		Object obj = null;
		Field field = null;
		int x = 0, statusBarHeight = 0;
		try {
			// Reads the status_bar_height resource id by reflection on the platform's internal R
			// class. Any failure, such as a missing class or field or an unknown resource, is
			// caught and gives 0.
			c = Class.forName("com.android.internal.R$dimen");
			obj = c.newInstance();
			field = c.getField("status_bar_height");
			x = Integer.parseInt(field.get(obj).toString());
			statusBarHeight = getResources().getDimensionPixelSize(x);
		} catch (Exception e1) {
			statusBarHeight = 0;
		}

		return statusBarHeight;
	}

	public NotificationManager getNotificationManager() {
		// Looked up from the system service on first use and kept for later calls and for
		// finishProgram.
		if (mNotificationManager == null) {
			mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		}
		return mNotificationManager;
	}

	public DisplayImageOptions getOptions() {
		return options;
	}

}
