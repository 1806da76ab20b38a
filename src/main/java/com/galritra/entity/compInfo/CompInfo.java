/*
 * Models a company or user profile read from JSON. It covers identity fields, country data, vip,
 * friend and favorite flags held as ints, and trade facts. It also has several lists of small
 * ID-and-name entries for labels, delivery ways, payment ways, export models and products. Gson
 * binds each field through its @SerializedName key, and the nested static classes give the element
 * types for those lists. ChatParentAccount embeds one of these as its supplier model.
 */
package com.galritra.entity.compInfo;

import com.google.gson.annotations.SerializedName;
import com.galritra.entity.BaseEntity;
import com.galritra.entity.Category;

import java.util.ArrayList;
import java.util.List;

public class CompInfo extends BaseEntity {

    /**
     * CateList and ProductList start as empty ArrayLists. When Gson builds the object through its
     * no-argument constructor and the JSON omits these keys, callers get an empty list instead of
     * null. A JSON null, or a setter call with null, still replaces them.
     */
    @SerializedName("CateList")
    private List<Category> CateList = new ArrayList<>();
    @SerializedName("ProductList")
    private List<ProductListEntity> ProductList = new ArrayList<>();

    //基础信息
    @SerializedName("userID")
    private int userID;
    @SerializedName("userName")
    private String userName;
    @SerializedName("firstName")
    private String firstName;
    @SerializedName("lastName")
    private String lastName;
    @SerializedName("supimg")
    private String supimg;
    /**
     * name is a key separate from userName, firstName and lastName; nothing here combines them
     * into one display name.
     */
    @SerializedName("name")
    private String name;
    /**
     * uid is a second integer ID kept apart from userID. Both read 0 when missing, so 0 cannot be
     * told apart from an absent value.
     */
    @SerializedName("uid")
    private int uid;
    /**
     * isvip, isFriend and isFavorite are ints rather than booleans, so readers compare numbers;
     * absent keys leave 0.
     */
    @SerializedName("isvip")
    private int isvip;
    @SerializedName("isFriend")
    private int isFriend;
    @SerializedName("isFavorite")
    private int isFavorite;
    /**
     * Country code, name and address are three independent strings; none is derived from another
     * here.
     */
    @SerializedName("countrycode")
    private String countrycode;
    @SerializedName("countryname")
    private String countryname;
    @SerializedName("countryaddress")
    private String countryaddress;
    /**
     * ExportRatio arrives as a string and is passed through unparsed, while ForeignTraders is an
     * int.
     */
    @SerializedName("ExportRatio")
    private String ExportRatio;
    @SerializedName("ForeignTraders")
    private int ForeignTraders;
    /**
     * Unlike CateList and ProductList, these four lists have no initializer and stay null when the
     * JSON omits them, so check for null before iterating.
     */
    @SerializedName("LableList")
    private List<LableListEntity> LableList;
    @SerializedName("DeliveryWayList")
    private List<DeliveryWayListEntity> DeliveryWayList;
    @SerializedName("PayWayList")
    private List<PayWayListEntity> PayWayList;
    @SerializedName("ExportModelList")
    private List<ExportModelListEntity> ExportModelList;
    /**
     * UserType is an int code read straight from JSON; no range is checked here.
     */
    @SerializedName("UserType")
    private int UserType;
    /**
     * ShareUrl keeps the raw string from its key, with no URL checking.
     */
    @SerializedName("ShareUrl")
    private String ShareUrl;


    /**
     * Getters return the stored field as is and setters overwrite it, list references included. A
     * list obtained here is the same object the entity holds.
     */
    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getIsFriend() {
        return isFriend;
    }

    public void setIsFriend(int isFriend) {
        this.isFriend = isFriend;
    }

    public String getSupimg() {
        return supimg;
    }

