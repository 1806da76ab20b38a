/*
 * Stores bitmaps as JPEG files on external storage and reads them back, naming each file after the
 * last path segment of its source URL. saveBitmap with only a URL first looks for the cached file
 * under PHOTOPATH. If it is not there, it downloads the image on a background task and writes it
 * through the bitmap overload. That overload writes to the same folder that getLocalBitMap reads,
 * so a later call finds the file. saveOrCode writes to a separate ORCODEPATH folder that
 * getLocalBitMap never reads.
 */
package com.galritra.action;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.galritra.constant.StringConstants;
import com.galritra.global.AsyncTask;
import com.galritra.global.ImageLoader;
import com.galritra.util.FileSystemHelper;
import com.galritra.util.StringHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class SaveReadLocalImg {

	private static final String sdcard_url = Environment.getExternalStorageDirectory().getPath();

	/**
	 * Does nothing for a null or empty URL; download and write errors are printed and not
	 * rethrown.
	 */
	public static void saveBitmap(final String url) {
		
		if (!StringHelper.isNullOrEmpty(url)) {

			final Bitmap localbitmap = getLocalBitMap(url);

			// A null result means either no cached file exists or decodeFile could not read it;
			// both trigger a fresh download.
			if (null == localbitmap) {
				
				new AsyncTask<Object, Object, Object>() {
					@Override
					protected Object doInBackground(Object... params) throws UnsupportedEncodingException {
						try {
							Bitmap bitmap = new ImageLoader().loadImageFromUrl(url, null);
							if (null != bitmap) {
								SaveReadLocalImg.saveBitmap(bitmap, url);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						return null;
					}
				}.execute();
			}
		}

	}

	/**
	 * Writes to ORCODEPATH rather than PHOTOPATH and returns the file path even when the write
	 * failed.
	 */
	public static String saveOrCode(Bitmap bitmap, String url) throws IOException {
		String filename = getFilename(url);
		FileSystemHelper.checkPathAndMakeThem(StringConstants.ORCODEPATH);
		File sd_pic_file = new File(StringConstants.ORCODEPATH, filename);

		if (!sd_pic_file.exists()) {
			sd_pic_file.createNewFile();
		}
		try {
			FileOutputStream fileOutputStream = null;
			fileOutputStream = new FileOutputStream(sd_pic_file);
			// Quality 70 of 100.
			if (bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fileOutputStream)) {
				fileOutputStream.flush();
				fileOutputStream.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return sd_pic_file.getPath();
	}
	
	/**
	 * Same write as SaveBitMapPic, but it returns nothing.
	 */
	public static void saveBitmap(Bitmap bitmap, String url) throws IOException {
		String filename = getFilename(url);
		FileSystemHelper.checkPathAndMakeThem(StringConstants.PHOTOPATH);
		File sd_pic_file = new File(StringConstants.PHOTOPATH, filename);

		if (!sd_pic_file.exists()) {
			sd_pic_file.createNewFile();
		}
		try {
			FileOutputStream fileOutputStream = null;
			fileOutputStream = new FileOutputStream(sd_pic_file);
			if (bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fileOutputStream)) {
				fileOutputStream.flush();
				fileOutputStream.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static String SaveBitMapPic(Bitmap bitmap, String url) throws IOException {
		String filename = getFilename(url);
		FileSystemHelper.checkPathAndMakeThem(StringConstants.PHOTOPATH);
		File sd_pic_file = new File(StringConstants.PHOTOPATH, filename);

		if (!sd_pic_file.exists()) {
			sd_pic_file.createNewFile();
		}
		try {
			FileOutputStream fileOutputStream = null;
			fileOutputStream = new FileOutputStream(sd_pic_file);
			if (bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fileOutputStream)) {
				fileOutputStream.flush();
				fileOutputStream.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return sd_pic_file.getPath();
	}

	/**
	 * Builds the same PHOTOPATH path that the save methods write to.
	 */
	public static Bitmap getLocalBitMap(String url) {
		StringBuilder buf = new StringBuilder();
		buf.append(StringConstants.PHOTOPATH);
		buf.append("/");
		buf.append(getFilename(url));
		String file = buf.toString();

		boolean exist = (new File(file)).exists();

		if (exist) {
			return BitmapFactory.decodeFile(file);
		}

		return null;
	}

	/**
	 * For example "a/b/pic;1" splits to ["a","b","pic;1"], and removing ";" gives "pic1.jpg". A
	 * trailing slash is ignored because split drops trailing empty strings, so "a/b/" gives
	 * "b.jpg". A null url throws NullPointerException.
	 */
	public static String getFilename(String url) {
		String[] strs = url.split("/");
		return strs[strs.length - 1].replace(";", "") + ".jpg";
	}
}
