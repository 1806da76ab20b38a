/*
 * Gson fills accessToken from the snake_case access_token key of the token response.
 */
package com.galritra.entity.wallet;

import com.google.gson.annotations.SerializedName;

/**
 * The OMoney pay server's access token (PayService.gettoken).
 */
public class OMoneyTokenInfo {
    @SerializedName("access_token")
    public String accessToken;
}
