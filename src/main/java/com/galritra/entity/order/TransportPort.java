/*
 * Port record from JSON whose keys carry type suffixes such as _nvarchar and _int.
 */
package com.galritra.entity.order;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TransportPort implements Serializable {

    @SerializedName("CountryCode_nvarchar")
    public String countryCode;

    @SerializedName("ID_int")
    public int id;

    @SerializedName("PortCode_nvarchar")
    public String protCode;

    @SerializedName("PortName_nvarchar")
    public String protName;

    /**
     * Has no suffixed key, so the suffixed JSON never fills it.
     */
    public String firstLetter;

}
