/*
 * Holds a company's detail data: several string fields plus lists of main markets and yearly
 * capacity rows, each row modelled by a small nested class. Unlike the sibling entity classes it
 * carries no @SerializedName annotations. Any Gson mapping therefore keys on the field names as
 * written, capital letters included, so renaming a field changes its JSON key.
 */
package com.galritra.entity.compInfo;

import com.galritra.entity.BaseEntity;

import java.util.List;

public class ComDetail extends BaseEntity {

    private String video;
    private String website;
    private String QualityAssurance;
    private String desc;
    private String workimg;
    /**
     * Both lists stay null until set. Getters hand back the stored list itself, so edits made
     * through a getter change this object.
     */
    private List<MainMarketListEntity> MainMarketList;
    private List<YearCapacityListEntity> YearCapacityList;

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getQualityAssurance() {
        return QualityAssurance;
    }

    public void setQualityAssurance(String qualityAssurance) {
        QualityAssurance = qualityAssurance;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getWorkimg() {
        return workimg;
    }

    public void setWorkimg(String workimg) {
        this.workimg = workimg;
    }

    public List<MainMarketListEntity> getMainMarketList() {
        return MainMarketList;
    }

    public void setMainMarketList(List<MainMarketListEntity> MainMarketList) {
        this.MainMarketList = MainMarketList;
    }

    public List<YearCapacityListEntity> getYearCapacityList() {
        return YearCapacityList;
    }

    public void setYearCapacityList(List<YearCapacityListEntity> YearCapacityList) {
        this.YearCapacityList = YearCapacityList;
    }



    /**
     * One market entry: a numeric ID plus its display name.
     */
    public static class MainMarketListEntity {

        private int MarketID;
        private String MarketName;

        public int getMarketID() {
            return MarketID;
        }

        public void setMarketID(int MarketID) {
            this.MarketID = MarketID;
        }

        public String getMarketName() {
            return MarketName;
        }

        public void setMarketName(String MarketName) {
            this.MarketName = MarketName;
        }
    }

    /**
     * One capacity row for a given year; Year is a plain int and Content is free text.
     */
    public static class YearCapacityListEntity {

        /**
         * MarketID, CapacityID and Year default to 0 when never set, which looks the same as a
         * real value of 0.
         */
        private int CapacityID;
        private int Year;
        private String Content;

        public int getCapacityID() {
            return CapacityID;
        }

        public void setCapacityID(int CapacityID) {
            this.CapacityID = CapacityID;
        }

        public int getYear() {
            return Year;
        }

        public void setYear(int Year) {
            this.Year = Year;
        }

        public String getContent() {
            return Content;
        }

        public void setContent(String Content) {
            this.Content = Content;
        }
    }
}
