/*
 * Reads an HTTP entity body fully into memory, reports progress to an optional EntityCallBack and
 * decodes the bytes with the given charset.
 */
package com.galritra.global;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;

public class StringEntityHandler {

	public Object handleEntity(HttpEntity entity,EntityCallBack back, String charset) throws IOException{
		if(entity == null){
			return null;
		}
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		// Passed to the callback unchanged, even when it is negative because the length is
		// unknown.
		long contentLength = entity.getContentLength();
		InputStream inputStream = entity.getContent();
		int lenght = 0;
		long current = 0;
		while ((lenght = inputStream.read(buffer)) != -1) {
			outputStream.write(buffer, 0, lenght);
			current += lenght;
			if(back!=null){
				// Called after every chunk with false, then once more with true after the stream
				// ends, even for an empty body.
				back.callBack(contentLength, current, false);
			}
		}
		if(back!=null){
			back.callBack(contentLength, current, true);
		}
		byte[] data = outputStream.toByteArray();
		outputStream.close();
		inputStream.close();
		// An unsupported charset name throws UnsupportedEncodingException, which is an
		// IOException.
		return new String(data, charset);
	}
}
