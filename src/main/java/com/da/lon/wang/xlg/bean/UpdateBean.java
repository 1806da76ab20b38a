/*
 * Carries the version-check answer between screens as a Parcelable: the upgrade, forced and clean
 * flags, the download URL, the release notes and the version name and code. Every field is a
 * String.
 */
package com.da.lon.wang.xlg.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** The server's answer to the version check; UpdataActivity reads it as its "bean" extra. */
public class UpdateBean implements Parcelable {
    /**
     * The three flags are Strings rather than booleans, so their values are not checked here.
     */
    private String isUpgrade;
    private String isForced;
    private String isClean;
    private String url;
    private String explain;
    private String versionName;
    /**
     * The version code is text, so it needs a parse before it can be compared as a number.
     */
    private String versionCode;

    public String getIsUpgrade() {
        return isUpgrade;
    }

    public void setIsUpgrade(String isUpgrade) {
        this.isUpgrade = isUpgrade;
    }

    public String getIsForced() {
        return isForced;
    }

    public void setIsForced(String isForced) {
        this.isForced = isForced;
    }

    public String getIsClean() {
        return isClean;
    }

    public void setIsClean(String isClean) {
        this.isClean = isClean;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getExplain() {
        return explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    /**
     * The no-argument constructor makes an empty bean that the setters then fill.
     */
    public UpdateBean() {
    }

    /**
     * The fields are read in the exact order that writeToParcel writes them; adding a field means
     * adding it at the same place in both methods.
     */
    protected UpdateBean(Parcel in) {
        isUpgrade = in.readString();
        isForced = in.readString();
        isClean = in.readString();
        url = in.readString();
        explain = in.readString();
        versionName = in.readString();
        versionCode = in.readString();
    }

    /**
     * The order of the writes must match the reads in the Parcel constructor, or the values would
     * land in the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(isUpgrade);
        dest.writeString(isForced);
        dest.writeString(isClean);
        dest.writeString(url);
        dest.writeString(explain);
        dest.writeString(versionName);
        dest.writeString(versionCode);
    }

    @Override
    public int describeContents() {
        // It returns 0 because the bean holds no file descriptors.
        return 0;
    }

    /**
     * Android uses this to rebuild the bean from a Parcel and to create typed arrays of it.
     */
    public static final Creator<UpdateBean> CREATOR = new Creator<UpdateBean>() {
        @Override
        public UpdateBean createFromParcel(Parcel in) {
            return new UpdateBean(in);
        }

        @Override
        public UpdateBean[] newArray(int size) {
            return new UpdateBean[size];
        }
    };
}
