/*
 * Plain bean for one record entry, with private fields, setter/getter pairs and no parsing or
 * checks.
 */
package com.galritra.entity;

public class RecordEntry {

    private String Name;
    private String CreateTime;
    /**
     * Lowercase type is a String kept apart from the int SourceType; the class does not relate the
     * two.
     */
    private String type;
    /**
     * Number is 0 until setNumber is called.
     */
    private int Number;
    private int SourceType;

    public void setName(String name) {
        this.Name = name;
    }

    public void setCreateTime(String createTime) {
        this.CreateTime = createTime;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setNumber(int number) {
        this.Number = number;
    }

    public void setSourceType(int sourceType) {
        this.SourceType = sourceType;
    }

    public String getName() {
        return Name;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public String getType() {
        return type;
    }

    public int getNumber() {
        return Number;
    }

    public int getSourceType() {
        return SourceType;
    }

}
