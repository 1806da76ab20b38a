/*
 * Gson model of a user's saved identity record, with each field mapped from its JSON key by
 * SerializedName. getData copies the names, nationality and code, ID type and number, and the
 * three photo paths into the form. The ID type must equal one of the strings the activity matches,
 * or the spinner falls back to the first entry.
 */
package com.galritra.activity.silk.kyc;

import com.google.gson.annotations.SerializedName;

public class KYCData {
    @SerializedName("UserID")
    public String userID;
    @SerializedName("FirstName")
    public String firstName;
    @SerializedName("LastName")
    public String lastName;
    @SerializedName("Nationality")
    public String nationality;
    @SerializedName("NationalityCode")
    public String nationalityCode;
    @SerializedName("IdentificationType")
    public String identificationType;
    @SerializedName("IdentificationNumber")
    public String identificationNumber;
    @SerializedName("PhotoFrontSide")
    public String photoFrontSide;
    @SerializedName("PhotoBackSide")
    public String photoBackSide;
    @SerializedName("PhotoSelfie")
    public String photoSelfie;
    @SerializedName("AuthInt")
    public int authInt;
    @SerializedName("AuthName")
    public String authName;
    @SerializedName("AuthMessage")
    public String authMessage;
}
