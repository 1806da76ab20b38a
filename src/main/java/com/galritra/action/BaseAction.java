/*
 * Abstract base that only stores the Context for its subclasses.
 */
package com.galritra.action;

import android.content.Context;

abstract public class BaseAction {
	
	protected Context context;

	public BaseAction(Context context) {
		super();
		this.context = context;
	}
	
	

}
