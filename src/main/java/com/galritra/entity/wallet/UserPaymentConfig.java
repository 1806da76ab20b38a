/*
 * Maps a user's payment contact details from PascalCase JSON keys onto camelCase public fields. ID
 * and UserID are primitive longs, so absent values read as 0.
 */
package com.galritra.entity.wallet;

import com.google.gson.annotations.SerializedName;

public class UserPaymentConfig {
	@SerializedName("ID")
	public long id;
	@SerializedName("UserID")
	public long userID;
	@SerializedName("FirstName")
	public String firstName;
	@SerializedName("LastName")
	public String lastName;
	@SerializedName("Country")
	public String country;
	@SerializedName("Address")
	public String address;
	@SerializedName("City")
	public String city;
	@SerializedName("State")
	public String state;
	@SerializedName("Zip")
	public String zip;
	@SerializedName("Phone")
	public String phone;
	@SerializedName("Email")
	public String email;
}
