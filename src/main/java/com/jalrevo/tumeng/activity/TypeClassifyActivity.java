/*
 * Shows the sub-categories passed in by TypeActivity as a grid and opens UpLoadModeActivity for
 * the tapped one. initView reads the "listData" list and the "typeName" title from the starting
 * intent before it creates the adapter, so the first layout already sees the data. Each cell shows
 * the child's image from the server host, and its name followed by its obj1 value in parentheses.
 */
package com.jalrevo.tumeng.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrevo.tumeng.JalrevoApplication;
import com.jalrevo.tumeng.R;
import com.jalrevo.tumeng.bean.ChildrenTypeBean;
import com.jalrevo.tumeng.view.OnSingleClickListener;
import com.jalrevo.tumeng.view.TitleBar;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class TypeClassifyActivity extends BaseFragmentActivity{
    /*******标题栏*********/
    private TitleBar mTitleBar;
    
    private GridView mModeGridView;
    
    private ItemAdapter adapter;
    
    /**
     * Set from the "type" extra in initView, and 0 when that extra is absent.
     */
    private  int mType = 0;
    
    /**
     * Starts empty, so a missing "listData" extra gives an empty grid instead of a null list;
     * initView replaces it when the intent carries one.
     */
    private ArrayList<ChildrenTypeBean> mListData = new ArrayList<ChildrenTypeBean>();
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.type_classify_layout);
        findViewsById();
        initView();
        setListeners();
    }

    public void findViewsById() {
        mTitleBar = (TitleBar) findViewById(R.id.titleBar);
        mModeGridView = (GridView)findViewById(R.id.gridView1);
    }

    public void initView() {
       
        ArrayList<ChildrenTypeBean> listData = getIntent().getParcelableArrayListExtra("listData"); 
        if(listData != null){
            mListData = listData;
        }
        String text = getIntent().getStringExtra("typeName");
        // A null or empty name falls back to the default title text.
        if (!TextUtils.isEmpty(text)) {
            mTitleBar.setTitleText(text);
        }else{
            mTitleBar.setTitleText("选择模板");
        }
        mType = getIntent().getIntExtra("type", 0);
        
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
                // Grid positions map directly onto mListData here, with no leading extra cell as
                // in the channel grid.
                Intent intent = new Intent(TypeClassifyActivity.this,
                        UpLoadModeActivity.class);
                intent.putExtra("id" ,mListData.get(position).getId() );
                intent.putExtra("typeName" ,mListData.get(position).getChannelName() );
                startActivity(intent);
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
    
    private class ItemAdapter extends BaseAdapter {
      
        @Override
        public int getCount() {
            // One cell per child, with nothing added.
            return mListData.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(TypeClassifyActivity.this).inflate(
                        R.layout.type_classify_item_layout, null);
                viewHolder.img = (ImageView) convertView
                        .findViewById(R.id.mode_icon);
                viewHolder.text = (TextView) convertView
                        .findViewById(R.id.mode_typeName);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            
              
             // The child's image path is appended to the fixed host prefix and loaded with the
             // application's shared display options.
             ImageLoader.getInstance().displayImage(
                     "http://server.example" +  mListData.get(position).getImg(), viewHolder.img,
                     ((JalrevoApplication)getApplication()).getOptions());
             // For example, a child named Posters with obj1 of 12 reads "Posters (12)".
             viewHolder.text.setText(mListData.get(position).getChannelName()+" (" +mListData.get(position).getObj1() + ")");
           
            return convertView;
        }

        class ViewHolder {
            public ImageView img;
            public TextView text;
        }

    }
    
}
