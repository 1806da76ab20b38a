/*
 * Trade term from JSON, flagging whether it needs an address or port, listing its transport
 * options, and holding the chosen transport and pay mode.
 */
package com.galritra.entity.order;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TradeClause implements Serializable {

    @SerializedName("ID")
    public int id;

    @SerializedName("IsHaveAddress")
    public boolean isHaveAddress;

    @SerializedName("IsHavePort")
    public boolean isHavePort;

    @SerializedName("Name")
    public String name;

    @SerializedName("Value")
    public List<Transport> transports;
    
    /**
     * Not mapped from a capitalized key; holds the selected transport.
     */
    public Transport selectTransport;
    
    public PayMode selectPayMode;

    public class Transport implements Serializable {
        @SerializedName("ID")
        public int id;

        public String name;
    }

    public class PayMode implements Serializable {
        public int type;

        public int payRatio;

    }

}
