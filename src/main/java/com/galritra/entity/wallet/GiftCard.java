/*
 * Holds one gift card as plain public fields with no logic; the isSelect flag defaults to false.
 */
package com.galritra.entity.wallet;

import java.io.Serializable;

public class GiftCard implements Serializable {
	public int AmountStandard;
	public int HallID;
	public float Amount;
	public int Status;
	public String BeginTime;
	public String EndTime;
	public String CardNo;
	public String Currency;
	public boolean isSelect;
	public int UserID;
}
