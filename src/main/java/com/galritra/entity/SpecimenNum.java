/*
 * Holds an area id and name with a count, plus a check flag that starts false and changes only
 * through setIsCheck.
 */
package com.galritra.entity;

import java.io.Serializable;

public class SpecimenNum implements Serializable {

    private int AreaID;

    private String AreaName;

    private int SpeNum;

    /**
     * Its getter is isCheck() and its setter setIsCheck(); every new instance starts false.
     */
    private boolean isCheck;
    public void setAreaID(int AreaID) {
        this.AreaID = AreaID;
    }

    public void setAreaName(String AreaName) {
        this.AreaName = AreaName;
    }

    public int getAreaID() {
        return AreaID;
    }

    public String getAreaName() {
        return AreaName;
    }
public int getSpeNum() {
        return SpeNum;
    }

    public void setSpeNum(int speNum) {
        SpeNum = speNum;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setIsCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }
}
