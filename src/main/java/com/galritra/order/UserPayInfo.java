package com.galritra.order;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Holds the buyer's contact and billing address details read from JSON, with isComplete taken from
 * the server. It is Serializable so it can be passed between screens.
 */
public class UserPayInfo implements Serializable{

    @SerializedName("Phone")
    public String phone;

    @SerializedName("Email")
    public String email;

    @SerializedName("FirstName")
    public String firstName;

    @SerializedName("LastName")
    public String lastName;

    @SerializedName("Address")
    public String address;

    @SerializedName("City")
    public String city;

    @SerializedName("State")
    public String state;

    @SerializedName("Country")
    public String country;

    @SerializedName("Zip")
    public String zip;

    @SerializedName("IsComplete")
    public boolean isComplete;

}
