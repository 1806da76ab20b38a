/*
 * Pairs a Login with an int type code. The no-argument constructor leaves mLogin null and mType at
 * 0.
 */
package com.galritra.entity;

import java.io.Serializable;

public class ChatDetailEntity implements Serializable{
	private static final long serialVersionUID = -148538571545L;
	public Login mLogin;
	public int mType = 0;
	
	public ChatDetailEntity(Login mLogin,int mType){
		this.mLogin = mLogin;
		this.mType = mType;
	}
	public ChatDetailEntity(){};
}
