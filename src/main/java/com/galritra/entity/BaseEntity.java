/*
 * Carries a sortLetters key that subclasses inherit, used as the sort key through its getter and
 * setter.
 */
package com.galritra.entity;

public class BaseEntity {
	public String sortLetters;

	/**
	 * 获取sort key
	 */
	public String getSortLetters() {
		return sortLetters;
	}

	/**
	 * 设置sort key
	 */
	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
