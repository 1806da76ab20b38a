/*
 * Streams an HTTP entity's body into a file, either overwriting it or appending to resume a
 * partial download. Progress goes to an EntityCallBack after each chunk and once at the end.
 * Another caller can set the stop flag at any time; the loop checks it before each read.
 */
package com.galritra.global;

import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;

public class FileEntityHandler {
	
	/**
	 * Checked before the output stream is opened and before each read; once true, handleEntity
	 * returns the file as it stands.
	 */
	private boolean mStop = false;
	
	public boolean isStop() {
		return mStop;
	}
	
	public void setStop(boolean stop) {
		this.mStop = stop;
	}
	
	/**
	 * Returns null for an empty or blank path; otherwise the file is created if absent.
	 */
	public Object handleEntity(HttpEntity entity, EntityCallBack callBack, String filePath, boolean isResume) throws IOException{
		if(TextUtils.isEmpty(filePath) || filePath.trim().length() == 0){
			return null;
		}
		File file = new File(filePath);
		if(!file.exists()){
			file.createNewFile();
		}
		if(mStop){
			return file;
		}
		
		long currentSize = 0;
		FileOutputStream fos = null;
		// Resuming appends and starts the progress count at the current file length, so progress
		// covers the whole file.
		if(isResume){
			currentSize = file.length();
			fos = new FileOutputStream(filePath, true);
		} else {
			fos = new FileOutputStream(filePath);
		}
		InputStream is = null;
		try {
		if(mStop){
			return file;
		}
		is = entity.getContent();
		// The total is the remaining content length plus what is already on disk. An unknown
		// length of -1 means the content is read until the stream ends.
		boolean unknownLength = entity.getContentLength() < 0;
		long fileSize = entity.getContentLength() + currentSize;
		long readSize = currentSize;
		int currentRead = 0;
		if((unknownLength || readSize < fileSize) && !mStop){
			byte[] buffer = new byte[1024];
			while(!mStop && (unknownLength || readSize < fileSize)){
				if((currentRead = is.read(buffer, 0, 1024)) > 0){
					fos.write(buffer, 0, currentRead);
					readSize += currentRead;
					callBack.callBack(fileSize, readSize, false);
				} else {
					break;
				}
			}
			// The final callback passes true once reading has ended, whether the stream ran out or
			// the stop flag was set.
			callBack.callBack(fileSize, readSize, true);
			if(mStop){
				if(unknownLength || readSize < fileSize){
					// Only a stop before completion is reported as an error.
					throw new IOException("user stop download thread");
				}
			}
		}
		} finally {
			try {
				if(is != null){
					is.close();
				}
			} finally {
				fos.close();
			}
		}
		
		return file;
	}
}
