/*
 * Shipping details of an order as JSON: the nested address, an address ID, and a port's ID and
 * name.
 */
package com.galritra.entity.order;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LastOrderInfo implements Serializable {
	
	@SerializedName("ShippingAddress")
    public Address address;
	
	@SerializedName("OrderAdddressID")
    public String addressId;
	
	@SerializedName("PortID")
    public int portId;
	
	@SerializedName("PortName")
    public String portName;
	
    
}
