/*
 * Serializable payment record; currency starts as an empty string, other fields unset.
 */
package com.galritra.activity.acceptpayment.entity;

import java.io.Serializable;

public class PayMent implements Serializable {
    public String hallName;
    public String userId;
    public double amount;
    public String currency = "";
    public String hallimg;
}
