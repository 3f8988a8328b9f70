/*
 * Holds connect and read timeouts for a request. Both stay 0 until set.
 */
package com.jalrevo.tumeng.data;

/**
 * 请求数据：连接和读取超时（毫秒）
 */
public class RequestData implements IRequestData
{
	private int connectTimeout;
	private int readTimeout;

	public void setConnectTimeout(int connectTimeout)
	{
		this.connectTimeout = connectTimeout;
	}

	public void setReadTimeout(int readTimeout)
	{
		this.readTimeout = readTimeout;
	}
}
