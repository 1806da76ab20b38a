/*
 * Holds only shared static constants: intent action strings, integer codes for messages and page
 * states, check results and list load modes. The class has no instance members.
 */
package com.galritra;

public class MainActivity {
	public static final int TAB = 0;

	/**
	 * The action strings have distinct values, so code that matches on the exact string can tell
	 * the actions apart.
	 */
	public static final String SWITCH_LANGUAGE_ACTION = "com.galritra.galritra_switch_language_action";//切换语言action
	public static final String ROOM_BE_DELETED_ACTION = "com.galritra.galritra_room_be_deleted_action";//房间被删除action
	public static final String BE_KICKED_ACTION = "com.galritra.galritra_be_kicked_action";//被踢出action
	public static final String BE_DELETED_FROOM_ROOMACTION = "com.galritra.galritra_room_be_deleted_from_room_action";//自己所在房间被删除action
	public static final String INVITED_USER_INTO_ROOM_ACTION = "com.galritra.galritra_invited_user_into_room_action";//邀请用户进入房间
	public static final String REFRESH_ALIAS_ACTION = "com.galritra.galritra_refresh_alias_action";//刷新别名
	public static final String BE_EXIT_ACTION = "com.galritra.galritra_exit_action";//自己所在房间，自己退出
	public static final String ACTION_LOGIN_OUT = "com.galritra.com.galritra.intent.action.ACTION_LOGIN_OUT";

	// 消息
	public static final int MESSAGE_PRODUCT_DELETE = 8888;

	// 页状态
	public static final int SHOW_LOADINGMORE_INDECATOR = 11105;// 显示更多
	public static final int HIDE_LOADINGMORE_INDECATOR = 11106;// 隐藏更多
	public static final int SHOW_SCROLLREFRESH = 11117;// 下拉刷新
	public static final int HIDE_SCROLLREFRESH = 11118;// 下拉刷新
	public static final int SHOW_PROGRESS_DIALOG = 11112;// 进度对话框
	public static final int HIDE_PROGRESS_DIALOG = 11113;// 进度对话框

	public static final int HIDE_PROGRESS_DIALOG_ONE = 11114;// 进度对话框2

	// 网络错误信息
	public static final int MSG_NETWORK_ERROR = 11306;// 网络错误
	public static final int MSG_TICE_OUT_EXCEPTION = 11307;// TICE OUT
	
	public static final int MSG_LOAD_ERROR = 11818;// 加载列表失败



	// 校验返回值
	public static final int CHECKUSERNAME_TRUE = 123456;
	// 校验
	public static final int CHECKUSERNAME_FALSE = 123457;
	
	//页面加载状态
	/**默认值*/
	public static final int LIST_LOAD_FIRST = 501;
	/**下拉刷新*/
	public static final int LIST_LOAD_REFERSH = 502;
	
	/** 加载更多 */
	public static final int LIST_LOAD_MORE = 503;
	
	
}
