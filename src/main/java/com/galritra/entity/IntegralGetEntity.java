/*
 * Has getters only, with no setters or constructors, so its values can only be set by something
 * that writes the private fields directly, such as a JSON mapper.
 */
package com.galritra.entity;

/**
 * Points summary of the user: the total, whether the profile is complete and VIP certified (1 =
 * done), and the banner image and text of the points screens.
 */
public class IntegralGetEntity {
	private int total;
	private int IsCompleteData;
	private int IsVip;
	private String Img;
	private String Text;

	public int getTotal() {
		return total;
	}

	public int getIsCompleteData() {
		return IsCompleteData;
	}

	public int getIsVip() {
		return IsVip;
	}

	public String getImg() {
		return Img;
	}

	public String getText() {
		return Text;
	}
}
