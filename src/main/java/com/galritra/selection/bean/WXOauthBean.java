/*
 * Plain holder for an OAuth token response: tokens, expiry, openid and scope.
 */
package com.galritra.selection.bean;

public class WXOauthBean {
    public String access_token;
    public String expires_in;
    public String refresh_token;
    public String openid;
    public String scope;
}
