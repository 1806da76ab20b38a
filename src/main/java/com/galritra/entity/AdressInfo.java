/*
 * Bean for a delivery address, holding the recipient's name and mobile, the address text and the
 * postcode. Each value is reached through its own getter and setter pair.
 */
package com.galritra.entity;

import java.io.Serializable;

public class AdressInfo implements Serializable{
	private String DeliveredMobile;
	private String DeliveredName;
	private String Adress;
	private String PostCode;
	
	public String getDeliveredMobile() {
		return DeliveredMobile;
	}
	/**
	 * The setters store values exactly as given, with no trimming or null checks.
	 */
	public void setDeliveredMobile(String deliveredMobile) {
		DeliveredMobile = deliveredMobile;
	}
	public String getDeliveredName() {
		return DeliveredName;
	}
	public void setDeliveredName(String deliveredName) {
		DeliveredName = deliveredName;
	}
	public String getAdress() {
		return Adress;
	}
	public void setAdress(String adress) {
		Adress = adress;
	}
	public String getPostCode() {
		return PostCode;
	}
	public void setPostCode(String postCode) {
		PostCode = postCode;
	}
}
