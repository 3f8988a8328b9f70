/*
 * A category entry that can be passed between Android components as a Parcelable. writeToParcel
 * writes the eleven fields in one fixed order and CREATOR reads them back in exactly that order
 * with matching types, so adding, removing or moving a field means changing both lists together.
 */
package com.jalrevo.tumeng.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalrevo.tumeng.data.IResponseData;

public class ChildrenTypeBean implements IResponseData,Parcelable{
	/**
	 * Fields default to an empty string or -1 (obj1 to 0), so a bean built without data, or with
	 * keys absent from the reply, holds these values rather than null.
	 */
	private String channelName = "";
	private String checked = "";
	private String childrennum = "";
	private int id = -1;
	private String img = "";
	private String myname = "";
	private int parentid = -1;
	private int priority = -1;
	private String state = "";
	private int stausValidOrNot = -1;
	private int obj1 = 0;
	
	public String getChannelName() {
		return channelName;
	}
	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}
	public String getChecked() {
		return checked;
	}
	public void setChecked(String checked) {
		this.checked = checked;
	}
	public String getChildrennum() {
		return childrennum;
	}
	public void setChildrennum(String childrennum) {
		this.childrennum = childrennum;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public String getMyname() {
		return myname;
	}
	public void setMyname(String myname) {
		this.myname = myname;
	}
	public int getParentid() {
		return parentid;
	}
	public void setParentid(int parentid) {
		this.parentid = parentid;
	}
	public int getPriority() {
		return priority;
	}
	public void setPriority(int priority) {
		this.priority = priority;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public int getStausValidOrNot() {
		return stausValidOrNot;
	}
	public void setStausValidOrNot(int stausValidOrNot) {
		this.stausValidOrNot = stausValidOrNot;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(channelName);
		dest.writeString(checked);
		dest.writeString(childrennum);
		dest.writeInt(id);
		dest.writeString(img);
		dest.writeString(myname);
		dest.writeInt(parentid);
		dest.writeInt(priority);
		dest.writeString(state);
		dest.writeInt(stausValidOrNot);
		dest.writeInt(obj1);
	}
    
	/**
	 * Android looks up this static field by the exact name CREATOR to rebuild the bean on the
	 * receiving side.
	 */
	public static final Parcelable.Creator<ChildrenTypeBean> CREATOR = new Parcelable.Creator<ChildrenTypeBean>() {

		@Override
		public ChildrenTypeBean[] newArray(int size) {
			return new ChildrenTypeBean[size];
		}

		@Override
		public ChildrenTypeBean createFromParcel(Parcel source) {
			// Reads follow the write order: strings and ints interleave exactly as in
			// writeToParcel, and obj1 comes last.
			ChildrenTypeBean bean=new ChildrenTypeBean();
			bean.channelName=source.readString();
			bean.checked=source.readString();
			bean.childrennum=source.readString();
			bean.id=source.readInt();
			bean.img=source.readString();
			bean.myname=source.readString();
			bean.parentid=source.readInt();
			bean.priority=source.readInt();
			bean.state=source.readString();
			bean.stausValidOrNot=source.readInt();
			bean.obj1=source.readInt();
			return bean;
		}
	};
	public int getObj1() {
		return obj1;
	}
	public void setObj1(int obj1) {
		this.obj1 = obj1;
	}
	
}
