/*
 * Checks that a poster template is laid out at screen scale, whether it is a built-in asset (side
 * 0) or a copy under Setting.MODE_SAVE on the card (side 1). It also checks that its text pieces
 * are edited through the input bar, which commits on its button and undoes on the backdrop or
 * back. The content view holds one frame per piece, and the helpers read child i's first child as
 * that piece's image or text. assertPoster is the shared check for chun, so the asset and the card
 * copy must give the same layout.
 */
package com.jalrevo.tumeng.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrevo.tumeng.AppTest;
import com.jalrevo.tumeng.R;
import com.jalrevo.tumeng.common.Setting;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

// 1400x2008 px at density 2: free height 2008 - 88 = 1920; the larger ratio, 960 / 1920, gives scale 0.5
@Config(qualifiers = "w700dp-h1004dp-xhdpi")
public class SyntheticImgActivityTest extends AppTest {
	/**
	 * side picks the source: 0 opens the template from the app's assets, and 1 opens it from
	 * Setting.MODE_SAVE/<modeType>/<name>, as the card tests below set up.
	 */
	private static SyntheticImgActivity open(int side, String name) {
		Intent i = new Intent().putExtra("side", side).putExtra("fileName", name)
				.putExtra("modeType", "jierimoban");
		return Robolectric.buildActivity(SyntheticImgActivity.class, i).setup().get();
	}

	private static ViewGroup piece(SyntheticImgActivity a, int i) {
		return (ViewGroup) ((ViewGroup) a.findViewById(R.id.syntheticimg_content)).getChildAt(i);
	}

	private static TextView text(SyntheticImgActivity a, int i) {
		return (TextView) piece(a, i).getChildAt(0);
	}

	/**
	 * Compares x, y and width as one string so a failure shows all three at once.
	 */
	private static void assertFrame(ViewGroup piece, int x, int y, int w) {
		AbsoluteLayout.LayoutParams p = (AbsoluteLayout.LayoutParams) piece.getLayoutParams();
		assertEquals(x + "," + y + "," + w, p.x + "," + p.y + "," + p.width);
	}

