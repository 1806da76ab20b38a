/*
 * Wraps the reply of the buy-now cart call as a code, a message and a TakeTypeIdsBean result.
 */
package com.da.lon.wang.xlg.bean;

/**
 * Reply of adding to the cart for buying at once: the cart ids to check out.
 */
public class TakeGoodsTypeBean {
    private String code;
    private String message;
    /**
     * This holds whatever TakeTypeIdsBean was set and is null until then.
     */
    private TakeTypeIdsBean result;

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

    public TakeTypeIdsBean getResult() {
        return result;
    }

    public void setResult(TakeTypeIdsBean result) {
        this.result = result;
    }
}
