/*
 * Generic envelope for API replies; Gson fills data from either the result key or the data key.
 */
package com.galritra.selection.data.network.entity;

import com.google.gson.annotations.SerializedName;

public class ResponseData<T> {

    @SerializedName("code")
    public String code;

    @SerializedName("message")
    public String message;

    @SerializedName(value = "result", alternate = "data")
    public T data;

}