	private static void assertPoster(SyntheticImgActivity a) {
		ViewGroup content = (ViewGroup) a.findViewById(R.id.syntheticimg_content);
		// These are screen pixels: the template's 960 px height at scale 0.5 gives 1920.
		assertEquals(1280, content.getLayoutParams().width);
		assertEquals(1920, content.getLayoutParams().height);
		assertEquals(0xFFF6E3C5, ((ColorDrawable) content.getBackground()).getColor());
		assertEquals(5, content.getChildCount());
		int[][] photos = { { 80, 120, 1120, 680 }, { 80, 840, 1120, 600 } };
		for (int i = 0; i < 2; i++) {
			assertFrame(piece(a, i + 1), photos[i][0], photos[i][1], photos[i][2]);
			// Each photo piece's mask is drawn at the size of its frame, for example 1120x680 for
			// the first.
			Bitmap mask = ((BitmapDrawable) ((ImageView) piece(a, i + 1).getChildAt(0)).getDrawable()).getBitmap();
			assertEquals(photos[i][2] + "x" + photos[i][3], mask.getWidth() + "x" + mask.getHeight());
		}
		assertFrame(piece(a, 3), 80, 1500, 1120);
		assertEquals("Happy Spring", text(a, 3).getText().toString());
		assertEquals(0xFFC62828, text(a, 3).getCurrentTextColor());
		// Masks off vertical gravity so only the template's horizontal alignment is compared.
		assertEquals(Gravity.CENTER_HORIZONTAL, text(a, 3).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
		// 48 px / 0.5 = 96 px = 48 dp, less 1
		assertEquals(47 * 2, text(a, 3).getTextSize(), 0.01);
		// A new TextView carries the default typeface, so inequality shows the template's font was
		// applied.
		assertNotEquals(new TextView(a).getTypeface(), text(a, 3).getTypeface());
		assertFrame(piece(a, 4), 80, 1720, 1120);
		// The date piece shows today's date; it is formatted here with the same pattern at test
		// time.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(a, 4).getText().toString());
		assertEquals(0xFF5D4037, text(a, 4).getCurrentTextColor());
		assertEquals(Gravity.RIGHT, text(a, 4).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
	}

	@Test
	public void builtInTemplateIsBuiltToScreen() {
		assertPoster(open(0, "chun"));
	}

	@Test
	public void downloadedTemplateOpensFromSdCard() throws Exception {
		// a downloaded copy of chun under another name, so it can only come from the card
		File dir = new File(Setting.MODE_SAVE + "/jierimoban/mine");
		dir.mkdirs();
		AssetManager assets = RuntimeEnvironment.getApplication().getAssets();
		// Lists the chun asset folder and copies each file flat into the card folder, so
		// assertPoster expects the built-in layout from it.
		for (String f : assets.list("poster/jierimoban/chun")) {
			try (InputStream in = assets.open("poster/jierimoban/chun/" + f)) {
				Files.copy(in, new File(dir, f).toPath());
			}
		}
		assertPoster(open(1, "mine"));
	}

	@Test
	public void pieceWithoutMaskAndEmptyOrLongTextsCanBeEdited() throws Exception {
		File dir = new File(Setting.MODE_SAVE + "/jierimoban/odd");
		dir.mkdirs();
		// A template for one text piece: %d sets the frame's y, %s sets the text, and maxCount 5
		// caps the edited length.
		String text = "<textPuzzle>\n<editable>true</editable>\n<color>#FF000000</color>\n<font>DejaVuSans</font>\n<minimumFontSize>32"
				+ "</minimumFontSize>\n<maxCount>5</maxCount>\n<frameRect>{0,%d,600,60}</frameRect>\n<text>%s</text>\n</textPuzzle>\n";
		// Writes a 640x960 template with one photo piece that has no mask entry, an empty text at
		// y 500 and an eight-character text at y 600.
		Files.writeString(new File(dir, "PuzzleInfo.xml").toPath(), "<puzzle>\n<width>640</width>\n<height>960</height>\n"
				+ "<photoPuzzlePieces>\n<photoPuzzle>\n<frameRect>{0,0,600,400}</frameRect>\n</photoPuzzle>\n"
				+ "</photoPuzzlePieces>\n<textPuzzlePieces>\n" + String.format(text, 500, "") + String.format(text, 600, "too long")
				+ "</textPuzzlePieces>\n</puzzle>");
		SyntheticImgActivity a = open(1, "odd");
		assertTrue(piece(a, 1).getChildAt(0) instanceof ImageView); // the photo piece without a mask
		assertTrue(piece(a, 2).isClickable()); // an empty text is edited through its frame
		piece(a, 2).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.input_bar).getVisibility());
		// Closes the input bar before the next tap, as the back test below also shows.
		a.onBackPressed();
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		text(a, 3).performClick(); // a text over its limit opens cut to the limit
		assertEquals("too l", ((EditText) a.findViewById(R.id.input_text)).getText().toString());
	}

	@Test
	public void editingTextKeepsOrRestoresIt() {
		SyntheticImgActivity a = open(0, "chun");
		View bar = a.findViewById(R.id.input_bar);
		EditText input = (EditText) a.findViewById(R.id.input_text);
		// Child 3 is the first text piece, read as the TextView inside its frame.
		TextView poster = text(a, 3);
		poster.performClick();
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.black_bg).getVisibility());
		assertEquals("Happy Spring", input.getText().toString());
		input.append("!"); // the 13th character is dropped
		assertEquals("Happy Spring", input.getText().toString());
		assertEquals("Happy Spring", poster.getText().toString());
		// Typing updates the poster live, before the input button confirms it.
		input.setText("Hi");
		assertEquals("Hi", poster.getText().toString());
		a.findViewById(R.id.input_button).performClick();
		assertEquals(View.GONE, bar.getVisibility());
		assertEquals("Hi", poster.getText().toString());

		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		poster.performClick();
		assertEquals("Hi", input.getText().toString());
		input.setText("Yo");
		assertEquals("Yo", poster.getText().toString());
		// Tapping the dark backdrop closes the bar and restores the text from before this edit,
		// Hi, dropping Yo.
		a.findViewById(R.id.black_bg).performClick();
		assertEquals(View.GONE, bar.getVisibility());
		assertEquals("Hi", poster.getText().toString());

		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		poster.performClick();
		input.setText("Zz");
		// Back acts like the backdrop: the edit is undone and the activity stays open.
		a.onBackPressed();
		assertEquals(View.GONE, bar.getVisibility());
		assertEquals("Hi", poster.getText().toString());
		assertFalse(a.isFinishing());
	}
}
