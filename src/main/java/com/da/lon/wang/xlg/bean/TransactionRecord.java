package com.da.lon.wang.xlg.bean;

/**
 * One wallet transaction row of the xlg wallet lists; the same record as the galritra wallet's.
 */
public class TransactionRecord extends com.galritra.entity.wallet.TransactionRecord {
}
