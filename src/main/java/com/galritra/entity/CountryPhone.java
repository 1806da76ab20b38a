/*
 * Like Country with the telephone prefix added; the fields are read and written directly, and
 * Phone keeps its capital letter.
 */
package com.galritra.entity;

import java.io.Serializable;

/**
 * A country of the bundled countryphone.json: name, code and telephone prefix; passed between
 * screens as a Serializable extra.
 */
public class CountryPhone implements Serializable {
	public String country;
	public String countryID;
	public String Phone;
}
