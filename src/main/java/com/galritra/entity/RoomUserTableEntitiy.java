/*
 * Plain holder that ties a room name to a user's uid and nickname, set directly or through the
 * three-argument constructor.
 */
package com.galritra.entity;

public class RoomUserTableEntitiy {
	public RoomUserTableEntitiy(){
		
	}
	public RoomUserTableEntitiy(String roomname, String uid, String nickname){
		this.roomname = roomname;
		this.uid = uid;
		this.nickname = nickname;
	}
	
	public String roomname;
	public String uid;
	public String nickname;
	
	@Override
	public String toString() {
		return "roomname="+roomname + " uid="+uid + " nickname="+nickname;
	}
}
