package com.da.lon.wang.xlg.imgupload;

/**
 * 回复页面表单信息
 * 
 */
public class ReplayInfo {
	/**
	 * 主题ID
	 */
	public String	topic_id;
	/**
	 * 回复者名称
	 */
	public String	comment_name;
	/**
	 * 会员ID
	 */
	public String	member_id;
}
