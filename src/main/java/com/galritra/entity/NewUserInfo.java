/*
 * Holds a user's profile as read from JSON. The annotated fields take the JSON key named in their
 * annotation. The unannotated fields rely on Gson's default naming, which matches a key to the
 * field name exactly as written. The nested static classes give the element types of the lists.
 * Nothing here derives or checks a value, so every getter returns just what the matching setter or
 * the parser stored: an absent key leaves an object field null, an int field 0, and firstName and
 * lastName empty. The class and every nested class implement Serializable, so a filled object can
 * be written out whole with Java serialization, provided the untyped DeparturePortList holds
 * serializable elements.
 */
package com.galritra.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The class declares no constructor, so the implicit no-argument one runs when Gson builds an
 * instance, and that is what lets the firstName and lastName initializers take effect.
 */
public class NewUserInfo implements Serializable {

    /**
     * Numeric status kept as the raw int from the JSON; this class attaches no meaning to its
     * values and does no range check, so a missing key reads as 0.
     */
    @SerializedName("authStatus")
    private int authStatus;
    /**
     * userID here and uid further down are read from two different keys and kept apart. Nothing in
     * this class copies one into the other, so either may be 0 while the other is set, and a
     * caller must pick the one it needs.
     */
    @SerializedName("userID")
    private int userID;
    @SerializedName("userName")
    private String userName;
    @SerializedName("companyName")
    private String companyName;
    /**
     * companyName_en, address_en, userState_en and desc_en are separate values beside their plain
     * counterparts. No getter falls back from one to the other, so when one of a pair is empty the
     * other is not used automatically.
     */
    @SerializedName("companyName_en")
    private String companyName_en;
    @SerializedName("website")
    private String website;
    @SerializedName("address")
    private String address;
    /**
     * faceimage and userFace come from two distinct keys and are stored independently; neither
     * getter consults the other field.
     */
    @SerializedName("faceimage")
    private String faceimage;
    @SerializedName("userFace")
    private String userFace;
    @SerializedName("email")
    private String email;
    /**
     * Starts as an empty string, so when the JSON lacks this key, code that joins first and last
     * name gets no null from here. An explicit setFirstName(null) still stores null.
     */
    @SerializedName("firstName")
    private String firstName = "";
    /**
     * Defaults to an empty string like firstName, so a missing key leaves it empty rather than
     * null.
     */
    @SerializedName("lastName")
    private String lastName = "";
    @SerializedName("fax")
    private String fax;
    @SerializedName("address_en")
    private String address_en;
    @SerializedName("userState_en")
    private String userState_en;

    @SerializedName("uid")
    private int uid;

    @SerializedName("phone")
    private String phone;

    @SerializedName("userCountry")
    private String userCountry;
    @SerializedName("desc")
    private String desc;
    @SerializedName("desc_en")
    private String desc_en;

    @SerializedName("userSign")
    private String userSign;

    @SerializedName("userState")
    private String userState;

    /**
     * Kept as one string, not a list; this class does not split it into separate image entries.
     */
    @SerializedName("workImages")
    private String workImages;

    /**
     * isFriend and isFavorite are ints, not booleans, and hold whatever number the JSON gives; an
     * absent key reads as 0.
     */
    @SerializedName("isFriend")
    private int isFriend;

    @SerializedName("isFavorite")
    private int isFavorite;

    private String countrycode;
    private String countryname;
    private String countryaddress;
    /**
     * Held as text rather than a number; no parsing or range check happens here, so a value such
     * as "30%" is kept exactly as given.
     */
    private String ExportRatio;
    private int ForeignTraders;
    private List<LableListEntity> LableList;
    private List<CateListEntity> CateList;
    private List<ProductListEntity> ProductList;
    private List<DeliveryWayListEntity> DeliveryWayList;
    private List<PayWayListEntity> PayWayList;
    /**
     * The element type is left open, so Gson fills this list with its generic values (maps, lists,
     * strings or numbers), and callers must check and cast each element themselves.
     */
    private List<?> DeparturePortList;
    private List<ExportModelListEntity> ExportModelList;


    private String supimg;

    private String name;

    /**
     * An array rather than a List. The getter hands out the stored array itself, so writing into
     * the returned array changes this object.
     */
    private String[] SupProducts;

    /**
     * Setters store the given value without checks; null, empty or negative values are kept
     * exactly as passed.
     */
    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setWorkImages(String workImages) {
        this.workImages = workImages;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDesc_en(String desc_en) {
        this.desc_en = desc_en;
    }

    public void setUserSign(String userSign) {
        this.userSign = userSign;
    }

    public void setUserState(String userState) {
        this.userState = userState;
    }

    public void setIsFriend(int isFriend) {
        this.isFriend = isFriend;
    }


    public void setCompanyName_en(String companyName_en) {
        this.companyName_en = companyName_en;
    }

    public void setUserCountry(String userCountry) {
        this.userCountry = userCountry;
    }

    public void setIsFavorite(int isFavorite) {
        this.isFavorite = isFavorite;
    }


    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }



    public void setAddress_en(String address_en) {
        this.address_en = address_en;
    }

    public void setUserState_en(String userState_en) {
        this.userState_en = userState_en;
    }


    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFaceimage(String faceimage) {
        this.faceimage = faceimage;
    }

    public void setUserFace(String userFace) {
        this.userFace = userFace;
    }

    public void setAuthStatus(int authStatus) {
        this.authStatus = authStatus;
    }

