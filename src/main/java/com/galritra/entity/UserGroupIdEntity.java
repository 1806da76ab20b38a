/*
 * Pairs a Login with a group id; the empty constructor leaves login null and groupId 0.
 */
package com.galritra.entity;

public class UserGroupIdEntity {
	
	public UserGroupIdEntity(){}
	
	public UserGroupIdEntity(Login login,int groupId){
		this.login = login;
		this.groupId = groupId;
	}
	
	public Login login;
	public int groupId;

}
