/*
 * Serializable data holder for one web payment: it is parsed from JSON in the pay screen, sent
 * back as the code request body, and returned by the server carrying its transaction_id.
 */
package com.galritra.activity.silk.pay;

import java.io.Serializable;

public class SilkPayInfo implements Serializable {
    public String type;
    public String client_ID;  //生产平台
    public String transaction_id;  //交易订单号
    public String sign; //验证签名
    public String nonce_str; //随机字符串
    public String amount;
    public String payee; //生产方
    public String createtime; //创建
    public String status; //状态
    public String orderno; //商家订单号
    public String username; //用户名
    public String notify_url; //通知后台地址
    public String return_url; //支付成后回调地址
    public LinkEntity link;

    public static class LinkEntity implements Serializable {

        public String href;
        public String method;
    }

}
