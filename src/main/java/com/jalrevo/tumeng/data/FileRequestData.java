/*
 * A download request whose constructor sets both connect and read timeouts to 30000.
 */
package com.jalrevo.tumeng.data;

public class FileRequestData extends DownloadRequestData
{

	public FileRequestData()
	{
		super();
		setConnectTimeout(30000);
		setReadTimeout(30000);
	}
}
