/*
 * Read-only holder for one top-level category and its child categories. channelName and img start
 * as empty strings rather than null, while children stays null until filled.
 */
package com.jalrevo.tumeng.bean;

import com.jalrevo.tumeng.data.IResponseData;

import java.util.ArrayList;

/**
 * 一级模板分类，由 Gson 填充
 */
public class FirstTypeBean implements IResponseData {
	private int id;
	private String channelName = "";
	private String img = "";
	private ArrayList<ChildrenTypeBean> children;

	public int getId() {
		return id;
	}

	public String getChannelName() {
		return channelName;
	}

	public String getImg() {
		return img;
	}

	public ArrayList<ChildrenTypeBean> getChildren() {
		return children;
	}
}
