/*
 * Holds a type string and an int status, each stored and returned as given; status defaults to 0.
 */
package com.galritra.entity;

public class UserStatusEntity {

    private String Type;
    private int Status;

    public void setType(String Type) {
        this.Type = Type;
    }

    public void setStatus(int Status) {
        this.Status = Status;
    }

    public String getType() {
        return Type;
    }

    public int getStatus() {
        return Status;
    }
}
