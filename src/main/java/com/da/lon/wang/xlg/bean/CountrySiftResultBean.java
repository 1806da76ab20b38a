/*
 * Holds the country sifting reply in three levels: result holds brand_result, a list of
 * CountrySiftBean groups, and each group has a zu string and a value list of Country entries with
 * id and name. Getters and setters store and return fields unchanged, so any level may be null.
 */
package com.da.lon.wang.xlg.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of the country sifting page.
 */
public class CountrySiftResultBean {
    /**
     * Named cood, with accessors getCood and setCood, so code that reads it must use those names.
     */
    private String cood;
    private String message;
    private CountrySiftResult result;

    public String getCood() {
        return cood;
    }

    public void setCood(String cood) {
        this.cood = cood;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public CountrySiftResult getResult() {
        return result;
    }

    public void setResult(CountrySiftResult result) {
        this.result = result;
    }

    public static class CountrySiftResult {
        private ArrayList<CountrySiftBean> brand_result;

        public ArrayList<CountrySiftBean> getBrand_result() {
            return brand_result;
        }

        public void setBrand_result(ArrayList<CountrySiftBean> brand_result) {
            this.brand_result = brand_result;
        }
    }

    /**
     * Groups countries under one zu string. The value list keeps the Country entries in the order
     * they were given.
     */
    public static class CountrySiftBean {
        private String zu;
        private ArrayList<Country> value;

        public String getZu() {
            return zu;
        }

        public void setZu(String zu) {
            this.zu = zu;
        }

        public ArrayList<Country> getValue() {
            return value;
        }

        public void setValue(ArrayList<Country> value) {
            this.value = value;
        }
    }

    public static class Country {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
