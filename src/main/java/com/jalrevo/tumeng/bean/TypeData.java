/*
 * Payload holding a list of FirstTypeBean entries; the list stays null until set, unlike defaults
 * elsewhere.
 */
package com.jalrevo.tumeng.bean;

import com.jalrevo.tumeng.data.IResponseData;

import java.util.List;

public class TypeData implements IResponseData {
	private List<FirstTypeBean> list;

	public List<FirstTypeBean> getList() {
		return list;
	}

	public void setList(List<FirstTypeBean> list) {
		this.list = list;
	}
}
