/*
 * Holds one link, read from the JSON key "Url".
 */
package com.galritra.util;

import com.google.gson.annotations.SerializedName;

/** What the app shares: the link to it. */
public class ShareData {

    @SerializedName("Url")
    public String url;
}