    public void setSupimg(String supimg) {
        this.supimg = supimg;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCountrycode() {
        return countrycode;
    }

    public void setCountrycode(String countrycode) {
        this.countrycode = countrycode;
    }

    public String getCountryname() {
        return countryname;
    }

    public void setCountryname(String countryname) {
        this.countryname = countryname;
    }

    public String getCountryaddress() {
        return countryaddress;
    }

    public void setCountryaddress(String countryaddress) {
        this.countryaddress = countryaddress;
    }

    public String getExportRatio() {
        return ExportRatio;
    }

    public void setExportRatio(String ExportRatio) {
        this.ExportRatio = ExportRatio;
    }

    public int getForeignTraders() {
        return ForeignTraders;
    }

    public void setForeignTraders(int ForeignTraders) {
        this.ForeignTraders = ForeignTraders;
    }

    /**
     * The getter name follows the field and the key LableList; the key string must match the JSON
     * exactly.
     */
    public List<LableListEntity> getLableList() {
        return LableList;
    }

    public void setLableList(List<LableListEntity> LableList) {
        this.LableList = LableList;
    }

    public List<Category> getCateList() {
        return CateList;
    }

    /**
     * Passing null here undoes the empty-list default set at construction.
     */
    public void setCateList(List<Category> CateList) {
        this.CateList = CateList;
    }

    public List<ProductListEntity> getProductList() {
        return ProductList;
    }

    public void setProductList(List<ProductListEntity> ProductList) {
        this.ProductList = ProductList;
    }

    public List<DeliveryWayListEntity> getDeliveryWayList() {
        return DeliveryWayList;
    }

    public void setDeliveryWayList(List<DeliveryWayListEntity> DeliveryWayList) {
        this.DeliveryWayList = DeliveryWayList;
    }

    public List<PayWayListEntity> getPayWayList() {
        return PayWayList;
    }

    public void setPayWayList(List<PayWayListEntity> PayWayList) {
        this.PayWayList = PayWayList;
    }

    public List<ExportModelListEntity> getExportModelList() {
        return ExportModelList;
    }

    public void setExportModelList(List<ExportModelListEntity> ExportModelList) {
        this.ExportModelList = ExportModelList;
    }

    public String getShareUrl() {
        return ShareUrl;
    }

    public void setShareUrl(String ShareUrl) {
        this.ShareUrl = ShareUrl;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public int getIsvip() {
        return isvip;
    }

    public void setIsvip(int isvip) {
        this.isvip = isvip;
    }

    public int getIsFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(int isFavorite) {
        this.isFavorite = isFavorite;
    }

    public int getUserType() {
        return UserType;
    }

    /**
     * The parameter userType writes the field UserType; the two names differ only in case.
     */
    public void setUserType(int userType) {
        UserType = userType;
    }

    /**
     * Export model entry: an int ExportID and its display name.
     */
    public static class ExportModelListEntity {
        @SerializedName("ExportID")
        private int ExportID;
        @SerializedName("ExportName")
        private String ExportName;

        public int getExportID() {
            return ExportID;
        }

        public void setExportID(int ExportID) {
            this.ExportID = ExportID;
        }

        public String getExportName() {
            return ExportName;
        }

        public void setExportName(String ExportName) {
            this.ExportName = ExportName;
        }
    }

    /**
     * Payment way entry read from the PayID and PayName keys.
     */
    public static class PayWayListEntity {
        @SerializedName("PayID")
        private int PayID;
        @SerializedName("PayName")
        private String PayName;

        public int getPayID() {
            return PayID;
        }

        public void setPayID(int PayID) {
            this.PayID = PayID;
        }

        public String getPayName() {
            return PayName;
        }

        public void setPayName(String PayName) {
            this.PayName = PayName;
        }
    }

    /**
     * Delivery way entry read from the DeliveryID and DeliveryName keys.
     */
    public static class DeliveryWayListEntity {
        @SerializedName("DeliveryID")
        private int DeliveryID;
        @SerializedName("DeliveryName")
        private String DeliveryName;

        public int getDeliveryID() {
            return DeliveryID;
        }

        public void setDeliveryID(int DeliveryID) {
            this.DeliveryID = DeliveryID;
        }

        public String getDeliveryName() {
            return DeliveryName;
        }

        public void setDeliveryName(String DeliveryName) {
            this.DeliveryName = DeliveryName;
        }
    }

    /**
     * Product summary held in ProductList: an int ID, a name and an image string.
     */
    public static class ProductListEntity {
        @SerializedName("ProductID")
        private int ProductID;
        @SerializedName("ProductName")
        private String ProductName;
        @SerializedName("ProductImage")
        private String ProductImage;

        public int getProductID() {
            return ProductID;
        }

        public void setProductID(int ProductID) {
            this.ProductID = ProductID;
        }

        public String getProductName() {
            return ProductName;
        }

        public void setProductName(String ProductName) {
            this.ProductName = ProductName;
        }

        public String getProductImage() {
            return ProductImage;
        }

        public void setProductImage(String ProductImage) {
            this.ProductImage = ProductImage;
        }
    }

    /**
     * Label entry held in LableList: an int ID and a name.
     */
    public static class LableListEntity {
        @SerializedName("LableID")
        private int LableID;
        @SerializedName("LableName")
        private String LableName;

        public int getLableID() {
            return LableID;
        }

        public void setLableID(int LableID) {
            this.LableID = LableID;
        }

        public String getLableName() {
            return LableName;
        }

        public void setLableName(String LableName) {
            this.LableName = LableName;
        }
    }
}
