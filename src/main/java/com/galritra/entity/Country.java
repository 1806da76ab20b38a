/*
 * Public fields and no behaviour; Serializable so it can travel in an Intent extra.
 */
package com.galritra.entity;

import java.io.Serializable;

/**
 * A country of the bundled countrycode.json: its name and its code.
 */
public class Country implements Serializable {
	public String country;
	public String countryID;
}
