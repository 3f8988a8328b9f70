package com.jalrevo.tumeng.data;

/**
 * Http请求数据
 * 
 * 
 */
public class HttpRequestData extends RequestData
{
	// 请求地址
	private String requestUrl = "";

	/**
	 * 设置访问URL
	 * 
	 * @param requestUrl
	 */
	public void setRequestUrl(String requestUrl)
	{
		// Stored as given, so passing null replaces the empty-string default.
		this.requestUrl = requestUrl;
	}

	/**
	 * 获取访问URL地址
	 * 
	 * @return 返回访问URL地址 值
	 */
	public String getRequestUrl()
	{
		return requestUrl;
	}

}
