/*
 * Follows the poster's save button from a picked photo and an edited text through to a JPEG on the
 * card, an upload and a share. It also checks the failure path when the upload cannot be stored.
 * The upload writes into the folder named by the upload.bucket.dir system property, so each test
 * points it at a temporary folder and the After method puts the old value back. The share is
 * checked only through log lines written under the WXAPI tag.
 */
package com.jalrevo.tumeng.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.jalrevo.tumeng.AppTest;
import com.jalrevo.tumeng.R;
import com.jalrevo.tumeng.common.Setting;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;

public class SyntheticImgShareTest extends AppTest {
	/**
	 * Read when the test instance is built, before poster() sets the property, so restoreBucket
	 * can put back the value the JVM had.
	 */
	private final String oldBucket = System.getProperty("upload.bucket.dir");

	@After
	public void restoreBucket() {
		// System.setProperty rejects a null value, so a property that was absent is cleared
		// instead.
		if (oldBucket == null) {
			System.clearProperty("upload.bucket.dir");
		} else {
			System.setProperty("upload.bucket.dir", oldBucket);
		}
	}

	// The built-in template on a phone whose SD card has its dcim folder; the bucket folder is bucket.
	private SyntheticImgActivity poster(File bucket) {
		System.setProperty("upload.bucket.dir", bucket.getPath());
		new File(Environment.getExternalStorageDirectory(), "dcim").mkdirs();
		Intent open = new Intent().putExtra("side", 0).putExtra("fileName", "chun")
				.putExtra("modeType", "jierimoban");
		return Robolectric.buildActivity(SyntheticImgActivity.class, open).setup().get();
	}

	@Test
	public void saveStoresUploadsAndSharesPoster() throws Exception {
		File bucket = Files.createTempDirectory("bucket").toFile();
		SyntheticImgActivity a = poster(bucket);
		ViewGroup content = (ViewGroup) a.findViewById(R.id.syntheticimg_content);
		// Pick a blue photo for the first piece
		File photo = new File(Environment.getExternalStorageDirectory(), "blue.jpg");
		Bitmap blue = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		blue.eraseColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(photo)) {
			blue.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		ViewGroup piece = (ViewGroup) content.getChildAt(1);
		piece.getChildAt(0).performClick();
		Intent pick = shadowOf(a).getNextStartedActivity();
		// Feeds the picker result straight back: path names the blue JPEG, and position 0 targets
		// the first photo piece.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK,
				new Intent().putExtra("path", photo.getPath()).putExtra("position", 0));
		// Edit the text through the input bar
		TextView text = (TextView) ((ViewGroup) content.getChildAt(3)).getChildAt(0);
		text.performClick();
		((TextView) a.findViewById(R.id.input_text)).setText("Hi");
		a.findViewById(R.id.input_button).performClick();
		assertEquals("Hi", text.getText().toString());

		Button save = (Button) a.findViewById(R.id.title_right);
		save.performClick();
		// Waits for the upload's success toast; the save toast must also have shown by then.
		waitFor(() -> ShadowToast.showedToast("上传成功,分享给微信好友吧"));
		assertTrue(ShadowToast.showedToast("保存成功"));
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("已上传100.0%", shadowOf(dialog).getMessage().toString());
		assertFalse(dialog.isShowing());
		// A successful upload leaves save disabled, while the failure test expects it enabled
		// again.
		assertFalse(save.isEnabled());

		File[] saved = new File(Setting.PICTURE_SAVE).listFiles();
		File[] uploaded = new File(bucket, "YOUR_BUCKET_NAME").listFiles();
		assertEquals(1, saved.length);
		assertEquals(1, uploaded.length);
		assertTrue(saved[0].getName().endsWith(".jpg"));
		String key = uploaded[0].getName();
		// The key is a run of digits followed by 32 hex characters, and the share URL below must
		// contain it.
		assertTrue(key, key.matches("\\d+[0-9a-f]{32}"));
		assertArrayEquals(Files.readAllBytes(saved[0].toPath()), Files.readAllBytes(uploaded[0].toPath()));
		// The JPEG is the poster at its on-screen size, with the picked photo in its piece
		Bitmap jpeg = BitmapFactory.decodeFile(saved[0].getPath());
		// The JPEG has the content view's laid-out size, so the piece's centre in view coordinates
		// is also its pixel in the file.
		assertEquals(content.getWidth(), jpeg.getWidth());
		assertEquals(content.getHeight(), jpeg.getHeight());
		int p = jpeg.getPixel(piece.getLeft() + piece.getWidth() / 2, piece.getTop() + piece.getHeight() / 2);
		// JPEG compression shifts colours, so the check allows a range instead of exact blue.
		assertTrue(Integer.toHexString(p), Color.blue(p) > 200 && Color.red(p) < 60);

		List<ShadowLog.LogItem> shares = ShadowLog.getLogsForTag("WXAPI");
		assertEquals(1, shares.size());
		String msg = shares.get(0).msg;
		// The spaces around the URL keep a longer key from matching, and the thumb size must be a
		// positive byte count.
		assertTrue(msg, msg.contains(" imageUrl=http://photos.example/" + key + " ")
				&& msg.matches(".* thumb=[1-9]\\d* bytes"));
	}

	@Test
	public void failedUploadReenablesButton() throws Exception {
		// A bucket folder that is a plain file: the upload cannot store the poster
		File bucket = File.createTempFile("bucket", ".file");
		SyntheticImgActivity a = poster(bucket);
		Button save = (Button) a.findViewById(R.id.title_right);
		save.performClick();
		waitFor(() -> ShadowToast.showedToast("上传失败"));
		assertTrue(ShadowToast.showedToast("保存成功"));
		// After a failed upload the button is enabled again and nothing is shared, though the JPEG
		// was still saved.
		assertTrue(save.isEnabled());
		assertFalse(ShadowToast.showedToast("上传成功,分享给微信好友吧"));
		assertTrue(ShadowLog.getLogsForTag("WXAPI").isEmpty());
	}
}
