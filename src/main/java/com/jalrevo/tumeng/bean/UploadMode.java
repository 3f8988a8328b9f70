/*
 * Holds one online template's server fields together with the app's download state for it. Only
 * the state fields have setters, so img1 and ufile have no setter in this class.
 */
package com.jalrevo.tumeng.bean;

import com.jalrevo.tumeng.data.DownLoaderTask;

/**
 * 在线模板：img1、ufile 来自服务端，其余为下载状态
 */
public class UploadMode {
	private String img1 = "";
	private String ufile = "";
	private String fileName = "";
	private boolean upLoad = false;
	private int flag = 0;
	/**
	 * Starts at 0, and setPercent stores any value without a range check.
	 */
	private float percent = 0;
	/**
	 * The DownLoaderTask tied to this item, which stays null until setImgThread is called.
	 */
	private DownLoaderTask imgThread;

	public String getImg1() {
		return img1;
	}

	public String getUfile() {
		return ufile;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public boolean isUpLoad() {
		return upLoad;
	}

	public void setUpLoad(boolean upLoad) {
		this.upLoad = upLoad;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public float getPercent() {
		return percent;
	}

	public void setPercent(float percent) {
		this.percent = percent;
	}

	public DownLoaderTask getImgThread() {
		return imgThread;
	}

	public void setImgThread(DownLoaderTask imgThread) {
		this.imgThread = imgThread;
	}
}
