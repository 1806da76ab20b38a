/*
 * Pairs a supplier's CompInfo record with a flag saying whether it is the primary account, both
 * filled by Gson through their annotated keys.
 */
package com.galritra.entity.chat;

import com.google.gson.annotations.SerializedName;
import com.galritra.entity.compInfo.CompInfo;

public class ChatParentAccount {
    @SerializedName("SupplierInfoModel")
    private CompInfo SupplierInfoModel;
    /**
     * Stays false when the key is absent from the JSON.
     */
    @SerializedName("isPrimaryAccount")
    private boolean isPrimaryAccount;

    public CompInfo getSupplierInfoModel() {
        return SupplierInfoModel;
    }

    public void setSupplierInfoModel(CompInfo supplierInfoModel) {
        SupplierInfoModel = supplierInfoModel;
    }

    public boolean isIsPrimaryAccount() {
        return isPrimaryAccount;
    }

    public void setIsPrimaryAccount(boolean isPrimaryAccount) {
        this.isPrimaryAccount = isPrimaryAccount;
    }
}
