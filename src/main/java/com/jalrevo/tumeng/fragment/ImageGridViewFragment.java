/*
 * Shows album images, handed in as "id&path" strings, as a grid of square cells a quarter of the
 * screen wide, and returns the tapped image's path to the hosting SelectImgActivity as its result.
 * Each string becomes a map in dataList and an ImageModel in mModels at the same index. The
 * adapter draws from mModels while the click handler reads dataList, so one grid position indexes
 * both lists. Thumbnails come from an ImageFetcher whose work pauses during flings and whose cache
 * follows onResume, onPause and onDestroy. When run, CopyTask reads pathList and picPosition,
 * writes rotated and downscaled JPEG copies plus previews, and returns the saved paths under
 * "postPath".
 */
package com.jalrevo.tumeng.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.jalrevo.tumeng.activity.SelectImgActivity;
import com.jalrevo.tumeng.common.BitmapTool;
import com.jalrevo.tumeng.common.ImageModel;
import com.jalrevo.tumeng.common.LogUtil;
import com.jalrevo.tumeng.common.Setting;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class ImageGridViewFragment extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * Cache directory name handed to ImageCacheParams for the thumbnail cache.
     */
    private static final String IMAGE_CACHE_DIR = "thumbs";
    private static final String TAG = "ImageGridFragment";
    /**
     * 循环加载数据
     */
    ItemAdapter adapter;
    /**
     * Set by findViewsById and set again in the ItemAdapter constructor, both times to the same
     * grid.
     */
    GridView mGridView;

    /**------------------------ image Loader----------------------------*/

    /**
     * 图片下载器
     */
    private ImageFetcher mImageFetcher;
    /**
     * 图片资源
     */
    private Vector<ImageModel> mModels = new Vector<ImageModel>();
    /**
     * Activity实例
     */
    private SelectImgActivity mActivity = null;
    /**
     * 屏幕宽高
     */
    private int screenWidth = 0;
    private int screenHeight = 0;
    /**
     * 图片大小
     */
    int picSize = 0;

    // ---------------本地多选


    public List<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
    /**
     * Source files CopyTask processes. picPosition must hold, at the same index, the albums index
     * each path came from.
     */
    public List<String> pathList = new ArrayList<String>();
    /**
     * Filled by CopyTask with one entry for each successfully opened output file, then returned in
     * the result intent.
     */
    public List<String> postPath = new ArrayList<String>();

    /**
     * Read from the int extra "picPathList" and written back unchanged through the ItemAdapter
     * constructor.
     */
    int nub = 0;
    int clickNub = 0;
    /**
     * Chosen from the "flag" extra: 2 picks the reply directory, 3 the photo directory, and any
     * other value the post directory.
     */
    int flag = 0;
    /**
     * Directory where CopyTask writes its full-size copies.
     */
    private String BIG_IMAGE_TEMP = "";

    /**
     * The raw "id&path" strings from the intent. onShowData works on its own array and leaves this
     * field alone, so CopyTask keeps indexing the intent's strings.
     */
    String[] albums = null;
    public List<Integer> picPosition = new ArrayList<Integer>();


    /**
     * Kept across onCreateView calls so the grid and its adapter are built only once.
     */
    private View mView = null;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Any host other than SelectImgActivity throws ClassCastException here.
        mActivity = (SelectImgActivity) activity;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * @param albums  图片id和地址
     */
    public void onShowData(String albumId, String albumName,
                           int count, String[] albums) {

        // Resets to the post directory whatever flag was chosen in initViews.
        BIG_IMAGE_TEMP = Setting.POST_PICTURE_TEMP;

        // Both lists are cleared together so their indices stay aligned.
        dataList.clear();
        mModels.clear();

        for (int i = 0; i < albums.length; i++) {
            HashMap<String, String> hash = new HashMap<String, String>();
            // Splits at the first '&'. For "42&/sdcard/a.jpg", id is "42" and path is
            // "/sdcard/a.jpg". A string without '&' gives -1, and substring throws.
            int indexOf = albums[i].indexOf("&");
            String id = albums[i].substring(0, indexOf);
            String path = albums[i].substring(indexOf + "&".length(), albums[i].length());
            hash.put("image_id", id);
            hash.put("path", path);
            hash.put("select", "0");
            dataList.add(hash);
        }

        for (int i = 0; i < dataList.size(); i++) {
            addImage("", dataList.get(i).get("image_id"), dataList.get(i).get("path"));
        }
        // Requires initViews to have run, because adapter is only created there.
        adapter.notifyDataSetChanged();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        LogUtil.e(TAG, "view == null:" + (mView == null));
        // On later calls the cached view is reused, and its state, lists and fetcher carry over.
        if (mView == null) {
            mView = inflater.inflate(R.layout.image_gridview_layout, null);
            findViewsById(mView);
            initViews();
            setListeners();
        }
        // A view can have only one parent, so it is detached from the previous container before
        // being returned for reattachment.
        ViewGroup mp = (ViewGroup) mView.getParent();
        if (mp != null) {
            mp.removeView(mView);
        }
        return mView;
    }

    private void findViewsById(View view) {
        mGridView = (GridView) view.findViewById(R.id.viewBookList);
    }

    private void initViews() {

        // 本地多选
        flag = mActivity.getIntent().getIntExtra("flag", 0);

        BIG_IMAGE_TEMP = Setting.POST_PICTURE_TEMP;
        // Same mapping as described at the flag field. onShowData later overrides it with the post
        // directory.
        if (flag == 2) {
            BIG_IMAGE_TEMP = Setting.REPLY_PICTURE_TEMP;
        } else if (flag == 3) {
            BIG_IMAGE_TEMP = Setting.POST_PHOTO_TEMP;
        }

        // Despite the key name, this is an int extra with a default of 0.
        nub = mActivity.getIntent().getIntExtra("picPathList", 0);
        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        // Quarter of the screen width, e.g. 1080 px gives 270 px. It sizes each cell and is the
        // size the fetcher loads at.
        picSize = screenWidth / 4;

        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(mActivity, IMAGE_CACHE_DIR);
        // Set memory cache to 25% of mem class (内存缓存大小百分比)
        cacheParams.setMemCacheSizePercent(0.25f);

        // Thumbnails are requested at picSize so decoded bitmaps match the cell.
        mImageFetcher = new ImageFetcher(mActivity, picSize);
        mImageFetcher.setLoadingImage(R.drawable.empty_photo);
        mImageFetcher.addImageCache(mActivity, cacheParams);


        // May be null when the extra is missing; the loop below then adds nothing.
        albums = mActivity.getIntent().getStringArrayExtra("data");

        // 本地多选
        for (int i = 0; albums != null && i < albums.length; i++) {
            HashMap<String, String> hash = new HashMap<String, String>();
            // Same "id&path" split as in onShowData, with the same failure when '&' is absent.
            int indexOf = albums[i].indexOf("&");
            String id = albums[i].substring(0, indexOf);
            String path = albums[i].substring(indexOf + "&".length(), albums[i].length());
            hash.put("image_id", id);
            hash.put("path", path);
            hash.put("select", "0");
            dataList.add(hash);
        }

        // Builds mModels in dataList order, keeping the shared index used by getView and the click
        // handler.
        for (int i = 0; i < dataList.size(); i++) {
            addImage("", dataList.get(i).get("image_id"), dataList.get(i).get("path"));
        }
        // Created only after both lists are filled, so the first layout already has every item.
        adapter = new ItemAdapter(mActivity, mGridView, nub);
        mGridView.setAdapter(adapter);
        mGridView.setOnItemClickListener(this);
        mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Loading pauses only during a fling. Touch scrolling and idle resume it, so cells
                // that settle on screen get their images.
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

    private void setListeners() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Lets tasks that were cut short in onPause run again. The redraw then requests any images
        // still missing.
        mImageFetcher.setExitTasksEarly(false);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unpauses first so queued work is not left blocked, then makes running tasks exit early
        // and writes the cache out.
        mImageFetcher.setPauseWork(false);
        mImageFetcher.setExitTasksEarly(true);
        mImageFetcher.flushCache();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The cache is closed only when the fragment is destroyed, not on pause.
        mImageFetcher.closeCache();
    }

    /**
     * @param image_name    图片的名字
     * @param out_image_url 图片的网址
     */
    public void addImage(String image_name, String out_image_url, String out_image_path) {
        // Both callers pass an empty name and the image id as out_image_url, with the file path in
        // out_image_path.
        ImageModel model = new ImageModel();
        model.image_name = image_name;
        model.out_image_url = out_image_url;
        model.out_image_path = out_image_path;
        mModels.add(model);
    }

    /**
     * 适配器
     *
     */
    private class ItemAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public ItemAdapter(Context context, GridView listView, int number) {
            mInflater = LayoutInflater.from(context);
            // Writes the outer fragment's fields rather than fields of the adapter.
            mGridView = listView;
            nub = number;
        }

        @Override
        public int getCount() {
            return mModels.size();
        }

        @Override
        public Object getItem(int position) {
            // Positions past the end return null instead of throwing. Negative positions still
            // reach Vector.get.
            if (position >= getCount())
                return null;
            return mModels.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Holder pattern: a recycled cell keeps its ImageView in the tag, so findViewById runs
            // once for each inflated view.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.image_item_adapter, null);
                viewHolder.img = (ImageView) convertView.findViewById(R.id.sItemIcon);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Every bind resets the cell to a picSize square, whatever size the layout file gives
            // it.
            ViewGroup.LayoutParams lp = viewHolder.img.getLayoutParams();
            lp.height = picSize;
            lp.width = picSize;
            viewHolder.img.setLayoutParams(lp);

            // The id and path go to the fetcher, which shows the loading drawable until the bitmap
            // arrives.
            mImageFetcher.loadImage(mModels.get(position).out_image_url, viewHolder.img,
                    mModels.get(position).out_image_path);

            // A new listener is set on each bind so the captured position matches the recycled
            // cell's current item.
            viewHolder.img.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Reads dataList at the grid position, which relies on dataList and mModels
                    // sharing indices. The starting intent is reused, with "path" added.
                    HashMap<String, String> hash = dataList.get(position);
                    Intent intent = mActivity.getIntent();
                    intent.putExtra("path", hash.get("path"));
                    mActivity.setResult(Activity.RESULT_OK, intent);
                    mActivity.finish();
                }
            });

            return convertView;
        }

        class ViewHolder {
            public ImageView img;
        }

    }

    /**
     * 复制并压缩选中的图片
     */
    private class CopyTask extends AsyncTask<Void, Void, Void> {

        /**
         * Shown on the UI thread in onPreExecute and dismissed in onPostExecute.
         */
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {

            progressDialog = ProgressDialog.show(mActivity,
                    getText(R.string.app_name), "正在取图");

        }

        @Override
        protected Void doInBackground(Void... params) {

            // Paths whose file does not exist are skipped and add nothing to postPath.
            for (int i = 0; i < pathList.size(); i++) {
                String path = pathList.get(i);
                File oldFile = new File(path);

                if (oldFile.exists()) {

                    // The EXIF rotation decides below which side is held to 780 and which to 640.
                    int angle = getAngle(path);

                    // The last segment of the path is the bare file name.
                    String picPathArry[] = path.split("/");
                    int length = picPathArry.length - 1;

                    // picPosition needs at least pathList.size() entries, or get throws.
                    int position = picPosition.get(i);

                    String album = albums[position];
                    String[] parts = album.split("&");
                    String id = parts[0];
                    // The output name joins the album id, a fixed marker and the file name. For id
                    // "42" and "a.jpg" it is 42, the marker, then "_a.jpg".
                    String imageName = id + "_19louSmall_" + picPathArry[length];// 存储图片地址
                    BitmapFactory.Options opts1 = new BitmapFactory.Options();
                    // The bounds-only decode fills outWidth and outHeight without allocating
                    // pixels.
                    opts1.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(pathList.get(i), opts1); // 读取原始jpg的大小
                    opts1.inJustDecodeBounds = false;
                    opts1.inSampleSize = 1; // 默认不缩放
                    // The factor is the floor of the long side over its target. For angle 90 and a
                    // 4000x3000 file, floor(4000/780) gives 5. For angle 0 and 4000x3000,
                    // floor(4000/640) gives 6. Angles 180 and 270 use the else branch.
                    if (angle == 90) { // 是竖排图，拍照时是横的
                        if (opts1.outWidth > opts1.outHeight) {

                            if (opts1.outWidth >= 780) { // 目标宽是780
                                opts1.inSampleSize = (int) Math.floor(opts1.outWidth / 780.0);
                            }
                        } else {
                            if (opts1.outHeight >= 640) { // 目标高是640
                                opts1.inSampleSize = (int) Math.floor(opts1.outHeight / 640.0);
                            }
                        }
                    } else {
                        if (opts1.outHeight > opts1.outWidth) { // 是竖排照片
                            if (opts1.outHeight >= 780) { // 目标高是780
                                opts1.inSampleSize = (int) Math.floor(opts1.outHeight / 780.0);
                            }
                        } else {
                            if (opts1.outWidth >= 640) { // 目标宽是640
                                opts1.inSampleSize = (int) Math.floor(opts1.outWidth / 640.0);
                            }
                        }
                    }
                    // Saved before decoding, so the compression branches below can tell whether
                    // the image was subsampled.
                    int inSampleSize = opts1.inSampleSize; // inSampleSize缩放比例

                    // Decodes at the reduced size. A null result skips this file entirely.
                    Bitmap bim = BitmapFactory.decodeFile(pathList.get(i), opts1);
                    // 构造要存储的图片对象bim

                    if (bim != null) {

                        // The coarse subsample is followed by exact rotation and scaling.
                        bim = handleHeight(bim, angle);

                        //加上时间信息
                        Date d = new Date();
                        long time = d.getTime();

                        // A millisecond timestamp prefix keeps repeated picks of one image from
                        // overwriting each other. postPath records the same name joined with "/".
                        File upfile = new File(BIG_IMAGE_TEMP, time
                                + "" + imageName);

                        // A failed write is swallowed, and no path is added. The preview step
                        // below still runs from the file on disk.
                        try (FileOutputStream fos = new FileOutputStream(upfile)) {

                            // Both branches write quality 100.
                            if (inSampleSize == 1) {
                                bim.compress(Bitmap.CompressFormat.JPEG, 100,
                                        fos); // 把数据写入文件

                            } else {
                                bim.compress(Bitmap.CompressFormat.JPEG, 100,
                                        fos); // 把数据写入文件
                            }

                            // 获取上传图片名字

                            postPath.add(BIG_IMAGE_TEMP + "/"
                                    + time + imageName);

                        } catch (Exception e) {

                        }

                        // The bitmap that BitmapTool.relizeBitmap returns for the copy just
                        // written becomes the preview. The preview is named only by the source
                        // file name, so same-named files overwrite each other's preview.
                        Bitmap bm = BitmapTool.relizeBitmap(upfile
                                .getAbsolutePath());
                        //生成预览图
                        File file = new File(Setting.SMALL_PICTURE_TEMP + "/" + picPathArry[length]);

                        try (FileOutputStream fos = new FileOutputStream(file)) {
                            // The preview is written at quality 100 when there was no subsampling,
                            // and at 90 otherwise.
                            if (inSampleSize == 1) {
                                bm.compress(Bitmap.CompressFormat.JPEG, 100,
                                        fos); // 把数据写入文件

                            } else {

                                bm.compress(Bitmap.CompressFormat.JPEG, 90,
                                        fos); // 把数据写入文件
                            }
                        } catch (Exception e) {

                        }

                    }

                }
            }

            return null;
        }

        /**
         * EXIF orientation "6" maps to 90, "8" to 270 and "3" to 180. Any other value, a missing
         * tag or an unreadable file gives 0.
         */
        private int getAngle(String path) {
            int angle = 0;
            ExifInterface exif = null;
            try {
                exif = new ExifInterface(path);
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            if (exif != null) {
                // 没有方向信息时按0度处理
                String orientation = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
                if ("6".equalsIgnoreCase(orientation)) {
                    angle = 90;
                } else if ("8".equalsIgnoreCase(orientation)) {
                    angle = 270;
                } else if ("3".equalsIgnoreCase(orientation)) {
                    angle = 180;
                }
            }
            return angle;
        }

        /**
         * Only angle 90 rotates. Any other angle is scaled without rotation. With angle 0,
         * 1000x667 gets factor 0.64 and becomes 640x427. With angle 90, 1333x1000 gets factor
         * 780/1333 and comes out about 585x780 after the turn. A square image meets both
         * conditions, so the second factor wins. With angle 0, 900x900 ends at 640/900, not
         * 780/900.
         */
        private Bitmap handleHeight(Bitmap bim, int angle) {
            Bitmap post_image;
            float sfactor = 0.0f;

            int bheight = bim.getHeight();
            int bwidth = bim.getWidth();
            if (angle == 90) { // 竖排图
                if ((bwidth >= bheight && bwidth > 780)
                        || (bheight >= bwidth && bheight > 640)) {
                    Matrix rMatrix = new Matrix();
                    if (bwidth >= bheight && bwidth > 780) { // 横图，目标宽780
                        sfactor = 780.0f / bwidth;
                    }
                    if (bheight >= bwidth && bheight > 640) { // 竖图，目标高640
                        sfactor = 640.0f / bheight;
                    }
                    rMatrix.setRotate(angle);
                    rMatrix.postScale(sfactor, sfactor);
                    post_image = Bitmap.createBitmap(bim, 0, 0, bwidth, bheight,
                            rMatrix, false);
                } else {
                    // Small enough already: the image is only rotated, with no scaling.
                    Matrix rMatrix = new Matrix();
                    rMatrix.setRotate(angle);
                    post_image = Bitmap.createBitmap(bim, 0, 0, bwidth, bheight,
                            rMatrix, false);
                }

            } else { // 横排图
                if ((bheight >= bwidth && bheight > 780)
                        || (bwidth >= bheight && bwidth > 640)) {
                    Matrix rMatrix = new Matrix();
                    if (bheight >= bwidth && bheight > 780) { // 竖图，目标高780
                        sfactor = 780.0f / bheight;
                    }
                    if (bwidth >= bheight && bwidth > 640) { // 横图，目标宽640
                        sfactor = 640.0f / bwidth;
                    }
                    rMatrix.postScale(sfactor, sfactor);
                    post_image = Bitmap.createBitmap(bim, 0, 0, bwidth, bheight,
                            rMatrix, false);
                } else {
                    // The identity matrix keeps the size and orientation unchanged.
                    Matrix rMatrix = new Matrix();
                    post_image = Bitmap.createBitmap(bim, 0, 0, bwidth, bheight,
                            rMatrix, false);
                }
            }
            return post_image;
        }

        @Override
        protected void onPostExecute(Void result) {

            // Runs on the UI thread after every file has been handled. It returns only the paths
            // whose copies were opened for writing.
            progressDialog.dismiss();
            Intent i = new Intent();
            // The cast holds because postPath is created as an ArrayList.
            i.putStringArrayListExtra("postPath", (ArrayList<String>) postPath);
            mActivity.setResult(Activity.RESULT_OK, i);
            mActivity.finish();

        }
    }

}
