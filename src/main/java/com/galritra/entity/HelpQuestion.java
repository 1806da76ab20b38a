/*
 * Gson fills content from the JSON key Content; there are no other fields.
 */
package com.galritra.entity;

import com.google.gson.annotations.SerializedName;

/** One entry of the chat's help: the greeting or the answer to a numbered question. */
public class HelpQuestion {

    @SerializedName("Content")
    public String content;
}
