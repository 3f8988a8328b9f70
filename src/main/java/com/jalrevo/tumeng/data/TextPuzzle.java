/*
 * Holds one text piece of a puzzle template, filled by PullImgParser from a textPuzzle element
 * inside textPuzzlePieces. Numeric fields with empty tags fall back to set values: align to 1,
 * type and maxCount to 0, font sizes to 0.0. Numeric fields without any tag keep Java's zero
 * defaults, including align. editable and isShadow become true only for the exact text "true".
 * frameRect and shadowOffset stay null unless their tags appear.
 */
package com.jalrevo.tumeng.data;

public class TextPuzzle {
	/**
	 * 3.文字拼图
	 */
	int type;// 0:普通文字1:自动排版文字
	String text = "";// 内容显示
	String format = "";// 格式(定义自动排版)
	String language = "";// 语言(定义自动排版)
	int align;// 对齐
	String caseString = "";// 大小写("no"、"lowercase"、"uppercase"、"capitalize")
	boolean editable = false;// 是否允许编辑
	String font = "";// 字体名称
	/**
	 * Non-numeric text in the maximumFontSize or minimumFontSize tag makes Float.parseFloat throw,
	 * which aborts the whole parse.
	 */
	float maximumFontSize; // 最大字号
	float minimumFontSize;// 最小字号
	String color = "";// 字体颜色
	/**
	 * The XML tag is named isShadow, while the accessors are isShadow() and setShadow().
	 */
	boolean isShadow = false; // 是否有阴影
	String shadowOffset; // 阴影偏移量
	String shadowColor = ""; // 阴影颜色
	/**
	 * Raw tag text, kept as an unparsed string like the other pieces' frameRect.
	 */
	String frameRect;// // 原点坐标
	int maxCount; // 最大数字

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public int getAlign() {
		return align;
	}

	public void setAlign(int align) {
		this.align = align;
	}

	public String getCaseString() {
		return caseString;
	}

	public void setCaseString(String caseString) {
		this.caseString = caseString;
	}

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public String getFont() {
		return font;
	}

	public void setFont(String font) {
		this.font = font;
	}

	public float getMaximumFontSize() {
		return maximumFontSize;
	}

	public void setMaximumFontSize(float maximumFontSize) {
		this.maximumFontSize = maximumFontSize;
	}

	public float getMinimumFontSize() {
		return minimumFontSize;
	}

	public void setMinimumFontSize(float minimumFontSize) {
		this.minimumFontSize = minimumFontSize;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public boolean isShadow() {
		return isShadow;
	}

	public void setShadow(boolean isShadow) {
		this.isShadow = isShadow;
	}

	public String getShadowOffset() {
		return shadowOffset;
	}

	public void setShadowOffset(String shadowOffset) {
		this.shadowOffset = shadowOffset;
	}

	public String getShadowColor() {
		return shadowColor;
	}

	public void setShadowColor(String shadowColor) {
		this.shadowColor = shadowColor;
	}

	public int getMaxCount() {
		return maxCount;
	}

	public void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
	}

	public String getFrameRect() {
		return frameRect;
	}

	public void setFrameRect(String frameRect) {
		this.frameRect = frameRect;
	}

}
