/*
 * Gson-mapped shipping address: each public field binds to the capitalized JSON key in its
 * @SerializedName, and Serializable lets a whole instance be carried inside other objects, as
 * LastOrderInfo does.
 */
package com.galritra.entity.order;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Address implements Serializable {
	@SerializedName("Address")
	public String address;

	@SerializedName("AddressID")
	public String addressId;

	@SerializedName("City")
	public String city;

	@SerializedName("CountryCode")
	public String countryCode;

	/**
	 * Key "Country" fills the readable name, while the code comes from CountryCode.
	 */
	@SerializedName("Country")
	public String countryName;

	@SerializedName("IsDefault")
	public boolean isDefault;

	@SerializedName("Name")
	public String name;

	@SerializedName("Phone")
	public String phone;

	@SerializedName("PostCode")
	public String postCode;

	@SerializedName("State")
	public String state;
}
