/*
 * Plain set of wallet transaction filter options. Nothing checks that minAmount ≤ maxAmount or
 * that fromDate comes before toDate.
 */
package com.galritra.entity;

import java.io.Serializable;
import java.util.Date;

public class WalletTransactionFilter implements Serializable{
	public boolean isRecharge;
	public boolean isFrozen;
	public boolean isWithdrawal;
	public boolean isRefund;
	public boolean isOrder;
	public double maxAmount;
	public double minAmount;
	public Date fromDate;
	public Date toDate;
	public boolean isCompleted;
	public boolean isPending;
}
