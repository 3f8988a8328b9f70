/*
 * Lists the device's photo albums. loadAlbums queries the MediaStore images newest first and
 * groups the rows by bucket, and AlbumAdapter shows each album's cover, name and count. Tapping an
 * album passes its id, name, size and entry strings to the hosting SelectImgActivity through
 * ShowGridImg, so the fragment must sit in that activity. The album list is built once per view
 * creation, so images added later appear only when the view is recreated.
 */
package com.jalrevo.tumeng.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrevo.tumeng.R;
import com.jalrevo.tumeng.activity.SelectImgActivity;
import com.jalrevo.tumeng.common.BitmapTool;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 相册列表：按 bucket 分组手机里的图片，最新一张作封面；点相册显示其图片
 */
public class ImageListFragment extends Fragment {
	private List<Album> mAlbums = new ArrayList<Album>();

	static class Album {
		String id;
		String name;
		String cover;
		List<String> entries = new ArrayList<String>(); // "imageId&path"
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.image_list_layout, container, false);
		ListView listView = (ListView) view.findViewById(R.id.album_list);
		// Loaded synchronously on the main thread before the adapter is set.
		mAlbums = loadAlbums();
		listView.setAdapter(new AlbumAdapter());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The entries keep the query's newest-first order when they are passed on as an
				// array.
				Album album = mAlbums.get(position);
				((SelectImgActivity) getActivity()).ShowGridImg(album.id, album.name,
						album.entries.size(), album.entries.toArray(new String[0]));
			}
		});
		return view;
	}

	/** 按 bucket 分组，新图片在前 */
	private List<Album> loadAlbums() {
		// A LinkedHashMap keeps buckets in the order first seen. With the DESC sort, that puts the
		// album holding the newest image first.
		LinkedHashMap<String, Album> albums = new LinkedHashMap<String, Album>();
		String[] projection = { MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA };
		Cursor cursor = getActivity().getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		// query may return null, and the album list is then empty.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// Column indices follow the projection order: 0 is the id, 1 the bucket id, 2 the
				// bucket name and 3 the file path.
				String bucketId = cursor.getString(1);
				Album album = albums.get(bucketId);
				if (album == null) {
					album = new Album();
					album.id = bucketId;
					album.name = cursor.getString(2);
					// The first row seen for a bucket is its newest image, so it becomes the
					// cover.
					album.cover = cursor.getString(3);
					albums.put(bucketId, album);
				}
				// For example, an image with id 42 and path a.jpg is stored as 42&a.jpg.
				album.entries.add(cursor.getString(0) + "&" + cursor.getString(3));
			}
			cursor.close();
		}
		return new ArrayList<Album>(albums.values());
	}

	private class AlbumAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mAlbums.size();
		}

		@Override
		public Object getItem(int position) {
			return mAlbums.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.image_list_item, parent, false);
			}
			// The cover is decoded from file on every call, even when a reused row shows the same
			// album.
			Album album = mAlbums.get(position);
			((ImageView) convertView.findViewById(R.id.album_cover)).setImageBitmap(BitmapTool.relizeBitmap(album.cover));
			((TextView) convertView.findViewById(R.id.album_name)).setText(album.name);
			((TextView) convertView.findViewById(R.id.album_count)).setText("(" + album.entries.size() + ")");
			return convertView;
		}
	}
}
