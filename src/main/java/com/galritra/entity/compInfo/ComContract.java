/*
 * Exposes a company's contact details and its list of sub-accounts through getters only. Nothing
 * in the class sets the fields, so they keep their defaults unless filled from outside, for
 * example by reflection: null for the strings and the list, and 0 for postcode.
 */
package com.galritra.entity.compInfo;

import com.galritra.entity.BaseEntity;

import java.util.List;

/**
 * Contact card of a company, with its sub-accounts.
 */
public class ComContract extends BaseEntity {

    private String name;
    private String sign;
    private String phone;
    private String fax;
    private String address;
    private int postcode;
    private String mobile;
    private String email;
    private String faceimg;
    /**
     * Unlike its siblings, this name starts with an upper-case letter, so any mapping by field
     * name must match it as written. It is null when no list was filled.
     */
    private List<ChildrenSupplierModelListEntity> ChildrenSupplierModelList;

    public String getName() {
        return name;
    }

    public String getSign() {
        return sign;
    }

    public String getPhone() {
        return phone;
    }

    public String getFax() {
        return fax;
    }

    public String getAddress() {
        return address;
    }

    public int getPostcode() {
        return postcode;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public String getFaceimg() {
        return faceimg;
    }

    public List<ChildrenSupplierModelListEntity> getChildrenSupplierModelList() {
        return ChildrenSupplierModelList;
    }

    /**
     * One sub-account with a numeric uid, a name and a face image, read-only like the outer class.
     */
    public static class ChildrenSupplierModelListEntity {
        private int uid;
        private String name;
        private String faceimg;

        public int getUid() {
            return uid;
        }

        public String getName() {
            return name;
        }

        public String getFaceimg() {
            return faceimg;
        }
    }
}
