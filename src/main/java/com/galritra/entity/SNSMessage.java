/*
 * Serializable type with only a fixed serialVersionUID and no fields or behavior.
 */
package com.galritra.entity;

import java.io.Serializable;

public class SNSMessage implements Serializable {
	private static final long serialVersionUID = -2673209049472192244L;
}
