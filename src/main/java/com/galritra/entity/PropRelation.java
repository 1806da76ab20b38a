/*
 * Holds a property/value pair that Gson maps from JSON through the SerializedName keys, with
 * identity defined by the names only.
 */
package com.galritra.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Describe : 属性对应关系
 */
public class PropRelation implements Serializable {
    @SerializedName("Pid")
    public int Pid;//属性id

    @SerializedName("Pname")
    public String Pname;//属性名

    @SerializedName("Vid")
    public int Vid;//属性值id

    @SerializedName("Vname")
    public String Vname;//属性值名称

    /**
     * Concatenates the two names with no separator, e.g. Pname "Size" and Vname "L" give "SizeL";
     * a null name prints as "null".
     */
    @Override
    public String toString() {
        return Pname + Vname;
    }

    /**
     * Equality compares the toString results, so Pid and Vid are ignored. hashCode uses the same
     * string, which keeps the two consistent.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof PropRelation) {
            if (this.toString().equals(o.toString())) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }
}
