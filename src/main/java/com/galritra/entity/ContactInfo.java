/*
 * Mutable holder filled through setters. getName and getNumber return the same values as
 * getRealname and getMobile. The email, company, address, birthday and url fields have setters but
 * no getters, so this class only stores them.
 */
package com.galritra.entity;

/**
 * One address book entry (one phone number) read from the device contacts.
 */
public class ContactInfo {
	private String id;
	private String realname;
	private String mobile;
	private String email;
	private String company;
	private String adress;
	private String birthday;
	private String url;

	public ContactInfo() {
	}

	/**
	 * Sets only the name; every other field stays null.
	 */
	public ContactInfo(String realname) {
		this.realname = realname;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public void setAdress(String adress) {
		this.adress = adress;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getName() {
		return realname;
	}

	public String getNumber() {
		return mobile;
	}
}
