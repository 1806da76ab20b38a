/*
 * Serializable payment details carried in the "payment" intent extra, holding user ids, currency
 * and amount.
 */
package com.da.lon.wang.xlg.activity.acceptpayment.entity;

import java.io.Serializable;

public class PayMent implements Serializable {
    public String userId;//平台生成用户ID,转账账户的id
    public String toUserId;//平台生成用户ID
    public String currency = "";//转账币种
    public double amount;//转账金额
    public String hallName;
    public String hallimg;
}
