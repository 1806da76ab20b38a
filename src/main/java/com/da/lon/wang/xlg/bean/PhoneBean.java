package com.da.lon.wang.xlg.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Holds the default country and its area code plus the list of selectable country codes.
 */
public class PhoneBean implements Parcelable {

    private String default_countries_name;
    private String default_AreaCode_no;
    private ArrayList<CountryCodeBean> cuntrylist;

    public String getDefault_countries_name() {
        return default_countries_name;
    }

    public void setDefault_countries_name(String default_countries_name) {
        this.default_countries_name = default_countries_name;
    }

    public String getDefault_AreaCode_no() {
        return default_AreaCode_no;
    }

    public void setDefault_AreaCode_no(String default_AreaCode_no) {
        this.default_AreaCode_no = default_AreaCode_no;
    }

    public ArrayList<CountryCodeBean> getCuntrylist() {
        return cuntrylist;
    }

    public void setCuntrylist(ArrayList<CountryCodeBean> cuntrylist) {
        this.cuntrylist = cuntrylist;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.default_countries_name);
        dest.writeString(this.default_AreaCode_no);
        // A null cuntrylist is written as a null marker and comes back null, not empty.
        dest.writeTypedList(this.cuntrylist);
    }

    public PhoneBean() {
    }

    /**
     * Reads in write order: name, area code, then the list.
     */
    protected PhoneBean(Parcel in) {
        this.default_countries_name = in.readString();
        this.default_AreaCode_no = in.readString();
        this.cuntrylist = in.createTypedArrayList(CountryCodeBean.CREATOR);
    }

    public static final Parcelable.Creator<PhoneBean> CREATOR = new Parcelable.Creator<PhoneBean>() {
        @Override
        public PhoneBean createFromParcel(Parcel source) {
            return new PhoneBean(source);
        }

        @Override
        public PhoneBean[] newArray(int size) {
            return new PhoneBean[size];
        }
    };

    /**
     * One country name and area code pair, parcelled in that order.
     */
    public static class CountryCodeBean implements Parcelable {

        private String countries_name;
        private String AreaCode_no;

        public String getCountries_name() {
            return countries_name;
        }

        public void setCountries_name(String countries_name) {
            this.countries_name = countries_name;
        }

        public String getAreaCode_no() {
            return AreaCode_no;
        }

        public void setAreaCode_no(String areaCode_no) {
            AreaCode_no = areaCode_no;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.countries_name);
            dest.writeString(this.AreaCode_no);
        }

        public CountryCodeBean() {
        }

        /**
         * Must read in the same order as writeToParcel.
         */
        protected CountryCodeBean(Parcel in) {
            this.countries_name = in.readString();
            this.AreaCode_no = in.readString();
        }

        public static final Parcelable.Creator<CountryCodeBean> CREATOR = new Parcelable.Creator<CountryCodeBean>() {
            @Override
            public CountryCodeBean createFromParcel(Parcel source) {
                return new CountryCodeBean(source);
            }

            @Override
            public CountryCodeBean[] newArray(int size) {
                return new CountryCodeBean[size];
            }
        };
    }
}
