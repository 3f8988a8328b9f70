/*
 * Reads template XML with Android's pull parser and returns one ImgInfo holding the top-level
 * settings plus lists of photo, image and text pieces. For each kind, the loop keeps a current
 * piece and a current list. A piece's start tag creates the piece, its child tags fill it, its end
 * tag appends it to the list, and the section's end tag hands the list to ImgInfo. A leaf value is
 * read by stepping once from its start tag to the following text event.
 */
package com.jalrevo.tumeng.data;

import android.util.Xml;

import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

/**
 * Builds an ImgInfo from template XML in one pass. Shared tag names (backgroundImagePath,
 * frameRect, type) are routed by dataType, which a section's start tag sets and its end tag resets
 * to 0. A section or piece start tag reads nothing more, so its first child may follow it directly.
 */
public class PullImgParser implements ImgParser {

	
	/**
	 * NumberFormatException from a non-numeric value such as width "abc" propagates out of this
	 * method, as do errors from the pull parser.
	 */
	@Override
	public ImgInfo parse(InputStream is) throws Exception {
		ImgInfo imgInfo = null;
		PhotoPuzzle photoPuzzle = null;
		ImagePuzzle imagePuzzle = null;
		TextPuzzle textPuzzle = null;
		List<PhotoPuzzle> photoPuzzlePieces = null;
		List<ImagePuzzle> imagePuzzlePieces = null;
		List<TextPuzzle> textPuzzlePieces = null;
		
		int dataType = 0;//0:ImgInfo 1:照片拼图数组2:素材拼图数组3:文字拼图数组
		
		XmlPullParser parser = Xml.newPullParser();
		// Right after setInput the event is START_DOCUMENT, so the first iteration creates imgInfo
		// before any tag is handled.
		parser.setInput(is, "UTF-8");
		int eventType = parser.getEventType();
		while(eventType != XmlPullParser.END_DOCUMENT)
		{
			switch(eventType)
			{
			case XmlPullParser.START_DOCUMENT:
				
				imgInfo = new ImgInfo();
				photoPuzzle = null;
				imagePuzzle = null;
				textPuzzle = null;
				photoPuzzlePieces = null;
				imagePuzzlePieces = null;
				// The text list is created up front and replaced again by the textPuzzlePieces
				// start tag. Photo and image pieces need their section tag first, since their
				// lists start as null.
				textPuzzlePieces = new ArrayList<TextPuzzle>();
				
				dataType = 0;
				
				break;
			case XmlPullParser.START_TAG:
				
				// The root element carries no value and needs no state change.
				if(parser.getName().equals("puzzle"))
				{
				}
				else if(parser.getName().equals("resId"))
				{
					// For an empty element, next() lands on the END_TAG instead of text. getText()
					// is then null, which is why the null checks and defaults exist. The loop's
					// next() then skips past it, which does no harm because the END_TAG branch
					// handles only section and piece names.
					parser.next();
					// Empty or missing text falls back to "0", so an empty resId gives 0 and "12"
					// gives 12.
					imgInfo.setResId(Integer.parseInt(parser.getText() != null && !"".equals(parser.getText())?parser.getText():"0"));
				}
				else if(parser.getName().equals("version"))
				{
					parser.next();
					imgInfo.setVersion(Integer.parseInt(parser.getText() != null && !"".equals(parser.getText())?parser.getText():"0"));
				}
				else if(parser.getName().equals("name"))
				{
					parser.next();
					imgInfo.setName(parser.getText());
				}
				else if(parser.getName().equals("iconPath"))
				{
					parser.next();
					imgInfo.setIconPath(parser.getText());
				}
				else if(parser.getName().equals("width"))
				{
					parser.next();
					// An empty width becomes 700, and the next branch turns an empty height into
					// 1200.
					imgInfo.setWidth(Integer.parseInt(parser.getText() != null && !"".equals(parser.getText())?parser.getText():"700"));
				}
				else if(parser.getName().equals("height"))
				{
					parser.next();
					imgInfo.setHeight(Integer.parseInt(parser.getText() != null && !"".equals(parser.getText())?parser.getText():"1200"));
				}
				else if(parser.getName().equals("photoAmount"))
				{
					parser.next();
					// An empty photoAmount or formatAmount becomes 1.
					imgInfo.setPhotoAmount(Integer.parseInt(parser.getText() != null && !"".equals(parser.getText())?parser.getText():"1"));
				}
				else if(parser.getName().equals("formatAmount"))
				{
					parser.next();
					imgInfo.setFormatAmount(Integer.parseInt(parser.getText() != null && !"".equals(parser.getText())?parser.getText():"1"));
				}
				else if(parser.getName().equals("backgroundColor"))
				{
					parser.next();
					imgInfo.setBackgroundColor(parser.getText());
				}
				else if(parser.getName().equals("backgroundImagePath"))
				{
					parser.next();
					// Inside photoPuzzlePieces (dataType 1) this sets the current photo piece. At
					// top level it sets ImgInfo. In image or text sections it is read and dropped.
					if(dataType == 0)
						imgInfo.setBackgroundImagePath(parser.getText());
					else if(dataType == 1)
						photoPuzzle.setBackgroundImagePath(parser.getText());
				}
				else if(parser.getName().equals("backgroundTile"))
				{
					parser.next();
					imgInfo.setBackgroundTile(parser.getText());
				}
				else if(parser.getName().equals("photoPuzzlePieces"))
				{
					// A fresh list replaces any earlier one, so a second photoPuzzlePieces section
					// hands ImgInfo only its own pieces when it closes.
					dataType = 1;
					photoPuzzlePieces = new ArrayList<PhotoPuzzle>();
				}
				else if(parser.getName().equals("photoPuzzle"))
				{
					// Each piece gets a new object, so fields without tags keep PhotoPuzzle's
					// defaults rather than values from the previous piece.
					photoPuzzle = new PhotoPuzzle();
				}
				else if(parser.getName().equals("maskPath"))
				{
					parser.next();
					// maskPath, canReplace and filterPath write to the current photo piece, so
					// they must appear after a photoPuzzle start tag.
					photoPuzzle.setMaskPath(parser.getText());
				}
				else if(parser.getName().equals("canReplace"))
				{
					parser.next();
					// The match is case-sensitive, so "True" or "1" gives false.
					photoPuzzle.setCanReplace(parser.getText() != null && "true".equals(parser.getText()));
				}
				else if(parser.getName().equals("filterPath"))
				{
					parser.next();
					photoPuzzle.setFilterPath(parser.getText());
				}
				else if(parser.getName().equals("frameRectArray"))
				{
				}
				else if(parser.getName().equals("frameRect"))
				{
					parser.next();
					// At top level (dataType 0) the frameRect text is read and ignored.
					if(dataType == 1)
						photoPuzzle.setFrameRect(parser.getText());
					else if(dataType == 2)
						imagePuzzle.setFrameRect(parser.getText());
					else if(dataType == 3)
						textPuzzle.setFrameRect(parser.getText());
				}
				else if(parser.getName().equals("imagePuzzlePieces"))
				{
					dataType = 2;
					imagePuzzlePieces = new ArrayList<ImagePuzzle>();
				}
				else if(parser.getName().equals("imagePuzzle"))
				{
					imagePuzzle = new ImagePuzzle();
				}
				else if(parser.getName().equals("imagePath"))
				{
					parser.next();
					// imagePath and weatherColor write to the current image piece, so they must
					// follow an imagePuzzle start tag.
					imagePuzzle.setImagePath(parser.getText());
				}
				else if(parser.getName().equals("weatherColor"))
				{
					parser.next();
					imagePuzzle.setWeatherColor(parser.getText());
				}
				else if(parser.getName().equals("textPuzzlePieces"))
				{
					dataType = 3;
					textPuzzlePieces = new ArrayList<TextPuzzle>();
				}
				else if(parser.getName().equals("textPuzzle"))
				{
					textPuzzle = new TextPuzzle();
				}
				else if(parser.getName().equals("type"))
				{
					parser.next();
					// An empty type becomes 0. A type tag at top level or in a photo section is
					// ignored.
					if(dataType == 2)
						imagePuzzle.setType(Integer.parseInt(parser.getText() != null && !"".equals(parser.getText())?parser.getText():"0"));
					else if(dataType == 3)
						textPuzzle.setType(Integer.parseInt(parser.getText() != null && !"".equals(parser.getText())?parser.getText():"0"));
				}
				else if(parser.getName().equals("text"))
				{
					parser.next();
					textPuzzle.setText(parser.getText());
				}
				else if(parser.getName().equals("format"))
				{
					parser.next();
					textPuzzle.setFormat(parser.getText());
				}
				else if(parser.getName().equals("language"))
				{
					parser.next();
					textPuzzle.setLanguage(parser.getText());
				}
				else if(parser.getName().equals("align"))
				{
					parser.next();
					// An empty align becomes 1, while a text piece with no align tag keeps
					// TextPuzzle's default of 0.
					textPuzzle.setAlign(Integer.parseInt(parser.getText() != null && !"".equals(parser.getText())?parser.getText():"1"));
				}
				else if(parser.getName().equals("caseString"))
				{
					parser.next();
					textPuzzle.setCaseString(parser.getText());
				}
				else if(parser.getName().equals("editable"))
				{
					parser.next();
					// Only the exact text "true" enables editing, and the isShadow branch below
					// uses the same rule.
					textPuzzle.setEditable(parser.getText() != null && "true".equals(parser.getText()));
				}
				else if(parser.getName().equals("font"))
				{
					parser.next();
					textPuzzle.setFont(parser.getText());
				}
				else if(parser.getName().equals("maximumFontSize"))
				{
					parser.next();
					// Font sizes fall back to 0.0 when empty and are parsed as floats, so "12.5"
					// gives 12.5f.
					textPuzzle.setMaximumFontSize(Float.parseFloat(parser.getText() != null && !"".equals(parser.getText())?parser.getText():"0.0"));
				}
				else if(parser.getName().equals("minimumFontSize"))
				{
					parser.next();
					textPuzzle.setMinimumFontSize(Float.parseFloat(parser.getText() != null && !"".equals(parser.getText())?parser.getText():"0.0"));
				}
				else if(parser.getName().equals("color"))
				{
					parser.next();
					textPuzzle.setColor(parser.getText());
				}
				else if(parser.getName().equals("isShadow"))
				{
					parser.next();
					textPuzzle.setShadow(parser.getText() != null && "true".equals(parser.getText()));
				}
				else if(parser.getName().equals("shadowOffset"))
				{
					parser.next();
					textPuzzle.setShadowOffset(parser.getText());
				}
				else if(parser.getName().equals("shadowColor"))
				{
					parser.next();
					textPuzzle.setShadowColor(parser.getText());
				}
				else if(parser.getName().equals("maxCount"))
				{
					parser.next();
					// An empty maxCount becomes 0.
					textPuzzle.setMaxCount(Integer.parseInt(parser.getText() != null && !"".equals(parser.getText())?parser.getText():"0"));
				}
				
				break;
			case XmlPullParser.END_TAG:
				if(parser.getName().equals("photoPuzzlePieces"))
				{
					// Closing the section resets routing to top level and is the only point where
					// ImgInfo receives the list.
					dataType = 0;
					imgInfo.setPhotoPuzzlePieces(photoPuzzlePieces);
				}
				else if(parser.getName().equals("photoPuzzle"))
				{
					// The piece is appended by reference, and the next photoPuzzle start tag
					// creates a new object instead of reusing this one.
					photoPuzzlePieces.add(photoPuzzle);
				}
				else if(parser.getName().equals("imagePuzzlePieces"))
				{
					dataType = 0;
					imgInfo.setImagePuzzlePieces(imagePuzzlePieces);
				}
				else if(parser.getName().equals("imagePuzzle"))
				{
					imagePuzzlePieces.add(imagePuzzle);
				}
				else if(parser.getName().equals("textPuzzlePieces"))
				{
					dataType = 0;
					imgInfo.setTextPuzzlePieces(textPuzzlePieces);
				}
				else if(parser.getName().equals("textPuzzle"))
				{
					textPuzzlePieces.add(textPuzzle);
				}
				break;
			}
			
			// Advances to the next event. For a leaf tag whose text was just read, this moves onto
			// its closing tag.
			eventType = parser.next();
		}
		
		return imgInfo;
	}

	@Override
	public String serialize(ImgInfo imgInfos) throws Exception {
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		serializer.setOutput(writer);
		
		serializer.startDocument("UTF-8", true);
		
		serializer.endDocument();
		
		return writer.toString();
	}

}
