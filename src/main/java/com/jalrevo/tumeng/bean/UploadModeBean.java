/*
 * Reply carrying a list of UploadMode entries; the list starts as an empty ArrayList rather than
 * null.
 */
package com.jalrevo.tumeng.bean;

import java.util.ArrayList;
import java.util.List;

public class UploadModeBean extends Bean {
	private List<UploadMode> list = new ArrayList<UploadMode>();
	

	public List<UploadMode> getList() {
		return list;
	}

	public void setList(List<UploadMode> list) {
		this.list = list;
	}

	
}
