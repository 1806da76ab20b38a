package com.da.lon.wang.xlg.imgupload;

/**
 * 发布主题返回的信息
 * 
 */
public class TopicInfo {
	/**
	 * 主题ID
	 */
	public String	party_id;
}
