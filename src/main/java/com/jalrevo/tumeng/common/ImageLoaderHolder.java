/*
 * Plain holder that pairs an image URL and a cache file name with the ImageView to fill and a list
 * position.
 */
package com.jalrevo.tumeng.common;

import android.widget.ImageView;

public class ImageLoaderHolder {
	private String imageUrl;
	/**
	 * The file name under Setting.PICTURE_PATH that ImageLoader checks before downloading.
	 */
	private String imageName;
	private ImageView imageView;
	private int position;

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getImageName() {
		return imageName;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	public ImageView getImageView() {
		return imageView;
	}

	public void setImageView(ImageView imageView) {
		this.imageView = imageView;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}
}
