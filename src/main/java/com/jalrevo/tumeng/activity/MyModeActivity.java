/*
 * Shows a grid of template categories, each labelled with how many templates it holds. Category
 * names come from the modeTypeList array, and their pinyin is the key used for the MyMode rows and
 * the folder names. When the table is empty, selectCountTask scans the bundled assets under
 * poster/<type> and the saved folder under Setting.MODE_SAVE/<type>. It inserts one row per entry
 * and sums the counts. Later launches count rows with queryForEq instead. ItemAdapter draws the
 * shared list and opens TypeModeActivity for non-empty categories.
 */
package com.jalrevo.tumeng.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrevo.tumeng.R;
import com.jalrevo.tumeng.common.LogUtil;
import com.jalrevo.tumeng.common.PinyinUtils;
import com.jalrevo.tumeng.common.Setting;
import com.jalrevo.tumeng.dao.MyModeDao;
import com.jalrevo.tumeng.data.MyMode;
import com.jalrevo.tumeng.view.OnSingleClickListener;
import com.jalrevo.tumeng.view.TitleBar;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class MyModeActivity extends BaseFragmentActivity{
	
	private TitleBar mTitleBar;
	
	private GridView mModeGridView;
	
	private ProgressDialog progressDialog;
	/**
	 * Shared by the adapter, the database path and the scan task. It is only changed on the UI
	 * thread, either directly in initView or in onPostExecute.
	 */
	private List<FileInfo> list = new ArrayList<FileInfo>();
	private ItemAdapter adapter;
	
	/**
	 * The icon for a grid cell is TYPE_PIC at that cell's position, so entry i goes with category
	 * i of modeTypeList.
	 */
	private int[] TYPE_PIC = {
			R.drawable.my_holiday, R.drawable.my_activity,
			R.drawable.my_guide, R.drawable.my_adv,
			R.drawable.my_vip_card, R.drawable.my_postcard,
			R.drawable.my_card, R.drawable.my_other
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mymode_layout);
		findViewsById();
		initView();
		setListeners();
	}

	public void findViewsById() {
		mTitleBar = (TitleBar) findViewById(R.id.titleBar);
		mModeGridView = (GridView) findViewById(R.id.mymode_gridview);
	}

	public void initView() {
		mTitleBar.setTitleText("我的模板");
		try {
			MyModeDao dao = new MyModeDao(getHelper());
			// Any row means an earlier scan has already filled the table, so counts come straight
			// from the database. An empty table starts the background scan. The adapter is set
			// below before the scan ends, and onPostExecute then notifies it.
			if(dao.countOf()>0){
				String[] mModeTypeList = getResources().getStringArray(
						R.array.modeTypeList);

				for (int i = 0; i < mModeTypeList.length; i++) {
					FileInfo fileInfo = new FileInfo();
					fileInfo.setTypeName(mModeTypeList[i]);
					int mCount = 0;
					// The pinyin of the display name is what the scan stored as modeType, so the
					// query must use the same conversion. A null result counts as 0.
					List<MyMode> mList = dao.queryForEq("modeType", PinyinUtils.getPinYin(mModeTypeList[i]));
					if( mList != null){
						mCount = mList.size();
					}
					
					fileInfo.setCount(mCount);
					list.add(fileInfo);
				}
			}else{
				new selectCountTask().execute();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		

		adapter = new ItemAdapter();
		mModeGridView.setAdapter( adapter );
	}
	
	/**
	 * Each entry listed under poster/<modeType> in the assets becomes a row with side 0. The
	 * returned count is the number of listed entries. Any exception is logged, and the count set
	 * so far is returned.
	 */
	public int findInsideAllModeData(String modeType){
		
		String path = "poster/" + modeType;
		int count = 0;
		try {
			MyModeDao dao = new MyModeDao(getHelper());
			AssetManager assets = getAssets();
			String items[] = assets.list(path);
			if(items != null){
				count = items.length;
			}
			
			for (String dir : items) {
				LogUtil.e("mode", dir);
				MyMode mode = new MyMode();
				mode.setFileName(dir);
				mode.setModeType(modeType);
				mode.setSide(0);
				dao.create(mode);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}
	
	/**
	 * Same as the asset scan, but over files in the saved-templates folder, stored with side 1. A
	 * missing folder makes listFiles return null, which gives 0 and inserts nothing.
	 */
	public int findOutsideAllModeData(String modeType){
		
		String path = Setting.MODE_SAVE + "/" + modeType ;
		int count = 0;
		File file = new File(path);
		try {
			MyModeDao dao = new MyModeDao(getHelper());
			File[] files = file.listFiles();
			if(files != null){
				count = files.length;
				for (File dir : files) {
					LogUtil.e("mode", dir.getName());
					MyMode mode = new MyMode();
					mode.setFileName(dir.getName());
					mode.setSide(1);
					mode.setModeType(modeType);
					dao.create(mode);
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}

	public void setListeners() {
		mTitleBar.setOnBackClickListener(new OnSingleClickListener() {
			
			@Override
			public void doOnClick(View v) {
				MyModeActivity.this.finish();
			}
		});
	}
	
	class FileInfo {
		private String typeName = "";
		private int count;
		private String modeImg = "";

		public String getTypeName() {
			return typeName;
		}

		public void setTypeName(String name) {
			this.typeName = name;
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

	/**
	 * Runs the first-launch scan off the UI thread behind a progress dialog. It adds its results
	 * to the adapter's list only after it finishes.
	 */
	private class selectCountTask extends AsyncTask<Integer , Void , Long>{
		// Filled off the UI thread and handed to the adapter's list only in onPostExecute
		private List<FileInfo> found = new ArrayList<FileInfo>();

		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(MyModeActivity.this);

			progressDialog.setMessage("加载中...");

			progressDialog.show();
			super.onPreExecute();
		}

		@Override
		protected Long doInBackground(Integer... params) {
			String[] mModeTypeList = getResources().getStringArray(
					R.array.modeTypeList);

			for (int i = 0; i < mModeTypeList.length; i++) {
				FileInfo fileInfo = new FileInfo();
				fileInfo.setTypeName(mModeTypeList[i]);
				// Both scans insert rows as they count. For example, 3 assets and 2 saved files
				// give a count of 5 and five rows, so the next launch finds 5 through queryForEq.
				int inCount = findInsideAllModeData(PinyinUtils.getPinYin(mModeTypeList[i]));
				int outCount = findOutsideAllModeData(PinyinUtils.getPinYin(mModeTypeList[i]));
				Log.e("DDDDD", "inCount:"+inCount+"\noutCount:"+outCount);
				fileInfo.setCount(inCount+outCount);
				found.add(fileInfo);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Long result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			list.addAll(found);
			adapter.notifyDataSetChanged();
		}
	}
	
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// A recycled cell keeps its views in the tag, so findViewById runs only for newly
			// inflated cells.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(MyModeActivity.this).inflate(
						R.layout.mymode_item, null);
				viewHolder.img = (ImageView) convertView
						.findViewById(R.id.mode_icon);
				viewHolder.text = (TextView) convertView
						.findViewById(R.id.mode_typeName);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			String txt = list.get(position).getTypeName();
			String tmp = "";
			// Puts a space after every character, then appends the count in brackets. For example,
			// name "AB" with count 5 gives "A B ( 5 )".
			for(int i=0;i<txt.length();i++){
				tmp=tmp.concat(txt.substring(i, i+1)).concat(" ");
			}
			tmp=tmp.concat("( "+String.valueOf(list.get(position).getCount()) + " )");	
			viewHolder.text.setText(tmp);
			viewHolder.img.setImageResource(TYPE_PIC[position]);
			convertView.setOnClickListener(new OnSingleClickListener() {
				@Override
				public void doOnClick(View v) {
					// Categories with a count of zero do not respond to taps. The extra passed on
					// is the display name, not its pinyin.
					if (list.get(position).getCount() != 0) {
						Intent intent = new Intent(MyModeActivity.this,
								TypeModeActivity.class);
						intent.putExtra("typeName", list.get(position)
								.getTypeName());
						startActivity(intent);
					}
				}
			});
			return convertView;
		}

		class ViewHolder {
			public TextView text;
			public ImageView img;
		}

	}
}
