/*
 * Serializable record of one silk purchase: requested and dealt amounts as doubles, status as both
 * code and name, and the payment method, coin type and address.
 */
package com.galritra.activity.silk.entity;

import java.io.Serializable;

public class SilkBuyRecord implements Serializable {
    public String PublishID;
    public String CreateTime;
    public double Amount;//购买丝绸的数量
    public double DealAmount;//交易成功的数量
    public int Status;
    public String StatusName;
    public String PaymentMethod;
    public String CoinType;//付款方式
    public String FinanceAddress;//付款方式（钱包地址或PayPal账号）
}
