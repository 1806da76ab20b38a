/*
 * Getters only; all three values are strings, including the points count in Number and the time in
 * CreateTime.
 */
package com.galritra.entity;

/**
 * One points donation to a friend: when, to whom and how many points.
 */
public class IntergarlPresentEntity {
	private String CreateTime;
	private String Name;
	private String Number;

	public String getCreateTime() {
		return CreateTime;
	}

	public String getName() {
		return Name;
	}

	public String getNumber() {
		return Number;
	}
}
