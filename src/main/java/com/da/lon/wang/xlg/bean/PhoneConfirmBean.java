package com.da.lon.wang.xlg.bean;

/**
 * Holds only the phone verification code value.
 */
public class PhoneConfirmBean {
    private String phone_vercode;

    public String getPhone_vercode() {
        return phone_vercode;
    }

    public void setPhone_vercode(String phone_vercode) {
        this.phone_vercode = phone_vercode;
    }
}
