/*
 * Plain holder of a user's wallet and linked bank details: balances in two currencies, frozen
 * amounts, bank card fields, and a few flags and ids. The four money setters turn numeric text
 * into two-decimal strings, so their getters return display-ready text rather than numbers. Every
 * other setter stores its value unchanged.
 */
package com.galritra.activity.wallet;

import java.text.DecimalFormat;

public class WalletEntry {

    /**
     * Holds text already formatted to two decimals by setUSD; it is null until that setter runs.
     */
    private String USD;
    private String CNY;
    private int UserID;

    private boolean IsPassword;

    private int BankInfoID;
    private String CardholderName;
    private String BankName;
    private String BankCard;
    private String SWIFTIDP;
    private String CountryCode;

    /**
     * The frozen amounts follow the same two-decimal rule as USD and CNY.
     */
    private String FrozenUSD;
    private String FrozenCNY;

    private boolean IsBankInfo;

    private int RechargeInfoID;


    public void setUserID(int UserID) {
        this.UserID = UserID;
    }


    public String getUSD() {
        return USD;
    }

    public void setUSD(String USD) {
        // Parses and then reformats, so "12.5" becomes "12.50" and "7" becomes "7.00". Null or
        // non-numeric text makes Double.parseDouble throw and leaves the old value in place. The
        // decimal separator follows DecimalFormat's default locale.
        DecimalFormat format = new DecimalFormat("0.00");
        this.USD = format.format(Double.parseDouble(USD));
    }

    public String getCNY() {
        return CNY;
    }

    public void setCNY(String CNY) {
        DecimalFormat format = new DecimalFormat("0.00");
        this.CNY = format.format(Double.parseDouble(CNY));
    }

    public void setIsPassword(boolean IsPassword) {
        this.IsPassword = IsPassword;
    }


    public int getUserID() {
        return UserID;
    }

    public boolean isIsPassword() {
        return IsPassword;
    }


    public void setBankInfoID(int BankInfoID) {
        this.BankInfoID = BankInfoID;
    }


    public void setCardholderName(String CardholderName) {
        this.CardholderName = CardholderName;
    }

    public void setBankName(String BankName) {
        this.BankName = BankName;
    }


    public void setBankCard(String BankCard) {
        this.BankCard = BankCard;
    }


    public void setSWIFTIDP(String SWIFTIDP) {
        this.SWIFTIDP = SWIFTIDP;
    }

    public void setCountryCode(String CountryCode) {
        this.CountryCode = CountryCode;
    }

    public int getBankInfoID() {
        return BankInfoID;
    }

    public String getCardholderName() {
        return CardholderName;
    }

    public String getBankName() {
        return BankName;
    }

    public String getBankCard() {
        return BankCard;
    }


    public String getSWIFTIDP() {
        return SWIFTIDP;
    }

    public String getCountryCode() {
        return CountryCode;
    }


    public void setFrozenUSD(String FrozenUSD) {
        DecimalFormat format = new DecimalFormat("0.00");
        this.FrozenUSD = format.format(Double.parseDouble(FrozenUSD));
    }

    public void setFrozenCNY(String FrozenCNY) {
        DecimalFormat format = new DecimalFormat("0.00");
        this.FrozenCNY = format.format(Double.parseDouble(FrozenCNY));
    }

    public String getFrozenUSD() {
        return FrozenUSD;
    }

    public String getFrozenCNY() {
        return FrozenCNY;
    }



    public boolean getIsBankInfo() {
        return IsBankInfo;
    }

    public void setIsBankInfo(boolean IsBankInfo) {
        this.IsBankInfo = IsBankInfo;
    }

    public int getRechargeInfoID() {
        return RechargeInfoID;
    }

    public void setRechargeInfoID(int RechargeInfoID) {
        this.RechargeInfoID = RechargeInfoID;
    }


}
