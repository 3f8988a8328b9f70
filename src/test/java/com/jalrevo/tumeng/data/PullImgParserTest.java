package com.jalrevo.tumeng.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalrevo.tumeng.AppTest;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

public class PullImgParserTest extends AppTest {
	private static ImgInfo parse(String body) throws Exception {
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<puzzle>\n" + body + "\n</puzzle>";
		return new PullImgParser().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
	}

	@Test
	public void emptyTagsTakeDefaultsAndSharedTagsFollowTheirSection() throws Exception {
		ImgInfo info = parse("<resId></resId>\n<width></width>\n<height></height>\n"
				+ "<photoAmount></photoAmount>\n<backgroundImagePath>bg.png</backgroundImagePath>\n"
				+ "<frameRect>{9,9,9,9}</frameRect>\n"
				+ "<photoPuzzlePieces>\n<photoPuzzle>\n<backgroundImagePath>p1.png</backgroundImagePath>\n"
				+ "<canReplace>yes</canReplace>\n<frameRectArray>\n<frameRect>{1,2,3,4}</frameRect>\n</frameRectArray>\n"
				+ "</photoPuzzle>\n<photoPuzzle>\n<canReplace>true</canReplace>\n<frameRect>{5,6,7,8}</frameRect>\n"
				+ "</photoPuzzle>\n</photoPuzzlePieces>\n"
				+ "<imagePuzzlePieces>\n<imagePuzzle>\n<type></type>\n<backgroundImagePath>i.png</backgroundImagePath>\n"
				+ "<frameRect>{0,0,1,1}</frameRect>\n</imagePuzzle>\n</imagePuzzlePieces>\n"
				+ "<textPuzzlePieces>\n<textPuzzle>\n<type>2</type>\n<text>a</text>\n<align></align>\n"
				+ "<maxCount></maxCount>\n<minimumFontSize></minimumFontSize>\n<frameRect>{3,3,3,3}</frameRect>\n"
				+ "</textPuzzle>\n<textPuzzle>\n<text>b</text>\n<align>0</align>\n</textPuzzle>\n</textPuzzlePieces>");
		assertEquals(0, info.getResId());
		assertEquals(700, info.getWidth());
		assertEquals(1200, info.getHeight());
		assertEquals(1, info.getPhotoAmount());
		assertEquals("bg.png", info.getBackgroundImagePath());

		PhotoPuzzle p1 = info.getPhotoPuzzlePieces().get(0), p2 = info.getPhotoPuzzlePieces().get(1);
		assertEquals(2, info.getPhotoPuzzlePieces().size());
		assertEquals("p1.png", p1.getBackgroundImagePath());
		assertEquals("{1,2,3,4}", p1.getFrameRect());
		assertFalse(p1.isCanReplace());
		assertEquals("{5,6,7,8}", p2.getFrameRect());
		assertTrue(p2.isCanReplace());

		ImagePuzzle img = info.getImagePuzzlePieces().get(0);
		assertEquals(0, img.getType());
		assertEquals("{0,0,1,1}", img.getFrameRect());

		TextPuzzle t1 = info.getTextPuzzlePieces().get(0), t2 = info.getTextPuzzlePieces().get(1);
		assertEquals("a", t1.getText());
		assertEquals(2, t1.getType());
		assertEquals(1, t1.getAlign());
		assertEquals(0, t1.getMaxCount());
		assertEquals(0f, t1.getMinimumFontSize(), 0f);
		assertEquals("{3,3,3,3}", t1.getFrameRect());
		assertEquals("b", t2.getText());
		assertEquals(0, t2.getAlign());

		// a template without piece sections still gives empty piece lists
		ImgInfo bare = parse("<width>10</width>");
		assertEquals(10, bare.getWidth());
		assertTrue(bare.getPhotoPuzzlePieces().isEmpty());
		assertTrue(bare.getTextPuzzlePieces().isEmpty());
	}

	@Test
	public void pieceFieldsRightAfterTheirStartTagsAreKept() throws Exception {
		ImgInfo info = parse("<photoPuzzlePieces><photoPuzzle><maskPath>m.png</maskPath><frameRectArray>"
				+ "<frameRect>{1,2,3,4}</frameRect></frameRectArray></photoPuzzle></photoPuzzlePieces>"
				+ "<textPuzzlePieces><textPuzzle><text>t</text></textPuzzle></textPuzzlePieces>");
		assertEquals("m.png", info.getPhotoPuzzlePieces().get(0).getMaskPath());
		assertEquals("{1,2,3,4}", info.getPhotoPuzzlePieces().get(0).getFrameRect());
		assertEquals("t", info.getTextPuzzlePieces().get(0).getText());
	}
}
