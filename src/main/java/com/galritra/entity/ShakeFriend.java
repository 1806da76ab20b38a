/*
 * Holds four strings for one user found by a shake, each read and written through its own getter
 * and setter with no checks or defaults, so any of them may be null until set.
 */
package com.galritra.entity;

/**
 * The user found by a shake.
 */
public class ShakeFriend {
	private String username;
	private String userface;
	private String usersign;
	private String nickname;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUserface() {
		return userface;
	}

	public void setUserface(String userface) {
		this.userface = userface;
	}

	public String getUsersign() {
		return usersign;
	}

	public void setUsersign(String usersign) {
		this.usersign = usersign;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
}
