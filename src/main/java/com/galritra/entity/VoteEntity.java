/*
 * Holds one vote: its theme, owner, room, images, flags, a start and end time kept as millisecond
 * strings, and a list of options whose nested type carries a per-option count. The constructor
 * prepares a ready-to-fill draft, so a new instance already has a twelve-hour window and two blank
 * options before any setter runs. Plain setters and getters are the only access path, and nothing
 * validates the fields or links them to each other.
 */
package com.galritra.entity;

import java.util.ArrayList;
import java.util.List;

public class VoteEntity extends BaseEntity {
	
	/**
	 * Both times are epoch milliseconds turned into decimal strings. 3600 * 1000 * 12 is
	 * 43,200,000 ms, so the end lies twelve hours after construction, and the product fits in an
	 * int.
	 */
	public VoteEntity() {
		StartTime = String.valueOf(System.currentTimeMillis());
		EndTime = String.valueOf(System.currentTimeMillis() + 3600 * 1000 * 12);
		Voteoption = new ArrayList<VoteEntity.VoteoptionEntity>();
		// Two options with IDs "1" and "2", empty names and zero counts give every fresh draft a
		// two-option shape until setVoteoption replaces the list.
		Voteoption.add(new VoteoptionEntity("1",""));
		Voteoption.add(new VoteoptionEntity("2",""));
	}
	
	public void setUserID(int userID) {
		UserID = userID;
	}

	public void setVotetheme(String votetheme) {
		Votetheme = votetheme;
	}

	public void setVoteType(int voteType) {
		VoteType = voteType;
	}

	public void setAmVote(int amVote) {
		AmVote = amVote;
	}

	public void setIsopen(int isopen) {
		Isopen = isopen;
	}

	public void setThemeImge(String themeImge) {
		ThemeImge = themeImge;
	}

	public void setFaceImge(String faceImge) {
		FaceImge = faceImge;
	}

	public void setRoomCode(String roomCode) {
		RoomCode = roomCode;
	}

	public void setEndTime(String endTime) {
		EndTime = endTime;
	}

	public void setStartTime(String startTime) {
		StartTime = startTime;
	}

	public int getUserID() {
		return UserID;
	}

	public String getVotetheme() {
		return Votetheme;
	}

	public int getVoteType() {
		return VoteType;
	}

	public int getAmVote() {
		return AmVote;
	}

	public int getIsopen() {
		return Isopen;
	}

	public String getThemeImge() {
		return ThemeImge;
	}

	public String getFaceImge() {
		return FaceImge;
	}

	public String getRoomCode() {
		return RoomCode;
	}

	public String getEndTime() {
		return EndTime;
	}

	public String getStartTime() {
		return StartTime;
	}

	/**
	 * Stores the given list itself, so later edits made by the caller show up here, and null is
	 * accepted.
	 */
	public void setVoteoption(List<VoteoptionEntity> voteoption) {
		Voteoption = voteoption;
	}

	public List<VoteoptionEntity> getVoteoption() {
		return Voteoption;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public String getUserName() {
		return UserName;
	}

	public void setIsVote(int isVote) {
		IsVote = isVote;
	}

	public int getIsVote() {
		return IsVote;
	}

	public void setVoteID(int voteID) {
		VoteID = voteID;
	}

	public int getVoteID() {
		return VoteID;
	}

	/**
	 * One option. The two-argument constructor starts OptionNumber at 0, while the no-argument one
	 * leaves the fields at Java defaults (null, null, 0).
	 */
	public static class VoteoptionEntity {
		private String OptionID;
		private String OptionName;
		private int OptionNumber;
		public VoteoptionEntity() {}
		public VoteoptionEntity(String optionID,String optionName) {
			OptionID = optionID;
			OptionName = optionName;
			OptionNumber = 0;
		}
		public void setOptionID(String optionID) {
			OptionID = optionID;
		}
		public void setOptionName(String optionName) {
			OptionName = optionName;
		}
		public void setOptionNumber(int optionNumber) {
			OptionNumber = optionNumber;
		}
		public String getOptionID() {
			return OptionID;
		}
		public String getOptionName() {
			return OptionName;
		}
		public int getOptionNumber() {
			return OptionNumber;
		}
	}
	
	private String UserName;
	private int UserID;
	private String Votetheme;
	/**
	 * Defaults to 1 rather than 0, so an entity that is built and never given a type reports 1.
	 */
	private int VoteType = 1;
	private int AmVote;
	private int Isopen;
	private String ThemeImge;
	private String FaceImge;
	private String RoomCode;
	private String EndTime;
	private String StartTime;
	
	private List<VoteoptionEntity> Voteoption;
	
	private int IsVote;
	private int VoteID;

}
