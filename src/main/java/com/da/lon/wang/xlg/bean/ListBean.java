package com.da.lon.wang.xlg.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of Product-pgourp: the group-buy products.
 */
public class ListBean {
    private String code;
    private String message;
    private ArrayList<Goods> result;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public ArrayList<Goods> getResult() {
        return result;
    }

    public void setResult(ArrayList<Goods> result) {
        this.result = result;
    }
}
