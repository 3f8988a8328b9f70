/*
 * Gives the app's activities a common base: each instance adds itself to the application's shared
 * activity list in onCreate, removes itself in onDestroy, and keeps the support fragment manager
 * for subclasses. Because mApplication is static and set in onCreate, getHelper and
 * setNotification depend on some instance having been created first. setNotification builds an
 * ongoing progress notification stored on the application object, and isOnline asks the
 * connectivity service for an available active network.
 */
package com.jalrevo.tumeng.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.widget.RemoteViews;

import com.jalrevo.tumeng.JalrevoApplication;
import com.jalrevo.tumeng.R;
import com.jalrevo.tumeng.database.DatabaseHelper;

public class BaseFragmentActivity extends FragmentActivity {
	protected BroadcastReceiver mBroadcast = new BaseReceiver();
	protected FragmentManager mFragmentManager;
	/**
	 * Static, so one value is shared by every activity built on this class.
	 */
	public static Location mLocation;
	/**
	 * Null until the first onCreate; each later onCreate sets it again from
	 * JalrevoApplication.getInstance().
	 */
	public static JalrevoApplication mApplication;
	private class BaseReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
		}
	}
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication = JalrevoApplication.getInstance();
		mApplication.mActivityList.add(this);	
		mFragmentManager = getSupportFragmentManager();		
	}
    
	@Override
	protected void onResume() {
		IntentFilter filter = new IntentFilter();
    	filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
    	filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
    	filter.addAction(Intent.ACTION_MEDIA_EJECT);
    	filter.addAction(Intent.ACTION_MEDIA_REMOVED);
    	filter.addAction(Intent.ACTION_MEDIA_SHARED);
    	filter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
    	filter.addDataScheme("file");
    	
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		// Pairs with the add in onCreate so the shared list does not keep a destroyed activity.
		mApplication.mActivityList.remove(this);
		super.onDestroy();
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	public DatabaseHelper getHelper() {
		return mApplication.getDatabaseHelper();
	}	
	/**
	 * Keeps the manager and notification on the application so later code can update the same
	 * progress view; title and text are formatted with 0 as their argument.
	 */
	public void setNotification(){
		mApplication.mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	    mApplication.mNotification = new Notification(R.drawable.ic_launcher, getString(R.string.notify_title_post ,0),
	            System.currentTimeMillis());
	    mApplication.mNotification.flags = Notification.FLAG_NO_CLEAR;
	    mApplication.mNotification.contentView = new RemoteViews(getPackageName(), R.layout.notification_layout);
	    

	    // Tapping the notification opens a new BaseFragmentActivity through a PendingIntent with
	    // request code 0 and no flags.
	    Intent goIntent = new Intent(this, BaseFragmentActivity.class);
	    PendingIntent goProgress = PendingIntent.getActivity(this, 0, goIntent, 0);
		mApplication.mNotification.contentIntent = goProgress;
		mApplication.mNotification.contentView.setTextViewText(R.id.notify_text, getString(R.string.notify_content_post ,0));
		mApplication.mNotification.contentView.setProgressBar(R.id.notify_pb, 100, 0, false);
	    // The id is fixed, so a later notify with the same id replaces this notification instead of
	    // adding another. FLAG_NO_CLEAR keeps it from being cleared with the others. The bar
	    // starts at 0 of 100.
	    mApplication.mNotificationManager.notify(JalrevoApplication.mNotificationId, mApplication.mNotification);
	}
	
	/**
	 * Returns false when the service is missing, no network is active, or the active one is not
	 * available.
	 */
	public boolean isOnline()
	{
		boolean flag = false;		
		ConnectivityManager conn = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conn != null) {
			NetworkInfo info = conn.getActiveNetworkInfo();
			if (info != null && info.isAvailable()) {
				flag = true;			
			}
		}
		return flag;
	}
}
