/*
 * A fake gallery for the tests. add writes a grey JPEG under DCIM on the card and appends a row.
 * query serves those rows in MediaStore's column names. openFile opens a row's file by id. Rows
 * live in a static list, so install must run before each test's adds, because it resets ids to 1
 * and registers the provider under the "media" authority.
 */
package com.jalrevo.tumeng.activity;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The phone's gallery for the tests: MediaStore's "media" authority over JPEG files on the SD card. */
public class GalleryProvider extends ContentProvider {
	/** _id, bucket_id, bucket_display_name, _data, date_added; in the order added */
	private static final List<Object[]> rows = new ArrayList<Object[]>();

	/** Writes a solid width x height JPEG into the album's folder and adds it to the gallery; returns its path. */
	static String add(String album, int width, int height, long dateAdded) throws Exception {
		// Albums live under DCIM on the mounted card; mkdirs is harmless when the folder already
		// exists.
		File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/" + album);
		dir.mkdirs();
		// Files are named after the id they are about to get: p1.jpg, p2.jpg and so on.
		File file = new File(dir, "p" + (rows.size() + 1) + ".jpg");
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// An opaque mid-grey fill, so the JPEG has real pixels to encode.
		bitmap.eraseColor(0xFF808080);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		// The id is always the 1-based position in rows, and openFile relies on that. bucket_id is
		// the album's hashCode, so photos from one album share a bucket.
		rows.add(new Object[] { rows.size() + 1, album.hashCode(), album, file.getPath(), dateAdded });
		return file.getPath();
	}

	/** Empties the gallery and registers it with this test's ContentResolver. */
	static void install() {
		// Clearing matters because rows is static: without it, ids and file names would carry over
		// from an earlier test.
		rows.clear();
		Robolectric.setupContentProvider(GalleryProvider.class, "media");
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		List<Object[]> sorted = new ArrayList<Object[]>(rows);
		// Only the exact order string "date_added DESC" sorts newest first; any other order
		// returns rows in the order added. selection and args are ignored.
		if ("date_added DESC".equals(order)) {
			// Comparing b to a gives a descending order.
			sorted.sort((a, b) -> Long.compare((Long) b[4], (Long) a[4]));
		}
		List<String> columns = Arrays.asList("_id", "bucket_id", "bucket_display_name", "_data", "date_added");
		// The cursor has exactly the caller's columns, so a projection must be given and may name
		// only the five columns below.
		MatrixCursor cursor = new MatrixCursor(projection);
		for (Object[] row : sorted) {
			Object[] values = new Object[projection.length];
			for (int i = 0; i < projection.length; i++) {
				// Each requested column is looked up by name and its value copied from the stored
				// row.
				values[i] = row[columns.indexOf(projection[i])];
			}
			cursor.addRow(values);
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return "image/jpeg";
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		// The last path segment is the id, so for example a Uri ending in 5 opens the file of
		// rows.get(4).
		int id = Integer.parseInt(uri.getLastPathSegment());
		// The file is always opened read-only, whatever mode is requested.
		return ParcelFileDescriptor.open(new File((String) rows.get(id - 1)[3]), ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
