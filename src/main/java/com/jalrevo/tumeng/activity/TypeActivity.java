/*
 * Shows a grid of template channels, where the first cell opens the user's own templates and the
 * other cells come from a channel list fetched over HTTP. onCreate binds the views, attaches the
 * adapter over the still-empty myTypeList, wires the listeners and then starts GetTypeTask. The
 * task fills myTypeList on the UI thread and calls notifyDataSetChanged, so until then the grid
 * shows only the first cell. Tapping a channel that has children opens TypeClassifyActivity with
 * those children as a parcelable list. Tapping any other channel goes straight to
 * UpLoadModeActivity with the channel id.
 */
package com.jalrevo.tumeng.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalrevo.tumeng.JalrevoApplication;
import com.jalrevo.tumeng.R;
import com.jalrevo.tumeng.bean.FirstTypeBean;
import com.jalrevo.tumeng.bean.TypeBean;
import com.jalrevo.tumeng.common.LogUtil;
import com.jalrevo.tumeng.view.OnSingleClickListener;
import com.jalrevo.tumeng.view.TitleBar;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class TypeActivity extends BaseFragmentActivity{
    /*******标题栏*********/
    private TitleBar mTitleBar;
    
    private GridView mModeGridView;
    
    private ItemAdapter adapter;
    
    private ProgressDialog progressDialog;
    /**
     * Holds the running fetch so onDestroy can cancel it; onCreate assigns it once.
     */
    private AsyncTask<String, String, String> mGetTypeTask;
    
    /**
     * Channels parsed from the server, shared by the adapter, the click listener and GetTypeTask;
     * list index i is shown at grid position i+1.
     */
    private List<FirstTypeBean> myTypeList = new ArrayList<FirstTypeBean>();
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.type_layout);
        // findViewsById must run first, because initView and setListeners both use mTitleBar and
        // mModeGridView.
        findViewsById();
        initView();
        setListeners();
        
        // The fetch starts only after the adapter is attached, so the results always reach an
        // adapter that can be notified; execute returns the task itself, which is kept here.
        mGetTypeTask = new GetTypeTask().execute("http://server.example/bo/www/picUnionTemplateChannelApp.html");
       
    }

    /** A load still running when the screen goes is cancelled, and its dialog closed with it. */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mGetTypeTask.cancel(true);
        progressDialog.dismiss();
    }

    public void findViewsById() {
        mTitleBar = (TitleBar) findViewById(R.id.titleBar);
        mModeGridView = (GridView)findViewById(R.id.gridView1);
    }

    public void initView() {
        mTitleBar.setTitleText("选择模板");
        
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
        
        mModeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // Position 0 is the extra cell added in ItemAdapter.getCount and has no entry in
                // myTypeList, so it must be handled before any position-1 lookup.
                if(position == 0){
                    Intent intent = new Intent(TypeActivity.this,
                            MyModeActivity.class);
                    startActivity(intent);
                    
                }else{
                    // A channel whose children list is non-null and non-empty opens the
                    // sub-category grid, and null or empty children go straight to upload. For
                    // example, position 3 reads myTypeList.get(2).
                    if(myTypeList.get(position-1).getChildren() != null  && myTypeList.get(position-1).getChildren().size()>0 ){
                    Intent intent = new Intent(TypeActivity.this,
                            TypeClassifyActivity.class);
                    intent.putExtra("typeName" ,myTypeList.get(position-1).getChannelName() );
                    intent.putParcelableArrayListExtra("listData",  myTypeList.get(position-1).getChildren());
                    startActivity(intent);
                    }else{
                         Intent intent = new Intent(TypeActivity.this,
                                 UpLoadModeActivity.class);
                         intent.putExtra("id" ,myTypeList.get(position-1).getId() );
                         intent.putExtra("typeName" ,myTypeList.get(position-1).getChannelName() );
                         startActivity(intent);
                    }
                }
            }
        });
        
    }

    /**
     * Holds a type name, a count and an image path, with the two strings defaulting to empty.
     */
    class FileInfo{
        private String typeName = "";
        private int count;
        private String modeImg = "";;
       
        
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
    
    /**
     * Adds one leading cell in front of myTypeList, so each grid position p above 0 shows list
     * index p-1.
     */
    private class ItemAdapter extends BaseAdapter {
      
        /*首项为“我的模板”，其后为服务端返回的分类*/
        @Override
        public int getCount() {
            return myTypeList.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position number, not a channel; the click listener also works from
            // positions only.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A new cell is inflated only when the grid has none to recycle. A recycled cell
            // carries its ViewHolder in its tag, so both branches below must set the image and the
            // text again.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(TypeActivity.this).inflate(
                        R.layout.type_item_layout, null);
                viewHolder.img = (ImageView) convertView
                        .findViewById(R.id.mode_icon);
                viewHolder.text = (TextView) convertView
                        .findViewById(R.id.mode_typeName);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            if(position == 0){
                viewHolder.img.setImageResource(R.drawable.my_mode);
                viewHolder.text.setText("我的模板");
            }else{
              
                // The image path from the server is appended to the fixed host prefix and loaded
                // with the application's shared display options.
                ImageLoader.getInstance().displayImage(
                        "http://server.example" + myTypeList.get(position-1).getImg(), viewHolder.img,
                        ((JalrevoApplication)getApplication()).getOptions());
                viewHolder.text.setText(myTypeList.get(position-1).getChannelName());
            }
           
            return convertView;
        }

        class ViewHolder {
            public ImageView img;
            public TextView text;
        }

    }
    
    
    
    /**
     * Fetches the channel list off the UI thread. The dialog opens in onPreExecute and closes in
     * onPostExecute, both on the UI thread, or in onDestroy when the screen goes first.
     */
    private class GetTypeTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            // onPreExecute creates the dialog, so the progressDialog field is first set here,
            // before doInBackground starts.
            progressDialog = new ProgressDialog(TypeActivity.this);
            progressDialog.setTitle(R.string.app_name);
            progressDialog.setMessage("加载中，请稍后。。。");
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Stays null unless the server answers 200, so any other status, or a failed request,
            // hands null to onPostExecute.
            String result = null;
            HttpGet httpRequest = new HttpGet(params[0]);
            LogUtil.e("response--4->", params[0]);//调试用
            try {
                HttpClient httpClient = new DefaultHttpClient();
                /*有返回值*/
                HttpResponse httpResponse = httpClient.execute(httpRequest);
                /*返回状态码为200，既连接成功*/
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    result = EntityUtils.toString(httpResponse.getEntity());
                }
                // Reached only when execute did not throw.
                httpClient.getConnectionManager().shutdown();
            } catch (IOException e) {
                // a ClientProtocolException (a malformed answer) is an IOException too
                /*Toast须在主线程显示*/
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(TypeActivity.this, "网络异常，请重新尝试", Toast.LENGTH_SHORT).show();
                    }
                });
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            progressDialog.dismiss();
            // TextUtils.isEmpty covers both a null and an empty body; in both cases the dialog
            // closes and the list stays as it was.
            if ((!TextUtils.isEmpty(result)) ) {
                try {
                    /*调试用*/
                    Log.e("result", "" + result);
                    // Parsing with JSONObject first makes a body that is not JSON throw
                    // JSONException, which is caught below before Gson sees it.
                    JSONObject returnedJsonObject = new JSONObject(result);

                    //gson
                    Gson gson = new Gson();
                    TypeBean data = gson.fromJson(result,TypeBean.class);
                 
                    // Appends to the list rather than replacing it; the only load is the one
                    // started in onCreate.
                    myTypeList.addAll(data.getObj().getList());
                    adapter.notifyDataSetChanged();
                    
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    Toast.makeText(TypeActivity.this, "网络异常，请重新尝试", Toast.LENGTH_SHORT).show();
                }
            } 
        }
    }
}
