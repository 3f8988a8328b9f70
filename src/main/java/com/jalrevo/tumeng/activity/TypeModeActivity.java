/*
 * Lists the locally stored templates for one category and opens SyntheticImgActivity for the
 * tapped one. initView looks up MyModeDao rows whose modeType equals what PinyinUtils.getPinYin
 * returns for the "typeName" extra, and fills the list before it creates the adapter. Each cell
 * decodes a thumb.png either from the app's assets or from a file under Setting.MODE_SAVE, chosen
 * by the template's side value. A click passes side, fileName and modeType to the next screen.
 */
package com.jalrevo.tumeng.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.jalrevo.tumeng.R;
import com.jalrevo.tumeng.common.PinyinUtils;
import com.jalrevo.tumeng.common.Setting;
import com.jalrevo.tumeng.dao.MyModeDao;
import com.jalrevo.tumeng.data.MyMode;
import com.jalrevo.tumeng.view.OnSingleClickListener;
import com.jalrevo.tumeng.view.TitleBar;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TypeModeActivity extends BaseFragmentActivity{
    /*******标题栏*********/
    private TitleBar mTitleBar;
    
    private GridView mModeGridView;
    
    private ItemAdapter adapter;
    
    /**
     * Templates from the database query, filled once in initView and read by the adapter and its
     * click listeners.
     */
    private List<MyMode> list = new ArrayList<MyMode>();
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.typemode_layout);
        findViewsById();
        initView();
        setListeners();
       
    }

    public void findViewsById() {
        mTitleBar = (TitleBar) findViewById(R.id.titleBar);
        mModeGridView = (GridView)findViewById(R.id.mode_gridview);
    }

    public void initView() {
        mTitleBar.setTitleText(getIntent().getStringExtra("typeName"));
        
       
        try {
            // getHelper comes from the base activity, and the DAO is built on it for this one
            // query.
            MyModeDao dao = new MyModeDao(getHelper());
            HashMap<String, Object> modes = new HashMap<String, Object>();
            // Rows are chosen by a single field, modeType, whose value is derived from the
            // category name in the intent.
            modes.put("modeType", PinyinUtils.getPinYin(getIntent().getStringExtra("typeName")));
            List<MyMode> mList = dao.queryForFieldValues(modes);
            // A null or empty result, or an SQLException, leaves list empty; the adapter is still
            // attached below, so the grid simply shows nothing.
            if (mList != null && mList.size() > 0) {
                list.addAll(mList);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        
        adapter = new ItemAdapter();
        
        mModeGridView.setAdapter(adapter);
    }

    public void setListeners() {
        mTitleBar.setOnBackClickListener(R.drawable.back,new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                finish();
            }
        });
    }
    
    /*side为0时从assets读取，否则从文件读取*/
    public InputStream getInputStream(String path, int side) {
        // Returns null whenever the open fails, so callers must accept a null stream; the caller
        // closes any stream it receives.
        if (side == 0) {
            try {
                return getAssets().open(path);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            try {
                return new FileInputStream(path);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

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
     * Unlike the other grids, getItem returns the MyMode itself.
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(TypeModeActivity.this).inflate(
                        R.layout.typemode_item, null);
                viewHolder.img = (ImageView) convertView
                        .findViewById(R.id.mode_icon);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // With side 0, modeType "abc" and fileName "x", the path is poster/abc/x inside the
            // assets. With any other side, the path becomes Setting.MODE_SAVE/abc/x on disk. The
            // thumbnail is read from thumb.png under that path.
            String path = null;
            if (list.get(position).getSide() == 0) {
                path = "poster/".concat(list.get(position).getModeType())
                        .concat("/").concat(list.get(position).getFileName());
            } else {
                path = Setting.MODE_SAVE.concat("/").concat(list.get(position)
                        .getModeType()).concat("/").concat(list.get(position).getFileName());
            }
            InputStream inputStream = getInputStream(path.concat("/") + "thumb.png", list.get(position).getSide());
            // The thumbnail is decoded each time a cell is bound, recycled cells included.
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            // The stream is closed after decoding, and only when the open succeeded.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            viewHolder.img.setImageBitmap(bitmap);
            // A new listener is set on every bind, so a recycled cell opens the template at its
            // current position and not the one it first showed.
            convertView.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void doOnClick(View v) {
                    Intent intent = new Intent(TypeModeActivity.this,
                            SyntheticImgActivity.class);
                    intent.putExtra("side", list.get(position).getSide());
                    intent.putExtra("fileName", list.get(position).getFileName());
                    intent.putExtra("modeType", list.get(position).getModeType());
                    startActivity(intent);
                }
            });
            return convertView;
        }

        class ViewHolder {
            public ImageView img;
        }

    }
    
}
