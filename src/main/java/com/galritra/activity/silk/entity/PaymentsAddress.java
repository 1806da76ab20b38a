/*
 * Serializable holder for one address string, read under its own field name.
 */
package com.galritra.activity.silk.entity;

import java.io.Serializable;

public class PaymentsAddress implements Serializable{
    public String PaymentAddress;
}
