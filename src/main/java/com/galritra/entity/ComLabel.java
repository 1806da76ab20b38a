/*
 * Only IsCheck can change after construction, so ticking a label updates the flag in place while
 * its name and ID stay fixed. The no-argument constructor leaves the fields as null, 0 and 0.
 */
package com.galritra.entity;

import java.io.Serializable;

/**
 * A company label; IsCheck 1 marks the label the company holds, ID 0 one typed in by the user.
 */
public class ComLabel implements Serializable {
    private String LableName;
    private int ID;
    private int IsCheck;

    public ComLabel() {
    }

    public ComLabel(String lableName, int id, int isCheck) {
        this.LableName = lableName;
        this.ID = id;
        this.IsCheck = isCheck;
    }

    public String getLableName() {
        return LableName;
    }

    public int getID() {
        return ID;
    }

    public int getIsCheck() {
        return IsCheck;
    }

    public void setIsCheck(int isCheck) {
        this.IsCheck = isCheck;
    }
}
