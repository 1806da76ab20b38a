/*
 * Groups one currency's balance data as two nested records, one for available amounts and one for
 * unavailable amounts. Both expose public fields with no accessors or logic. Their snake_case
 * names carry no annotations, so anything that maps by name reads them exactly as written.
 */
package com.galritra.entity.wallet;

import java.io.Serializable;

public class Balance implements Serializable {
    public static class UnavailableBalance {
        public String account_id;
        public String currency;
        /**
         * extended1 and extended2 are typed Object, so their shape is only known at runtime.
         */
        public Object extended1;
        public Object extended2;
        public double freeze_refund;
        public int freeze_risk;
        public double freeze_trade;
        public double freeze_withdraw;
        public int id;
        public String row_add_time;
        public String row_update_time;
        public int security_deposit;
        public String subject_id;
        public double unavailable_balance;
    }

    public static class AvailableBalance {
        public String account_id;
        public double available_balance;
        public String currency;
        public double deposit;
        public Object extended1;
        public Object extended2;
        public int id;
        public String row_add_time;
        public String row_update_time;
        public String subject_id;
        public int trade_charge;
        public int trade_profit;
        public double trade_receivable;
    }

    public String currency;
    public AvailableBalance available_balance;
    public UnavailableBalance unavailable_balance;
}
