package com.da.lon.wang.xlg.bean;

/**
 * ids is held as a single string, and needCoordinates is a string rather than a boolean.
 */
public class TakeTypeIdsBean {

    private String ids;
    private String needCoordinates;

    public String getIds() {
        return ids;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }

    public String getNeedCoordinates() {
        return needCoordinates;
    }

    public void setNeedCoordinates(String needCoordinates) {
        this.needCoordinates = needCoordinates;
    }
}
