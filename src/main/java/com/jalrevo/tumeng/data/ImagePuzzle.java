/*
 * Mutable holder for one image piece of a template: a type, an image path, a color and a frame
 * position kept as text.
 */
package com.jalrevo.tumeng.data;

/**
 * 2.素材拼图，由 PullImgParser 填充
 */
public class ImagePuzzle {
	int type;
	String imagePath = "";// 素材图片
	String weatherColor = "";
	/**
	 * Has no default and stays null until set, unlike the two strings above.
	 */
	String frameRect;// 原点坐标

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getWeatherColor() {
		return weatherColor;
	}

	public void setWeatherColor(String weatherColor) {
		this.weatherColor = weatherColor;
	}

	public String getFrameRect() {
		return frameRect;
	}

	public void setFrameRect(String frameRect) {
		this.frameRect = frameRect;
	}
}
