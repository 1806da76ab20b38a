/*
 * Holds one day's records in a list that starts empty, so getRecords stays non-null unless
 * setRecords is given null.
 */
package com.galritra.entity.wallet;

import java.util.ArrayList;
import java.util.List;

/**
 * One day of proceeds: the transaction records of that day.
 */
public class ProceedRecord {
    private List<TransactionRecord> records = new ArrayList<>();

    public List<TransactionRecord> getRecords() {
        return records;
    }

    public void setRecords(List<TransactionRecord> records) {
        this.records = records;
    }
}
