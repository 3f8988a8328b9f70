/*
 * Mutable holder for one template: identifiers, a name and icon, the canvas width and height,
 * counts, background settings and three lists of pieces. The lists start empty rather than null,
 * so callers can add pieces directly. The setters replace a whole list with the one given, which
 * may be null. All other object fields start as null and the numbers start at zero.
 */
package com.jalrevo.tumeng.data;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个模板（PuzzleInfo.xml），由 PullImgParser 填充
 */
public class ImgInfo {
	int resId;
	int version;
	String name;
	String iconPath;
	int width;
	int height;
	/**
	 * Stored separately. Nothing here keeps photoAmount equal to the size of photoPuzzlePieces, or
	 * formatAmount equal to the size of any list.
	 */
	int photoAmount;
	int formatAmount;
	String backgroundColor;
	String backgroundImagePath;
	String backgroundTile;
	List<PhotoPuzzle> photoPuzzlePieces = new ArrayList<PhotoPuzzle>();
	List<ImagePuzzle> imagePuzzlePieces = new ArrayList<ImagePuzzle>();
	List<TextPuzzle> textPuzzlePieces = new ArrayList<TextPuzzle>();

	public int getResId() {
		return resId;
	}

	public void setResId(int resId) {
		this.resId = resId;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIconPath() {
		return iconPath;
	}

	public void setIconPath(String iconPath) {
		this.iconPath = iconPath;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getPhotoAmount() {
		return photoAmount;
	}

	public void setPhotoAmount(int photoAmount) {
		this.photoAmount = photoAmount;
	}

	public int getFormatAmount() {
		return formatAmount;
	}

	public void setFormatAmount(int formatAmount) {
		this.formatAmount = formatAmount;
	}

	public String getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(String backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public String getBackgroundImagePath() {
		return backgroundImagePath;
	}

	public void setBackgroundImagePath(String backgroundImagePath) {
		this.backgroundImagePath = backgroundImagePath;
	}

	public String getBackgroundTile() {
		return backgroundTile;
	}

	public void setBackgroundTile(String backgroundTile) {
		this.backgroundTile = backgroundTile;
	}

	public List<PhotoPuzzle> getPhotoPuzzlePieces() {
		// Returns the live list, so changes made through it change this ImgInfo.
		return photoPuzzlePieces;
	}

	public void setPhotoPuzzlePieces(List<PhotoPuzzle> photoPuzzlePieces) {
		this.photoPuzzlePieces = photoPuzzlePieces;
	}

	public List<ImagePuzzle> getImagePuzzlePieces() {
		return imagePuzzlePieces;
	}

	public void setImagePuzzlePieces(List<ImagePuzzle> imagePuzzlePieces) {
		this.imagePuzzlePieces = imagePuzzlePieces;
	}

	public List<TextPuzzle> getTextPuzzlePieces() {
		return textPuzzlePieces;
	}

	public void setTextPuzzlePieces(List<TextPuzzle> textPuzzlePieces) {
		this.textPuzzlePieces = textPuzzlePieces;
	}
}
