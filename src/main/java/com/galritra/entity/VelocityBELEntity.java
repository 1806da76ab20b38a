/*
 * Generic holder whose public childs list starts as an empty ArrayList.
 */
package com.galritra.entity;

import java.util.ArrayList;
import java.util.List;

public class VelocityBELEntity<T> {
	public List<T> childs = new ArrayList<T>();
}
