/*
 * Maps the same client_id, client_secret, username and user_id keys as ClientInfo, plus realname,
 * onto differently named fields through @SerializedName.
 */
package com.galritra.entity.wallet;

import com.google.gson.annotations.SerializedName;

public class OMoneyClientInfo {
    @SerializedName("client_id")
    public String oMoneyKey;
    @SerializedName("client_secret")
    public String oMoneySecret;
    @SerializedName("username")
    public String oMoneyName;
    @SerializedName("user_id")
    public String oMoneyId;
    @SerializedName("realname")
    public String oMoneyRealName;
}
