/*
 * A Serializable record of one account transaction: number, direction, item name, currency,
 * amount, date, method and balance. Every value is text except the int ID, and each is reachable
 * both as a public field and through its getter and setter.
 */
package com.galritra.entity;

import java.io.Serializable;

/**
 * Without a declared serialVersionUID, Java derives one from the class structure, so adding or
 * changing fields breaks deserialization of instances saved before the change.
 */
public class MoneyDetail implements Serializable{

	public int ID;
	public String DealsNo;  //交易单号
	public String OutorIn;   //支出，收入
	public String DealsName;  //交易项目名称
	public String CurrencyType;  //币种
	/**
	 * Kept as a String, so this class does no arithmetic or rounding on the amount.
	 */
	public String DealsNumber;  //交易金额
	public String DealsDate;    //交易时间
	public String DealsType;    //交易方式
	/**
	 * Also text, and never checked against DealsNumber here.
	 */
	public String Balance;   //余额 
	
	public String getDealsNo() {
		return DealsNo;
	}
	public void setDealsNo(String dealsNo) {
		DealsNo = dealsNo;
	}
	public String getDealsNumber() {
		return DealsNumber;
	}
	public void setDealsNumber(String dealsNumber) {
		DealsNumber = dealsNumber;
	}
	public String getBalance() {
		return Balance;
	}
	public void setBalance(String balance) {
		Balance = balance;
	}
	public String getOutorIn() {
		return OutorIn;
	}
	public void setOutorIn(String outorIn) {
		OutorIn = outorIn;
	}
	public String getDealsType() {
		return DealsType;
	}
	public void setDealsType(String dealsType) {
		DealsType = dealsType;
	}
	public String getDealsName() {
		return DealsName;
	}
	public void setDealsName(String dealsName) {
		DealsName = dealsName;
	}
	public String getCurrencyType() {
		return CurrencyType;
	}
	public void setCurrencyType(String currencyType) {
		CurrencyType = currencyType;
	}
	public String getDealsDate() {
		return DealsDate;
	}
	public void setDealsDate(String dealsDate) {
		DealsDate = dealsDate;
	}
	public int getID() {
		return ID;
	}
	public void setID(int iD) {
		ID = iD;
	}
	
}
