/*
 * Gson target whose only field, url, is read from the JSON key named Key.
 */
package com.galritra.activity.silk.entity;

import com.google.gson.annotations.SerializedName;

public class UploadResult {
    @SerializedName("Key")
    public String url;
}
