/*
 * Carries both the draw's setup and its outcome in one mutable bean with no checks and no links
 * between fields. Every field except status is a string, including the number of chances and the
 * countdown. Any number they hold stays in text form here.
 */
package com.galritra.entity;

/**
 * The red-packet draw of the shake screen: its init data (chances, countdown, event name) and the
 * result of a draw.
 */
public class ShakePrize {
	/**
	 * Defaults to false until set; the class attaches no meaning to it beyond its getter and
	 * setter.
	 */
	private boolean status;
	private String userId;
	private String message;
	/**
	 * Kept as text rather than an int; nothing here checks that it holds a number.
	 */
	private String canTimes;
	private String countDown;
	private String luckName;
	private String awardId;
	private String awardName;
	private String awardPic;
	private String proPath;

	public boolean isStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getCanTimes() {
		return canTimes;
	}

	public void setCanTimes(String canTimes) {
		this.canTimes = canTimes;
	}

	public String getCountDown() {
		return countDown;
	}

	public void setCountDown(String countDown) {
		this.countDown = countDown;
	}

	public String getLuckName() {
		return luckName;
	}

	public void setLuckName(String luckName) {
		this.luckName = luckName;
	}

	public String getAwardId() {
		return awardId;
	}

	public void setAwardId(String awardId) {
		this.awardId = awardId;
	}

	public String getAwardName() {
		return awardName;
	}

	public void setAwardName(String awardName) {
		this.awardName = awardName;
	}

	public String getAwardPic() {
		return awardPic;
	}

	public void setAwardPic(String awardPic) {
		this.awardPic = awardPic;
	}

	public String getProPath() {
		return proPath;
	}

	public void setProPath(String proPath) {
		this.proPath = proPath;
	}
}
