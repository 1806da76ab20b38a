/*
 * Holds one selectable reason, its id and text, read from JSON; Serializable so it can be passed
 * in an Intent or Bundle.
 */
package com.galritra.order;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Reason implements Serializable{

    /**
     * 原因id
     */
    @SerializedName("ContextID")
    public int id;
    /**
     * 原因内容
     */
    @SerializedName("Context")
    public String text;

}
