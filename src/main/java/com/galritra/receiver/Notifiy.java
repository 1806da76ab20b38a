/*
 * Single callback that receives an SNSMessage to notify about.
 */
package com.galritra.receiver;

import com.galritra.entity.SNSMessage;

public interface Notifiy {

    void notifiy(SNSMessage msg);
    
}
