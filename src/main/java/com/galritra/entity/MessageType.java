/*
 * Integer codes for socket chat messages: content types, video call signalling, a time-zone
 * notice, and nested groups of system and sub-type codes. A helper builds a temporary user name
 * from the current time.
 */
package com.galritra.entity;

/*
 * 消息发送 socket message
 */
public final class MessageType {
	public static final int PICTURE = 1;// 发图片
	public static final int VOICE = 2;// 发语音
	public static final int TEXT = 3;// 发文本消息
	public static final int MAP = 4;// 发位置信息
	public static final int PRODUCT = 5;// 发商品信息
	public static final int File = 6;// 发文件
	public static final int SYSTEM = 7;// 发系统消息
	public static final int SYSTEM_SEND_OUT = 8;// 系统消息推送
	public static final int PRODUCT_NEW = 9;
	public static  final int ORDER = 10;
	public static final int QUICK = 11; //快速代购
	public static final int ID_CARD = 12;  /* 身份证 */
	public static final int VOTE = 13; //投票
	public static final int  IMG_TEXT = 14;  //图文
	public static final int RECALL = 15;  // 撤回
	public static final int RED_PACKET = 16;  //红包

	/**
	 * Video call signalling codes occupy 101 to 106, apart from the content types 1 to 16.
	 */
	public static final int VIDEO = 101;
	public static final int VIDEO_REQUEST = 102;
	public static final int VIDEO_ACCEPT = 103;
	public static final int VIDEO_REJECT = 104;
	public static final int VIDEO_CANCLE = 105;
	public static final int VIDEO_ACCOUNT_ONLINE = 106;

	public static final int TIME_ZONE_NOTICE = 201;

	public static final int HIOSELL_TALK = 300;

	/**
	 * Each nested group is its own numbering space. For example,
	 * System_Msg_type.SYSTEM_OPEN_TRANSLATION and TIME_ZONE_NOTICE are both 201, so a received
	 * value must be compared only against the group its field belongs to.
	 */
	public static class HIOSELL_TALK_SUB {
		public static final int TO_FILL_INFO = 1;
	}

	public static class System_Msg_type {
		public static final int SYSTEM_OPEN_TRANSLATION = 201;
		public static final int SYSTEM_CLOSE_TRANSLATION = 202;
		public static final int SYSTEM_OPEN_SHOW_USRNAE = 203;
		public static final int SYSTEM_CLOSE_SHOW_USRNAE = 204;

		public static final int SYSTEM_INVITE_TRANSLATOR = 301;  // 邀请加入翻译发送邀请
		public static final int SYSTEM_REMOVE_TRANSLATOR = 302;  // 邀请加入翻译发送移除
		public static final int SYSTEM_REJECT_TRANSLATOR = 303;  // 邀请加入翻译发送拒绝

		public static final int SYSTEM_NOT_FRIEND = 401;        // 发送-不是好友
		public static final int SYSTEM_HAVE_PARERENT = 451;     //发送-已有上级
	}

	/**
	 * These sub-type codes 1 to 11 overlap the top-level codes 1 to 11, so they only have meaning
	 * alongside the field that carries a sub-type.
	 */
	public static class Sub_type{
		public static final  int INVITE_TRANSLATION_TRANSLATION = 1;//翻译接收翻译邀请  邀请聊天翻译
		public static final int INVITE_TRANSLATION_PRODUCT_CHAT = 2; //商品聊天获取消息时候，如果是该内容，表示要参与翻译
		public static final int INVITE_TRANSLATION_CHAT_FOR_SINGLE_MSG = 3;//翻译接收普通消息的句子
		public static final int REMOVE_TRANSLATION_CHAT = 4; //翻译消息移除某个会话
		public static final int MSG_AFTER_JOIN_EVENT_GROUP=5;//邀请加入群组消息推送

		public static final int MSG_CREATE_ROOM=6;//创建聊天室
		public static final int MSG_CHANGE_ROOM_NAME=7;//修改房间名称
		public static final int MSG_INVITE_ROOM=8;//邀请房间会话
		public static final int MSG_REMOVE_FROM_ROOM=9;//移除某人出房间
		public static final int MSG_VOTE=10;//投票
		public static final int NEW_FRIEND=11;//添加好友
	}



	/*
	 * 以当前时间戳作为临时用户名
	 */
	public static String timeUid() {
		// Milliseconds since the epoch as decimal text. Two calls within the same millisecond
		// return the same string, so the value is not unique.
		return System.currentTimeMillis() + "";
	}
}
