/*
 * Maps each advertisement category to a string code; toString returns that code rather than the
 * constant name, so concatenating a constant yields its code.
 */
package com.galritra.constant;

 public enum AdvertisementType {
	 TRENDS("10"),EXPERIENCELIST("1"), PUBLISH("2"), INDUSTRIALLIST("3"),SPECIMENDETIAL("8"),SPECIMENCENTER("9"),COMPINFO("5"),EXPERIENCE_LIST("110"),
	 INDUSTRIAl_LIST("220");
	 private String value;

	 AdvertisementType(String value) {
		 this.value = value;
	 }

	 public String getValue() {
		 return value;
	 }

	 @Override
	 public String toString() {
		 return value;
	 }
}
