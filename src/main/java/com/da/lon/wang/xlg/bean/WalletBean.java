/*
 * Holds one currency of the wallet as two parts: the available balance and the unavailable
 * (frozen) balance. Each part repeats the currency code next to its amount, so the outer currency
 * and the inner ones can differ if they are set differently.
 */
package com.da.lon.wang.xlg.bean;

/**
 * The balance of one currency of the wallet: what is available and what is frozen.
 */
public class WalletBean {
    private String currency;
    /**
     * This nested object, not a plain number, holds the available amount; it can be null until
     * set.
     */
    private AvailableBalance available_balance;
    private UnavailableBalance unavailable_balance;

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public AvailableBalance getAvailable_balance() {
        return available_balance;
    }

    public void setAvailable_balance(AvailableBalance available_balance) {
        this.available_balance = available_balance;
    }

    public UnavailableBalance getUnavailable_balance() {
        return unavailable_balance;
    }

    public void setUnavailable_balance(UnavailableBalance unavailable_balance) {
        this.unavailable_balance = unavailable_balance;
    }

    public static class AvailableBalance {
        private String currency;
        /**
         * The amount is a String, so any arithmetic on the balance needs a parse first.
         */
        private String available_balance;

        public String getCurrency() {
            return currency;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }

        public String getAvailable_balance() {
            return available_balance;
        }

        public void setAvailable_balance(String available_balance) {
            this.available_balance = available_balance;
        }
    }

    public static class UnavailableBalance {
        private String currency;
        /**
         * The frozen amount is kept as text, just like the available one.
         */
        private String unavailable_balance;

        public String getCurrency() {
            return currency;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }

        public String getUnavailable_balance() {
            return unavailable_balance;
        }

        public void setUnavailable_balance(String unavailable_balance) {
            this.unavailable_balance = unavailable_balance;
        }
    }
}
