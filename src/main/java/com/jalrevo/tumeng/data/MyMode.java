/*
 * ORMLite entity stored in MYMODE_TABLE and handled by MyModeDao, which can also be passed between
 * Android components as a Parcelable or Serializable. The database generates Id on insert, the
 * string columns default to empty, and side defaults to 0. The order of writes in writeToParcel
 * must match the order of reads in CREATOR, field for field.
 */
package com.jalrevo.tumeng.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.jalrevo.tumeng.dao.MyModeDao;

import java.io.Serializable;

@DatabaseTable(daoClass = MyModeDao.class, tableName = "MYMODE_TABLE")
public class MyMode implements Parcelable, Serializable {

	/**
	 * Changing this value makes instances serialized before the change fail to deserialize.
	 */
	private static final long serialVersionUID = 1231231231L;

	/**
	 * ORMLite assigns this value when the row is created and writes it back into the object, so
	 * new rows should leave it at 0.
	 */
	@DatabaseField(generatedId = true)
	private long Id;

	@DatabaseField
	private String coverUrl = ""; // 封面图片

	@DatabaseField
	private String fileName = ""; // 数据文件

	@DatabaseField
	private String modeName = ""; // 模板文件全名

	@DatabaseField
	private String modeType = ""; // 后缀名
	
	@DatabaseField
	private int side = 0; // 正反面

	public MyMode() {

	}

	@Override
	public int describeContents() {
		// Returns 0 because the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes Id, coverUrl, fileName, modeName, modeType, then side. Reordering this list
		// without reordering createFromParcel shifts every later value into the wrong field.
		dest.writeLong(this.Id);
		dest.writeString(this.coverUrl);
		dest.writeString(this.fileName);
		dest.writeString(this.modeName);
		dest.writeString(this.modeType);
		dest.writeInt(this.side);
	}

	/**
	 * Android locates this public static field by the exact name CREATOR when it rebuilds a MyMode
	 * from a Parcel.
	 */
	public static final Parcelable.Creator<MyMode> CREATOR = new Creator<MyMode>() {
		@Override
		public MyMode[] newArray(int size) {
			return new MyMode[size];
		}

		@Override
		public MyMode createFromParcel(Parcel source) {
			MyMode data = new MyMode();
			data.Id = source.readLong();
			data.coverUrl = source.readString();
			data.fileName = source.readString();
			data.modeName = source.readString();
			data.modeType = source.readString();
			data.side = source.readInt();
			return data;
		}

	};

	public static Parcelable.Creator<MyMode> getCreator() {
		return CREATOR;
	}

	public long getId() {
		return Id;
	}

	public void setId(long id) {
		Id = id;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getModeType() {
		return modeType;
	}

	public void setModeType(String modeType) {
		this.modeType = modeType;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getModeName() {
		return modeName;
	}

	public void setModeName(String modeName) {
		this.modeName = modeName;
	}

	public int getSide() {
		return side;
	}

	public void setSide(int side) {
		this.side = side;
	}
}
