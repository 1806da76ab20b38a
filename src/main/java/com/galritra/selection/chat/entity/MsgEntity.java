/*
 * Chat message as returned by selectMessage. It has no annotations, so the JSON keys must match
 * the field names exactly; content stays untyped.
 */
package com.galritra.selection.chat.entity;

import com.galritra.adapter.baserecycler.entity.MultiItemEntity;

public class MsgEntity extends MultiItemEntity {

    public String nickname; //发送人昵称
    public String uid; //发送人uid
    public String head_log; //发送人头像
    public long addtime; //发送时间戳
    public Object content;  //聊天的内容
    public String room_code; //默认聊天房间
    public String room_name; //房间名称

    public String type;  //消息类型
    public String productId;  //商品ID
}
