/*
 * Plain mutable holder passed from DownLoadManager to every listener callback; the worker thread
 * keeps updating downloadSize on the same instance that the posted callbacks read.
 */
package com.galritra.download.dbcontrol.bean;

/**
 * The state of one download task: where from, where to, how big, how far.
 */
public class SQLDownLoadInfo {
	private String taskID;
	private String url;
	private String fileName;
	private String filePath;
	/**
	 * Copied from the manager's current user when the task is added.
	 */
	private String userID;
	/**
	 * The resume offset plus the response's content length; when that length is -1 this comes out
	 * one less than the offset.
	 */
	private long fileSize;
	/**
	 * Bytes in the .tmp file so far, including a prefix kept from an earlier run.
	 */
	private long downloadSize;

	public String getTaskID() {
		return taskID;
	}

	public void setTaskID(String taskID) {
		this.taskID = taskID;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public long getDownloadSize() {
		return downloadSize;
	}

	public void setDownloadSize(long downloadSize) {
		this.downloadSize = downloadSize;
	}
}
