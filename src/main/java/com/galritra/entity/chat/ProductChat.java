/*
 * Describes a chat session around a product with three participants (buyer, seller and helper),
 * each with an ID, a name and a role name taken from JSON keys. It also holds the mute list, a
 * new-session flag and three Login objects.
 */
package com.galritra.entity.chat;

import com.google.gson.annotations.SerializedName;
import com.galritra.entity.Login;

import java.io.Serializable;
import java.util.List;

public class ProductChat implements Serializable {
    @SerializedName("ProductID")
    public String productId;
    @SerializedName("BuyerID")
    public String buyerId;
    @SerializedName("SalerID")
    public String salerId;
    @SerializedName("HelperID")
    public String helperId;
    /**
     * The Java field is spelled rooomId, but Gson binds it to the key RoomID.
     */
    @SerializedName("RoomID")
    public String rooomId;
    @SerializedName("RoomName")
    public String RoomName;
    @SerializedName("BuyerName")
    public String buyerName;//买家名称
    @SerializedName("SalerName")
    public String salerName;//卖家名称
    @SerializedName("HelperName")
    public String helperName;
    @SerializedName("BuyerRoleName")
    public String buyerRoleName;
    @SerializedName("SalerRoleName")
    public String salerRoleName;
    @SerializedName("HelperRoleName")
    public String helperRoleName;
    @SerializedName("NoCanSay")
    public List<Integer> noCanSay;//禁言状态
    @SerializedName("IsNew")
    public boolean isNew;//是否是新创建的会话

    public Login buyer;//买家
    public Login saler;//卖家
    public Login helper;//小助手
}
