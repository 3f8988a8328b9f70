package com.jalrevo.tumeng.data;

import java.io.InputStream;

/**
 * 模板解析器
 * 
 */
public interface ImgParser
{
	/**
	 * 反序列化
	 * @throws Exception 
	 */
	public ImgInfo parse(InputStream is) throws Exception;
	
	
	/**
	 * 序列化
	 * @param imgInfo
	 * @return 
	 * @throws Exception 
	 */
	public String serialize(ImgInfo imgInfo) throws Exception;
}
