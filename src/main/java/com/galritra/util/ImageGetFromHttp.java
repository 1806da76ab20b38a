/*
 * Fetches an image over HTTP GET and decodes it into a Bitmap, giving null for an empty URL, a
 * non-200 status, a missing body or any exception. The response stream is wrapped so that skip
 * calls made during decoding can move past bytes the raw stream declines to skip.
 */
package com.galritra.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ImageGetFromHttp {
	
    private static final String LOG_TAG = "ImageGetFromHttp";
    
    public static Bitmap downloadBitmap(String url) {
    	if(TextUtils.isEmpty(url)){
    		return null;
    	}
        final DefaultHttpClient client = new DefaultHttpClient();
        final HttpGet getRequest = new HttpGet(url);

        try {
            HttpResponse response = client.execute(getRequest);
            final int statusCode = response.getStatusLine().getStatusCode();
            if (statusCode != HttpStatus.SC_OK) { 
                return null;
            }
            
            final HttpEntity entity = response.getEntity();
            if (entity != null) {
                InputStream inputStream = null;
                try {
                    inputStream = entity.getContent(); 
                    // Returns the decoded image, or null if BitmapFactory cannot decode the bytes;
                    // the finally block below still runs before the method returns.
                    return BitmapFactory.decodeStream(new FlushedInputStream(inputStream));
                } finally {
                    if (inputStream != null) {
                        inputStream.close();  
                    }
                    // Drains whatever is left of the body so the connection is released.
                    entity.consumeContent();
                }
            }
        } catch (IOException e) {
            getRequest.abort();
            Log.w(LOG_TAG, "I/O error while retrieving bitmap from " + url, e);
        } catch (IllegalStateException e) {
            getRequest.abort();
            Log.w(LOG_TAG, "Incorrect URL: " + url);
        } catch (Exception e) {
            getRequest.abort();
            Log.w(LOG_TAG, "Error while retrieving bitmap from " + url, e);
        } finally {
                // Runs on every path, including the early returns, so each call's own client is
                // torn down.
                client.getConnectionManager().shutdown(); 
        }
        return null;
    }
    
    static class FlushedInputStream extends FilterInputStream {
        public FlushedInputStream(InputStream inputStream) {
            super(inputStream);
        }

        @Override
        public long skip(long n) throws IOException {
            long totalBytesSkipped = 0L;
            while (totalBytesSkipped < n) {
                long bytesSkipped = in.skip(n - totalBytesSkipped);
                // A zero skip does not mean the data has ended, so one byte is read instead, and
                // -1 from that read stops the loop. Example: skip(10) where the inner stream skips
                // 4 and then 0 reads one byte, reaching 5, then asks the inner stream for the
                // remaining 5.
                if (bytesSkipped == 0L) {
                      int b = read();
                      if (b < 0) {
                          break;  
                      } else {
                          bytesSkipped = 1;  
                      }
                }
                totalBytesSkipped += bytesSkipped;
            }
            return totalBytesSkipped;
        }
    }
	
}
