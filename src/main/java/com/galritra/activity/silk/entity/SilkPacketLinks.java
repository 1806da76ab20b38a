/*
 * Gson target carrying two link strings, one for sent packets and one for received packets.
 */
package com.galritra.activity.silk.entity;

import com.google.gson.annotations.SerializedName;

public class SilkPacketLinks {

    @SerializedName("SentPackets")
    public String sentPacketsLink;

    @SerializedName("ReceivedPackets")
    public String receivedPacketsLink;
}
