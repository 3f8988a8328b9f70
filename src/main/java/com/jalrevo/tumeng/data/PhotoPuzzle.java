/*
 * Holds one photo piece of a puzzle template, filled by PullImgParser from a photoPuzzle element
 * inside photoPuzzlePieces. The string fields start empty except frameRect, which stays null
 * unless a frameRect tag sets it. canReplace stays false unless its tag text is exactly "true".
 */
package com.jalrevo.tumeng.data;

public class PhotoPuzzle {
	/**
	 * 1.照片拼图
	 */
	String maskPath = "";// 蒙板名称
	String filterPath = "";// 滤镜名称
	String backgroundImagePath = "";// 背景图名称
	String backgroundImageInnerFrame = "";//背景图内框
	/**
	 * Holds the raw frameRect tag text, kept as an unparsed string.
	 */
	String frameRect;// 原点坐标
	boolean canReplace = false;//是否可以换图
	
	public boolean isCanReplace() {
		return canReplace;
	}

	public void setCanReplace(boolean canReplace) {
		this.canReplace = canReplace;
	}

	public String getMaskPath() {
		return maskPath;
	}

	public void setMaskPath(String maskPath) {
		this.maskPath = maskPath;
	}

	public String getFilterPath() {
		return filterPath;
	}

	public void setFilterPath(String filterPath) {
		this.filterPath = filterPath;
	}

	public String getBackgroundImagePath() {
		return backgroundImagePath;
	}

	public void setBackgroundImagePath(String backgroundImagePath) {
		this.backgroundImagePath = backgroundImagePath;
	}

	public String getFrameRect() {
		return frameRect;
	}

	public void setFrameRect(String frameRect) {
		this.frameRect = frameRect;
	}

	public String getBackgroundImageInnerFrame() {
		return backgroundImageInnerFrame;
	}

	public void setBackgroundImageInnerFrame(String backgroundImageInnerFrame) {
		this.backgroundImageInnerFrame = backgroundImageInnerFrame;
	}


}
