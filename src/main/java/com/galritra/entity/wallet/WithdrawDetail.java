/*
 * Maps a withdrawal's InfolistDetail array into a list of entries, each pairing a date string with
 * an integer status.
 */
package com.galritra.entity.wallet;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WithdrawDetail {
    @SerializedName("InfolistDetail")
    public List<InfolistDetailEntity> list;

    public static class InfolistDetailEntity {
        @SerializedName("Date")
        public String date;
        @SerializedName("Status")
        public int status;
    }
}
