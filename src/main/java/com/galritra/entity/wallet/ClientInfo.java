/*
 * Maps four client credential and user keys from JSON onto Java-style field names through Gson's
 * @SerializedName.
 */
package com.galritra.entity.wallet;

import com.google.gson.annotations.SerializedName;

public class ClientInfo {
    @SerializedName("client_id")
    public String clientId;
    @SerializedName("client_secret")
    public String clientSecret;
    @SerializedName("user_id")
    public String userId;
    @SerializedName("username")
    public String userName;
}
