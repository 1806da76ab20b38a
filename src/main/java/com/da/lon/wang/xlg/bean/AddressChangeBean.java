/*
 * Holds the id and identity number of a saved address, the same two values AddressActivity returns
 * when an address is chosen.
 */
package com.da.lon.wang.xlg.bean;

/** The answer to saving an address. */
public class AddressChangeBean {
    private String add_id;
    private String body_card_number;

    public String getAdd_id() {
        return add_id;
    }

    public void setAdd_id(String add_id) {
        this.add_id = add_id;
    }

    public String getBody_card_number() {
        return body_card_number;
    }

    public void setBody_card_number(String body_card_number) {
        this.body_card_number = body_card_number;
    }
}
