/*
 * Describes a sample way as an int Type beside two optional nested detail objects, one holding
 * delivery contact fields and one holding hall fields. Each part is set and read through its own
 * accessor pair. The class never checks that Type agrees with which nested object is filled in, so
 * callers decide which part to read.
 */
package com.galritra.entity.sample;

import com.galritra.entity.BaseEntity;

public class SampleWay extends BaseEntity {
	/**
	 * Type defaults to 0 when unset, and no value range is enforced here.
	 */
	private int Type;
	private ShippingMethodEntity ShippingMethod;
	private HallMethodEntity HallMethod;
	public void setType(int Type){
		this.Type = Type;
	}
	public void setShippingMethod(ShippingMethodEntity ShippingMethod){
		this.ShippingMethod = ShippingMethod;
	}
	public int getType(){
		return this.Type;
	}
	public ShippingMethodEntity getShippingMethod(){
		return this.ShippingMethod;
	}
	
	public void setHallMethod(HallMethodEntity HallMethod){
		this.HallMethod = HallMethod;
	}
	public HallMethodEntity getHallMethod(){
		return this.HallMethod;
	}
	/**
	 * Static nested, so it can be built without a SampleWay instance; its field and accessors use
	 * the name Adress, which callers must match exactly.
	 */
	public static class ShippingMethodEntity {
		private String Adress;
		private String DeliveredMobile;
		private String DeliveredName;
		private String PostCode;
		public void setDeliveredName(String DeliveredName){
			this.DeliveredName = DeliveredName;
	}
	public void setAdress(String Adress){
			this.Adress = Adress;
	}
	public void setDeliveredMobile(String DeliveredMobile){
			this.DeliveredMobile = DeliveredMobile;
	}
	public void setPostCode(String PostCode){
			this.PostCode = PostCode;
	}
 	public String getDeliveredName(){
		return this.DeliveredName;
	}
	public String getAdress(){
		return this.Adress;
	}
	public String getDeliveredMobile(){
		return this.DeliveredMobile;
	}
	public String getPostCode(){
		return this.PostCode;
	}
	}
	
	public static class HallMethodEntity {
		private String HallName;
		private String HallAdress;
		/**
		 * VerificationTime is typed Object, unlike the String HallTime beside it, so readers must
		 * check or cast its runtime type before use.
		 */
		private Object VerificationTime;
		private String HallTime;
		private String HallMobile;
		public void setHallName(String HallName){
			this.HallName = HallName;
		}
		public void setHallAdress(String HallAdress){
			this.HallAdress = HallAdress;
		}
		public void setVerificationTime(Object VerificationTime){
			this.VerificationTime = VerificationTime;
		}
		public void setHallTime(String HallTime){
			this.HallTime = HallTime;
		}
		public void setHallMobile(String HallMobile){
			this.HallMobile = HallMobile;
		}
		public String getHallName(){
			return this.HallName;
		}
		public String getHallAdress(){
			return this.HallAdress;
		}
		public Object getVerificationTime(){
			return this.VerificationTime;
		}
		public String getHallTime(){
			return this.HallTime;
		}
		public String getHallMobile(){
			return this.HallMobile;
		}
	}

}
