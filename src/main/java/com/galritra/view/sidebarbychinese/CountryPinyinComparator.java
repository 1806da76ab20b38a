/*
 * Orders CountryPhone entries by their country string. Names that start with "#" come before all
 * others, and within each group the comparison ignores case.
 */
package com.galritra.view.sidebarbychinese;

import com.galritra.entity.CountryPhone;

import java.util.Comparator;

/**
 * Sorts countries by name, ignoring case; the "#" entries (the often used countries) come first.
 */
public class CountryPinyinComparator implements Comparator<CountryPhone> {

	public int compare(CountryPhone o1, CountryPhone o2) {
		// country must not be null, since startsWith is called on it directly.
		boolean h1 = o1.country.startsWith("#");
		boolean h2 = o2.country.startsWith("#");
		if (h1 != h2) {
			return h1 ? -1 : 1;
		}
		return o1.country.compareToIgnoreCase(o2.country);
	}
}
