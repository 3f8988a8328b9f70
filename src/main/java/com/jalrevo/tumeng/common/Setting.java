/*
 * Static global state read across the app: screen size and folder paths.
 */
package com.jalrevo.tumeng.common;

/**
 * 全局设置：屏幕尺寸和各类文件的存放路径，由 JalrevoApplication.startProgram 赋值
 */
public class Setting {
	/**
	 * Zero until assigned. BitmapTool.getBitmap treats a zero bound as 1, so decoding before these
	 * are set shrinks images to about one pixel.
	 */
	public static int DISPLAY_WIDTH;
	public static int DISPLAY_HEIGHT;
	public static int STATUS_BAR_HEIGHT;

	/**
	 * Null until assigned. CommonUtil skips null paths.
	 */
	public static String PICTURE_TEMP;
	public static String PICTURE_PATH;
	public static String PICTURE_SAVE;
	public static String APK_SAVE;
	public static String ADV_PICTURE_SAVE;
	public static String MODE_SAVE;
	public static String POST_PICTURE_TEMP;
	public static String REPLY_PICTURE_TEMP;
	public static String SMALL_PICTURE_TEMP;
	public static String POST_PHOTO_TEMP;
	public static String POST_PHOTO_PATH;

	/** 注册服务器地址，可由系统属性 register.host 指定 */
	public static String REGISTER_HOST = System.getProperty("register.host", "203.0.113.1");
}
