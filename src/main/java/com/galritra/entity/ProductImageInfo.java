/*
 * Mutable holder of one image url and its int type; the fixed serialVersionUID keeps serialized
 * copies readable after compatible changes to the class.
 */
package com.galritra.entity;

import java.io.Serializable;

/**
 * One image of a user's products: its url and the type it is needed for.
 */
public class ProductImageInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String images;
	private int type;

	public String getImages() {
		return images;
	}

	public void setImages(String images) {
		this.images = images;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
