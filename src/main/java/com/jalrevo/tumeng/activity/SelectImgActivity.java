/*
 * Image picker that shows one of two fragments in the same container: an album list, or a grid of
 * one album's images. isShowSelectImg records whether the grid is showing. ShowGridImg switches to
 * the grid and hands it the album data. Back returns from the grid to the list, or closes the
 * screen from the list; cancel always closes it.
 */
package com.jalrevo.tumeng.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.jalrevo.tumeng.R;
import com.jalrevo.tumeng.fragment.ImageGridViewFragment;
import com.jalrevo.tumeng.fragment.ImageListFragment;
import com.jalrevo.tumeng.view.OnSingleClickListener;

import java.util.ArrayList;

public class SelectImgActivity extends BaseFragmentActivity {
	
	private TextView mBack;
	private TextView mCancel;
	
	private ArrayList<String> pathList = new ArrayList<String>();
	
	/**
	 * True only while the grid fragment is visible. onBack reads it to decide between going back
	 * to the list and finishing.
	 */
	private boolean isShowSelectImg = false;
	ImageListFragment imageListFragment;
    ImageGridViewFragment imageGridViewFragment; 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectimg_layout);
		findViewsById();
		initView();
		setListeners();
	}

	public void findViewsById() {
		mBack = (TextView) findViewById(R.id.back);
		mCancel = (TextView) findViewById(R.id.cancel);
	}

	public void initView() {
		addFragment();
	}

	public void setListeners() {
		mBack.setOnClickListener(new OnSingleClickListener() {
			
			@Override
			public void doOnClick(View v) {
				onBack();
			}
		});
		mCancel.setOnClickListener(new OnSingleClickListener() {
			
			@Override
			public void doOnClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Shows one fragment and hides the other in a single transaction. commitAllowingStateLoss lets
	 * the switch go through even after the activity state has been saved, though such a switch is
	 * not restored.
	 */
	public void ShowImgMode(boolean isShowAllImg){
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		
		isShowSelectImg = isShowAllImg;
		
		if(isShowAllImg){
			transaction.show( imageGridViewFragment );
			transaction.hide( imageListFragment  );
		}else{
			transaction.show( imageListFragment  );
			transaction.hide( imageGridViewFragment   );
		}
		
		transaction.commitAllowingStateLoss();
	}
	
	public void ShowGridImg(String AlbumID,String AlbumName,int count,String []thumPathList){
		// The switch to the grid happens before the album data is handed over, and the grid
		// receives the album id, name, count and thumbnail paths.
		ShowImgMode(true);
		imageGridViewFragment.onShowData(AlbumID, AlbumName, count, thumPathList);
	}
	
	public void addFragment(){
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		
		String listImgFragment = "listImg";
		String gridImgFragment = "gridImg";
		// After a restore the fragment manager already holds both; they are reused, not added again
		imageListFragment = (ImageListFragment) mFragmentManager.findFragmentByTag(listImgFragment);
		imageGridViewFragment = (ImageGridViewFragment) mFragmentManager.findFragmentByTag(gridImgFragment);
		if (imageListFragment == null || imageGridViewFragment == null) {
			imageListFragment = new ImageListFragment();
			imageGridViewFragment = new ImageGridViewFragment();
			// Tags let findFragmentByTag find both fragments after a restore. Every start shows
			// the list and hides the grid, which matches isShowSelectImg starting as false.
			transaction.add(R.id.img_list_content, imageListFragment,listImgFragment );
			transaction.add(R.id.img_list_content, imageGridViewFragment  , gridImgFragment );
		}
		transaction.show(imageListFragment);
		transaction.hide(imageGridViewFragment);
		transaction.commitAllowingStateLoss();
	}
	
	@Override
	public void onBackPressed() {
		onBack();
	}

	/**
	 * Shared by the back button and the system back key, so both act the same: grid to list, then
	 * list to finish.
	 */
	private void onBack() {
		if(isShowSelectImg){
			isShowSelectImg =false;
			ShowImgMode(isShowSelectImg);
		}else{
			finish();
		}
	}


	
	
}
