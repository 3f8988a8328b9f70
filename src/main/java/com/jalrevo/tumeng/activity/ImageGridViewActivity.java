/*
 * Shows a grid of local images passed in as "id&path" strings and lets the user select images
 * while fewer than nine are counted, including a starting count passed as the picPathList extra.
 * Each selection is kept in three places: the select flag in its dataList map, its path in
 * pathList and its grid position in picPosition, with pathList and picPosition at matching
 * indexes. Pressing back with a selection runs CopyTask, which reads each file's EXIF rotation,
 * decodes it sampled down, rotates and scales it, writes a large JPEG to the folder chosen by the
 * flag extra and a smaller copy to the small-picture folder. It then returns the large paths as
 * the postPath result and finishes.
 */
package com.jalrevo.tumeng.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.com.loadlocalimage.util.ImageCache;
import com.com.loadlocalimage.util.ImageFetcher;
import com.jalrevo.tumeng.R;
import com.jalrevo.tumeng.common.BitmapTool;
import com.jalrevo.tumeng.common.ImageModel;
import com.jalrevo.tumeng.common.Setting;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class ImageGridViewActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener{
	private static final String TAG = "ImageGridFragment";
	private static final String IMAGE_CACHE_DIR = "thumbs";
	private ImageFetcher mImageFetcher;
	private Vector<ImageModel> mModels = new Vector<ImageModel>();
	private int screenWidth = 0;
	private int screenHeight = 0;
	/**
	 * Side in pixels of each grid cell, a quarter of the screen width, e.g. 180 on a 720-pixel
	 * screen; also the target size given to ImageFetcher.
	 */
	int picSize = 0;
	ItemAdapter adapter;
	GridView mGridView;
	public List<HashMap<String,String>> dataList = new ArrayList<HashMap<String,String>>();
	public List<String> pathList = new ArrayList<String>();
	public List<String> postPath = new ArrayList<String>();
	/**
	 * Count of selected images, starting from the picPathList extra; new selections are accepted
	 * only while it is below 9, and clickNub counts only the ones made on this screen.
	 */
	int nub = 0;
	int clickNub = 0;
	int flag = 0;
	/**
	 * Folder for the large output: POST_PICTURE_TEMP by default, REPLY_PICTURE_TEMP for flag 2,
	 * POST_PHOTO_TEMP for flag 3.
	 */
	private String BIG_IMAGE_TEMP = "";
	String[] albums = null;
	/**
	 * Grid positions of the selected images, index for index with pathList; CopyTask uses them to
	 * look up each image's id in albums.
	 */
	public List<Integer> picPosition = new ArrayList<Integer>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_gridview_layout);
		flag = getIntent().getIntExtra("flag", 0);
		BIG_IMAGE_TEMP = Setting.POST_PICTURE_TEMP;
		if(flag == 2)
		{
			BIG_IMAGE_TEMP = Setting.REPLY_PICTURE_TEMP ;
		}else if(flag == 3)
		{
			BIG_IMAGE_TEMP = Setting.POST_PHOTO_TEMP;
		}
		nub = getIntent().getIntExtra("picPathList", 0);
		mGridView = (GridView)findViewById(R.id.viewBookList);	 			 
	 
		DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels; 
        screenHeight = dm.heightPixels;
		//计算imageview的宽度
        picSize = screenWidth/4;
        
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(ImageGridViewActivity.this, IMAGE_CACHE_DIR);
		cacheParams.setMemCacheSizePercent(0.25f); // Set memory cache to 25% of app memory
    	// The ImageFetcher takes care of loading images into our ImageView children asynchronously
		mImageFetcher = new ImageFetcher(ImageGridViewActivity.this, picSize);
		mImageFetcher.setLoadingImage(R.drawable.empty_photo);
		mImageFetcher.addImageCache(ImageGridViewActivity.this, cacheParams);
		// Each entry is split at its first '&': e.g. "12&/a/b.jpg" gives id "12" and path
		// "/a/b.jpg". An entry without '&' makes indexOf return -1 and substring throw, and a
		// missing extra throws on albums.length.
		albums = getIntent().getStringArrayExtra("data");
		for(int i = 0 ; i < albums.length ; i++)
		{
			HashMap<String,String> hash=new HashMap<String,String>();  
			int index = albums[i].indexOf("&");
			String id = albums[i].substring(0,index);
			String tag = "&";
			int tagLength = tag.length();
			String path = albums[i].substring(index+tagLength, albums[i].length());
			hash.put("image_id", id);
			hash.put("path", path);
			hash.put("select", "0");   
			dataList.add(hash);
		}	 
		// The id is stored as out_image_url and the path as out_image_path; getView passes both to
		// ImageFetcher.loadImage.
		for(int i = 0 ; i < dataList.size() ; i++)
		{
			addImage("",dataList.get(i).get("image_id"),dataList.get(i).get("path"));  
		}
		adapter = new ItemAdapter(this,mGridView,nub);
		mGridView.setAdapter(adapter);
		mGridView.setOnItemClickListener(this);
		mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Pause fetcher to ensure smoother scrolling when flinging
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                	mImageFetcher.setPauseWork(true);
                } else {
                	mImageFetcher.setPauseWork(false);
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
            }
        });
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}
	
	private class ItemAdapter extends BaseAdapter{
		private LayoutInflater mInflater;
		/**
		 * Also overwrites the activity's mGridView and nub with its arguments.
		 */
		public ItemAdapter(Context context, GridView listView,int number) {
			mInflater = LayoutInflater.from(context);
			mGridView = listView;
			nub = number;
		}
		@Override
		public int getCount() {
			return mModels.size();
		}
		
		@Override
		public Object getItem(int position) {
			return position >= getCount() ? null : mModels.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Recycled views are reused, so the tag, size and click handler are set again on every
			// call to match the new position.
			if (convertView == null) {
	            convertView = mInflater.inflate(R.layout.image_item_adapter, null);
	        }
			convertView.setTag(position);
			ImageView iv = (ImageView) convertView.findViewById(R.id.sItemIcon);
			
			ViewGroup.LayoutParams lp = iv.getLayoutParams();
			lp.height = picSize;
			lp.width = picSize;
			iv.setLayoutParams(lp);
			mImageFetcher.loadImage(mModels.get(position).out_image_url, iv,mModels.get(position).out_image_path);
			// Selection state lives in dataList rather than in the view, so it survives recycling.
			// Below nine, a tap on an unselected image appends it to pathList and picPosition and
			// a tap on a selected one removes it; at nine or more only deselection works.
			iv.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					HashMap<String,String> hash = dataList.get(position);
					String select = hash.get("select");
					if(nub < 9)
					{
						 if(select.equals("0"))
						 {
							 hash.put("select", "1");
							 pathList.add(hash.get("path"));
							 picPosition.add(position);
							 nub++;
							 clickNub++;
						 }else
						 {
							 hash.put("select", "0");
							 nub--;
							 clickNub--;
							 // getNumb finds this position's index in picPosition, and the same
							 // index is removed from both lists to keep them aligned.
							 int removeNub = getNumb(position);
							 pathList.remove(removeNub);
							 picPosition.remove(removeNub);
						 }
					}else
					{
						 if(select.equals("1"))
						 {
							 hash.put("select", "0");
							 nub--;
							 clickNub--;
							 int removeNub = getNumb(position);
							 pathList.remove(removeNub);
							 picPosition.remove(removeNub);
						 }
					}
				}
			});
			return convertView;
		}
	}
	
	/**
	 * Returns the index of position within picPosition, e.g. picPosition [5, 2, 7] and position 2
	 * gives 1; if position is absent it returns position itself.
	 */
	private int getNumb(int position)
	{
		int nub = position;
		for(int i = 0 ; i < this.picPosition.size() ; i++)
		{
			if(position == this.picPosition.get(i))
			{
				nub = i;
				break;
			}
		}
		return nub;
		
	}
	
	@Override  
    public void onResume() {  
        super.onResume();  
        // Lets the fetcher run again after onPause asked it to exit early, and
        // notifyDataSetChanged rebinds the visible cells.
        mImageFetcher.setExitTasksEarly(false);  
        adapter.notifyDataSetChanged();
    }  
    @Override  
    public void onPause() {  
        super.onPause();  
        mImageFetcher.setPauseWork(false);  
        mImageFetcher.setExitTasksEarly(true);  
        mImageFetcher.flushCache();  
    }  
    @Override
    public void onBackPressed() {
        // With a selection, CopyTask later finishes with RESULT_OK; with none, the activity closes
        // without calling setResult.
        if (pathList.size() > 0) {
            new CopyTask().execute();
        } else {
            super.onBackPressed();
        }
    }
    @Override  
    public void onDestroy() { 
    	super.onDestroy(); 
        mImageFetcher.closeCache(); 
    } 
    
    public void addImage(String image_name, String out_image_url, String out_image_path){
    	ImageModel model = new ImageModel();
		model.image_name = image_name;
		model.out_image_url = out_image_url;
		model.out_image_path = out_image_path;
		mModels.add(model);
    }
	
	/**
	 * Processes the selected images off the UI thread behind a progress dialog, then hands
	 * postPath back to the caller.
	 */
	private class CopyTask extends AsyncTask<Void, Void, Void>{
		ProgressDialog progressDialog;
		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(ImageGridViewActivity.this, ImageGridViewActivity.this.getText(R.string.app_name), "正在取图");
		}
		@Override
		protected Void doInBackground(Void... params) {
	   		// Entry i of pathList and entry i of picPosition describe the same image, so both are
	   		// read with the same index.
	   		for(int i = 0 ; i < pathList.size() ; i++)
       		{
       			String path = pathList.get(i);
       			File file = new File(path);
       			if(file.exists())
       			{
       				int angle = getAngle(path);
       				// The file name is the last '/' segment, and the id comes from the albums
       				// entry at the stored grid position, giving a name like id + "_19louSmall_" +
       				// file name.
       				String[] pathArry = path.split("/");
       				int number = pathArry.length - 1;
       				int position = picPosition.get(i);
       				String id = albums[position].split("&")[0];
       				
       				String imageName = id + "_19louSmall_" + pathArry[number];
       				
       				// The first decode only fills outWidth and outHeight without allocating
       				// pixels.
       				BitmapFactory.Options  opts = new BitmapFactory.Options();
       				opts.inJustDecodeBounds = true;
       				BitmapFactory.decodeFile(pathList.get(i), opts);
       				opts.inJustDecodeBounds = false;
       				opts.inSampleSize = 1;
       				// Sample down so the long side is near 780 and the short side near 640
       				if(angle == 90)
       				{
       					if(opts.outWidth > opts.outHeight) //在android中，outWidth所对应的是图片的宽
       					{	
       						if(opts.outWidth >= 780)
       						{
       							// Example: at angle 90 a 3264x2448 image gives inSampleSize
       							// floor(3264/780) = 4; at other angles 780 bounds the taller side
       							// and 640 the wider, and below the bound the sample size stays 1.
       							opts.inSampleSize = (int)Math.floor((double)opts.outWidth/780);
       						}
       					}else
       					{
       						if(opts.outHeight >= 640)
       						{
       							opts.inSampleSize = (int)Math.floor((double)opts.outHeight/640);
       						}
       					}
       				}else
       				{
       					if(opts.outHeight > opts.outWidth)
       					{	
       						if(opts.outHeight >= 780)
       						{
       							opts.inSampleSize = (int)Math.floor((double)opts.outHeight/780);
       						}
       					}else
       					{
       						if(opts.outWidth >= 640)
       						{
       							opts.inSampleSize = (int)Math.floor((double)opts.outWidth/640);
       						}
       					}
       				}
       		    	// Records whether any sampling was applied; it only changes the JPEG quality
       		    	// of the small copy.
       		    	int widthRate = opts.inSampleSize;
       				Bitmap bim = BitmapFactory.decodeFile(pathList.get(i),opts);
       	    		if(bim != null)
       	    		{
       	    			// handleHeight rotates angle-90 images and scales the sampled bitmap down
       	    			// to its exact bound.
       	    			Bitmap post_image = handleHeight(bim,angle);
       		    		Date d = new Date();  
       		    		long longtime = d.getTime();
       		    		// The name is prefixed with the current time in milliseconds.
       		    		File file2 = new File(BIG_IMAGE_TEMP,String.valueOf(longtime) + imageName);
       						try (FileOutputStream out = new FileOutputStream(file2)) {
       							if(widthRate == 1)
       							{
       								post_image.compress(Bitmap.CompressFormat.JPEG, 100,out);
       							}else
       							{
       								post_image.compress(Bitmap.CompressFormat.JPEG, 100,out);
       							}

       	   						// Added only if compress returns without throwing; a failed write
       	   						// is caught silently and that image is left out of the result.
       	   						postPath.add(BIG_IMAGE_TEMP + "/" + String.valueOf(longtime) + imageName );
       						} catch (Exception e) {
       						}
       						// The small copy is made from the large file just written and saved
       						// under the bare file name, at quality 100 when no sampling was
       						// applied and 90 otherwise.
       						Bitmap bm = BitmapTool.relizeBitmap(file2.getAbsolutePath()); 
       						File file3 = new File(Setting.SMALL_PICTURE_TEMP + "/" + pathArry[number]);
       						try (FileOutputStream out1 = new FileOutputStream(file3)) {
       							if(widthRate == 1)
       							{
       								bm.compress(Bitmap.CompressFormat.JPEG, 100,out1);
       							}else
       							{
       								bm.compress(Bitmap.CompressFormat.JPEG,90,out1);
       							}
       						} catch (Exception e) {
       						}
       	    		}
       			}
       		}
			return null;
		}
		
		
		private int getAngle(String path)
		{
			ExifInterface exif = null;
			try {
				exif = new ExifInterface(path);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			int angle = 0;
			if(exif !=null)
			{
				// EXIF orientation 6 gives 90, 8 gives 270 and 3 gives 180. Any other value, a
				// missing tag or an unreadable file gives 0.
				String orientation = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
				if("6".equalsIgnoreCase(orientation))
				{
					angle = 90;
				}else if("8".equalsIgnoreCase(orientation))
				{
					angle = 270;
				}else if("3".equalsIgnoreCase(orientation))
				{
					angle = 180;
				}
			}
			return angle;
		}
		// Only angle 90 is rotated; large images are scaled down to fit 780 / 640
		private Bitmap handleHeight(Bitmap bim,int angle)
		{
			Bitmap post_image;
			float scaleSize = 0.0f;
			int oldHeight = bim.getHeight();
			int oldWidth = bim.getWidth();
			if(angle == 90)
			{
				// For 90 the wider side is bounded by 780 and the taller by 640; e.g. 1632x1224
				// scales by 780/1632, about 0.478, giving 585x780 after rotation. With equal sides
				// both checks pass and the 640 check, run second, wins.
				if((oldWidth >= oldHeight && oldWidth > 780) || (oldHeight >= oldWidth && oldHeight > 640))
				{
					Matrix matrix = new Matrix();
					if(oldWidth >= oldHeight && oldWidth > 780)
					{
						scaleSize = 780/(float)oldWidth;
					}
					if(oldHeight >= oldWidth && oldHeight > 640)
					{
						scaleSize = 640/(float)oldHeight;
					}
					matrix.setRotate(angle);
					matrix.postScale(scaleSize, scaleSize);
					post_image = Bitmap.createBitmap(bim, 0,0, oldWidth, oldHeight, matrix,false);
				}else
				{
					Matrix matrix = new Matrix();
					matrix.setRotate(angle);
					post_image = Bitmap.createBitmap(bim, 0,0, oldWidth, oldHeight, matrix,false);
				}
			}else
			{
				// Other angles are not rotated; here 780 bounds the taller side and 640 the wider.
				if((oldHeight >= oldWidth && oldHeight > 780) || (oldWidth >= oldHeight && oldWidth > 640))
				{
					Matrix matrix = new Matrix();
					if(oldHeight >= oldWidth && oldHeight > 780)
					{
						scaleSize = 780/(float)oldHeight;
					}
					if(oldWidth >= oldHeight && oldWidth > 640)
					{
						scaleSize = 640/(float)oldWidth;
					}
					
					matrix.postScale(scaleSize, scaleSize);
					post_image = Bitmap.createBitmap(bim, 0,0, oldWidth, oldHeight, matrix,false);
				}else
				{
					Matrix matrix = new Matrix();
					post_image = Bitmap.createBitmap(bim, 0,0, oldWidth, oldHeight, matrix,false);
				}
			}
			return post_image;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			// setResult runs before finish so the caller receives postPath.
			progressDialog.dismiss();
			Intent intent = new Intent();
			intent.putStringArrayListExtra("postPath", (ArrayList<String>)postPath);
			setResult(RESULT_OK,  intent);
			ImageGridViewActivity.this.finish();
		}
	}
	
	
}
