package com.da.lon.wang.xlg.bean;

/**
 * isCheck holds selection state alongside the shipping data.
 */
public class ShippingMethodBean {
    private boolean IsFirst;
    private String ShipName;
    private String ShippingMethodID;
    private String ShipMoney;
    /**
     * ShipMoney_strformat is public while the other fields are private, so it can also be set
     * without going through the setter.
     */
    public String ShipMoney_strformat;
    private boolean isCheck;

    public String getShipMoney_strformat() {
        return ShipMoney_strformat;
    }

    public void setShipMoney_strformat(String shipMoney_strformat) {
        this.ShipMoney_strformat = shipMoney_strformat;
    }

    public boolean isFirst() {
        return IsFirst;
    }

    public void setFirst(boolean first) {
        IsFirst = first;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public String getShipName() {
        return ShipName;
    }

    public void setShipName(String shipName) {
        ShipName = shipName;
    }

    public String getShippingMethodID() {
        return ShippingMethodID;
    }

    public void setShippingMethodID(String shippingMethodID) {
        ShippingMethodID = shippingMethodID;
    }

    public String getShipMoney() {
        return ShipMoney;
    }

    public void setShipMoney(String shipMoney) {
        ShipMoney = shipMoney;
    }
}
