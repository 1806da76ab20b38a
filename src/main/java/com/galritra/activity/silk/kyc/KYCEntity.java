/*
 * Gson model of the identity response, holding the audit status code and a saved record that
 * getData treats as possibly absent.
 */
package com.galritra.activity.silk.kyc;

import com.google.gson.annotations.SerializedName;

public class KYCEntity {

    public String UserID;
    @SerializedName("Audit")
    public int audit;
    public String AuditName;
    @SerializedName("KYCData")
    public KYCData kycData;

}
