/*
 * Callback that receives a pushed message's parsed info together with its raw content string.
 */
package com.galritra.receiver;

import com.galritra.entity.MessageInfo;

public interface PushMessage {
    /**
     * 推送消息
     */
    void pushMessage(MessageInfo info, String contentStr);
}