    /**
     * Getters return the fields exactly as stored; int getters give 0 for a value that was never
     * set or parsed.
     */
    public int getUid() {
        return uid;
    }

    public String getWorkImages() {
        return workImages;
    }

    public String getPhone() {
        return phone;
    }

    public String getDesc() {
        return desc;
    }

    public String getDesc_en() {
        return desc_en;
    }

    public String getUserSign() {
        return userSign;
    }

    public String getUserState() {
        return userState;
    }

    public int getIsFriend() {
        return isFriend;
    }

    public String getCompanyName_en() {
        return companyName_en;
    }

    public String getUserCountry() {
        return userCountry;
    }

    public int getIsFavorite() {
        return isFavorite;
    }

    public String getUserName() {
        return userName;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getAddress_en() {
        return address_en;
    }

    public String getUserState_en() {
        return userState_en;
    }

    public String getLastName() {
        return lastName;
    }

    public String getFax() {
        return fax;
    }

    public String getWebsite() {
        return website;
    }

    public String getCompanyName() {
        return companyName;
    }

    public int getUserID() {
        return userID;
    }

    public String getAddress() {
        return address;
    }

    public String getEmail() {
        return email;
    }

    public String getFaceimage() {
        return faceimage;
    }

    public String getUserFace() {
        return userFace;
    }

    public int getAuthStatus() {
        return authStatus;
    }


    /**
     * Stores the caller's array reference without copying, so later changes to that array show
     * through getSupProducts.
     */
    public void setSupProducts(String[] supProducts) {
        SupProducts = supProducts;
    }

    public String[] getSupProducts() {
        return SupProducts;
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

    public void setExportRatio(String exportRatio) {
        ExportRatio = exportRatio;
    }

    public int getForeignTraders() {
        return ForeignTraders;
    }

    public void setForeignTraders(int foreignTraders) {
        ForeignTraders = foreignTraders;
    }

    /**
     * Each list getter returns the stored list itself, or null when none was set or parsed, so
     * callers must null-check before iterating. Adding or removing through the returned list
     * changes this object.
     */
    public List<LableListEntity> getLableList() {
        return LableList;
    }

    public void setLableList(List<LableListEntity> lableList) {
        LableList = lableList;
    }

    public List<CateListEntity> getCateList() {
        return CateList;
    }

    public void setCateList(List<CateListEntity> cateList) {
        CateList = cateList;
    }

    public List<ProductListEntity> getProductList() {
        return ProductList;
    }

    public void setProductList(List<ProductListEntity> productList) {
        ProductList = productList;
    }

    public List<DeliveryWayListEntity> getDeliveryWayList() {
        return DeliveryWayList;
    }

    public void setDeliveryWayList(List<DeliveryWayListEntity> deliveryWayList) {
        DeliveryWayList = deliveryWayList;
    }

    public List<PayWayListEntity> getPayWayList() {
        return PayWayList;
    }

    public void setPayWayList(List<PayWayListEntity> payWayList) {
        PayWayList = payWayList;
    }

    public List<?> getDeparturePortList() {
        return DeparturePortList;
    }

    public void setDeparturePortList(List<?> departurePortList) {
        DeparturePortList = departurePortList;
    }

    public List<ExportModelListEntity> getExportModelList() {
        return ExportModelList;
    }

    public void setExportModelList(List<ExportModelListEntity> exportModelList) {
        ExportModelList = exportModelList;
    }

    public static class LableListEntity implements Serializable {

        private int LableID;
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

    /**
     * Entry of CateList. Besides its own TypeID and TypeName it holds ParentID and ParentName as
     * plain values, and nothing here links an entry to another entry object, so any nesting has to
     * be rebuilt by the caller from the IDs.
     */
    public static class CateListEntity implements Serializable {

        private int TypeID;
        private String TypeName;
        /**
         * IndexCode and ImgPath are stored as given, with no formatting, trimming or validation.
         */
        private String IndexCode;
        private String ImgPath;
        private int ParentID;
        private String ParentName;

        public int getTypeID() {
            return TypeID;
        }

        public void setTypeID(int TypeID) {
            this.TypeID = TypeID;
        }

        public String getTypeName() {
            return TypeName;
        }

        public void setTypeName(String TypeName) {
            this.TypeName = TypeName;
        }

        public String getIndexCode() {
            return IndexCode;
        }

        public void setIndexCode(String IndexCode) {
            this.IndexCode = IndexCode;
        }

        public String getImgPath() {
            return ImgPath;
        }

        public void setImgPath(String ImgPath) {
            this.ImgPath = ImgPath;
        }

        public int getParentID() {
            return ParentID;
        }

        public void setParentID(int ParentID) {
            this.ParentID = ParentID;
        }

        public String getParentName() {
            return ParentName;
        }

        public void setParentName(String ParentName) {
            this.ParentName = ParentName;
        }
    }

    /**
     * Entry of ProductList: an int ID, a name and a single image string per product.
     */
    public static class ProductListEntity implements Serializable {

        private int ProductID;
        private String ProductName;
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
     * Entry of DeliveryWayList, pairing an int ID with its name. PayWayListEntity and
     * ExportModelListEntity below have the same ID-plus-name shape for their own lists.
     */
    public static class DeliveryWayListEntity implements Serializable {

        private int DeliveryID;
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

    public static class PayWayListEntity implements Serializable {

        private int PayID;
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

    public static class ExportModelListEntity implements Serializable {

        private int ExportID;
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
}
