/*
 * Holds one quantity tier running from MinNum to MaxNum, with its price text and an int discount
 * ratio.
 */
package com.galritra.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.text.DecimalFormat;

public class BatchPrice implements Serializable {
	private int MinNum;
	private int MaxNum;
	private String Price;
	private int DiscountRatio;

	public void setMaxNum(int maxNum) {
		MaxNum = maxNum;
	}

	public void setMinNum(int minNum) {
		MinNum = minNum;
	}

	/**
	 * Null or empty input stores "". Otherwise the text is parsed as a double and formatted to two
	 * decimals, so "12.5" becomes "12.50" and "3" becomes "3.00". Non-numeric text throws
	 * NumberFormatException.
	 */
	public void setPrice(String price) {
		DecimalFormat format = new DecimalFormat("0.00");
		if (TextUtils.isEmpty(price)) {
			Price = "";
		} else {

			Price = format.format(Double.parseDouble(price));
		}
	}

	public void setDiscountRatio(int discountRatio) {
		DiscountRatio = discountRatio;
	}

	public int getMaxNum() {
		return MaxNum;
	}

	public int getMinNum() {
		return MinNum;
	}

	public String getPrice() {
		return Price;
	}

	public int getDiscountRatio() {
		return DiscountRatio;
	}

}
