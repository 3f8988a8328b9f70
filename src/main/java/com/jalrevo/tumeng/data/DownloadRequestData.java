/*
 * Adds two file paths to HTTP request data: a final save path and a temporary path. Both are null
 * until they are set.
 */
package com.jalrevo.tumeng.data;

public class DownloadRequestData extends HttpRequestData
{
	private String saveFilePath;
	private String tempFilePath;

	public String getSaveFilePath()
	{
		return saveFilePath;
	}

	public void setSaveFilePath(String saveFilePath)
	{
		this.saveFilePath = saveFilePath;
	}

	public String getTempFilePath()
	{
		return tempFilePath;
	}

	public void setTempFilePath(String tempFilePath)
	{
		this.tempFilePath = tempFilePath;
	}

}
