/*
 * Plain public fields that group an image name with an out URL and an out path.
 */
package com.jalrevo.tumeng.common;

public class ImageModel {
	public String image_name;
	public String out_image_url;
	public String out_image_path;
}
