/*
 * Gathers static helpers used across the app: downloading and caching images, decoding bitmaps
 * with one retry after running out of memory, and saving temporary JPEGs under external storage.
 * It also formats sizes, dates and relative times, hashes strings, and runs small regex checks.
 * The relative-time helpers share one scheme: timeDifference and timeOnlie turn elapsed seconds
 * into a count plus a localized unit through the recursive second and secondOnlie. getTime and
 * timeOnlie(String) then pick a display format by testing which unit string that label ends with.
 * Timestamps may arrive in seconds or milliseconds, and several methods scale small values by 1000
 * first.
 */
package com.galritra.global;

import android.app.ActivityManager;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.galritra.R;
import com.galritra.StringsApp;
import com.galritra.exception.SPException;
import com.galritra.util.LogHelper;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.Collator;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FeatureFunction {

	private static final String TAG = "FeatureFunction";
	/**
	 * Subdirectory under the external storage root where saveTempBitmap writes; it starts and ends
	 * with a slash so it can be concatenated directly to the root path.
	 */
	public static final String PUB_TEMP_DIRECTORY = "/OChat/";
	/**
	 * Durations in seconds, used by the relative-time helpers and by dayBefore.
	 */
	private final static int ONE_MINUTE = 60;
	private final static int ONE_HOUR = 60 * 60;
	private final static int ONE_DAY = 60 * 60 * 24;

	/**
	 * 读取网络图片
	 * 
	 * @param url
	 * @param tempFile
	 *            写入本地的临时缓存文件
	 * 
	 * @return
	 */
	public static byte[] getImage(URL url, File tempFile) throws SPException {
		// Stays null until the whole body has been read, so every failure path returns null. An
		// empty response also returns null, because the copy is skipped when size is 0.
		byte[] b = null;
		int size = 0;
		HttpURLConnection conn = null;
		InputStream is = null;
		ByteArrayOutputStream outS = null;

		try {
			conn = (HttpURLConnection) url.openConnection();
			is = conn.getInputStream();
			outS = new ByteArrayOutputStream();
			byte[] arrayBuffer = new byte[512];
			int currentSize = 0;
			// Reads in 512-byte chunks until read stops returning data; size counts the total so
			// the result array can be sized exactly.
			while ((currentSize = is.read(arrayBuffer)) > 0) {
				outS.write(arrayBuffer, 0, currentSize);
				size += currentSize;
			}
			if (size != 0) {
				byte[] tempB = outS.toByteArray();

				b = new byte[size];
				System.arraycopy(tempB, 0, b, 0, size);
				// The cache file is written only after a non-empty download. A failure while
				// writing is logged inside writeBitmapToCache and does not change the returned
				// bytes.
				if (tempFile != null) {
					writeBitmapToCache(b, tempFile);
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return b;
		} catch (IOException e) {
			e.printStackTrace();
			return b;
		} catch (OutOfMemoryError e) {
			return b;
		}
		try {
			if (is != null){
				is.close();
			}
			if (conn != null){
				conn.disconnect();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			return b;
		}
		return b;
	}

	/**
	 * 根据byte数组，生成文件
	 */
	private static void writeBitmapToCache(byte[] currentBytes,
			File tempFile) {
		// Creates the file if needed and replaces any existing content, since the stream is opened
		// without append.
		if (tempFile != null) {
			FileOutputStream fos = null;
			BufferedOutputStream bos = null;
			try {
				if (!tempFile.exists()) {
					tempFile.createNewFile();
				}
				fos = new FileOutputStream(tempFile);
				bos = new BufferedOutputStream(fos);
				bos.write(currentBytes);
				bos.flush();
				fos.flush();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (fos != null){
						fos.close();
					}
					if (bos != null){
						bos.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 尝试解码图片文件
	 */
	public static Bitmap tryToDecodeImageFile(String filePath, int quanlity,
			boolean autoDecode) {
		// quanlity is used as BitmapFactory's inSampleSize, so 2 decodes at half width and height;
		// 1 takes the plain decodeFile path.
		Bitmap result = null;
		try {
			if (quanlity == 1) {
				result = BitmapFactory.decodeFile(filePath);
			} else {
				BitmapFactory.Options bOption = new BitmapFactory.Options();
				bOption.inSampleSize = quanlity;
				result = BitmapFactory.decodeFile(filePath, bOption);
			}
		} catch (OutOfMemoryError e) {
			// Retries once with a coarser sample size: 1 becomes 4, 2 becomes 8, 4 becomes 8 and 8
			// becomes 16. autoDecode is passed as false, so a second out-of-memory error is logged
			// instead of recursing again; other exceptions leave result null.
			if (autoDecode) {
				int newQuanlity = (quanlity >= 4) ? quanlity * 2
						: quanlity * 4;
				LogHelper.d(TAG, "Decode the file automatically with quanlity :"
						+ newQuanlity);
				result = tryToDecodeImageFile(filePath, newQuanlity, false);
			} else {
				Log.e(TAG, "Decode the file failed!, out of memory!");
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 检查是否存在SDCard
	 * 
	 * @return
	 */
	public static boolean checkSDCard() {
		// True only for MEDIA_MOUNTED; a read-only mount and every other state give false.
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 计算时间
	 * 
	 * @return
	 */
	public static String calculaterReleasedTime(Context context,
			Date mModifiedDate) {
		Date currentDate = new Date();

		// Positive when mModifiedDate is in the past; the integer division drops the milliseconds.
		long dSecond = (currentDate.getTime() - mModifiedDate.getTime()) / 1000;
		// A future timestamp within five minutes reads as just now. One further ahead falls back
		// to a calendar date, with the year added only when it differs from the current year.
		if (currentDate.before(mModifiedDate)) {
			if (Math.abs(dSecond) < 5 * ONE_MINUTE) {
				return context.getString(R.string.just_now);
			} else {
				boolean dateWithYear = (currentDate.getYear() == mModifiedDate
						.getYear()) ? false : true;
				return getDateString(context, mModifiedDate, dateWithYear);
			}
		} else {
			// Past times at least a day old show a date. Otherwise the largest fitting unit is
			// used, truncated: 5400 seconds gives 5400 / 3600 = 1 hour, and 150 seconds gives 2
			// minutes.
			if (dSecond >= ONE_DAY) {
				boolean dateWithYear = (currentDate.getYear() == mModifiedDate
						.getYear()) ? false : true;
				return getDateString(context, mModifiedDate, dateWithYear);
			}

			if (dSecond >= ONE_HOUR) {
				dSecond = dSecond / ONE_HOUR;
				return dSecond + context.getString(R.string.hour) + context.getString(R.string.before);
			} else {
				if (dSecond >= ONE_MINUTE) {
					dSecond = dSecond / ONE_MINUTE;
					return dSecond + context.getString(R.string.minutes)
							+ context.getString(R.string.before);
				} else {

					return dSecond + context.getString(R.string.second)
							+ context.getString(R.string.before);
				}
			}
		}
	}

	/**
	 * 文件大小的表达
	 * 
	 * @param fileSize
	 * @return
	 */
	public static String calculateFileSize(long fileSize) {
		String strFileSize = "";

		// Sizes under 1024 are printed as raw bytes. Larger sizes are multiplied by 100, shifted
		// right by 10, 20 or 30 bits to divide by 1024, 1048576 or 1073741824, and divided by 100
		// again, which truncates to at most two decimals: 1536 bytes gives 153600 >> 10 = 150,
		// printed as 1.5KB.
		if (fileSize < 1024) {
			strFileSize = fileSize + "B";
		} else if (fileSize < 1024 * 1024) {
			double dRoundSize = Math.round((fileSize * 100) >> 10);
			strFileSize = (dRoundSize / 100) + "KB";
		} else if (fileSize < 1024 * 1024 * 1024) {
			double dRoundSize = Math.round((fileSize * 100) >> 20);
			strFileSize = (dRoundSize / 100) + "MB";
		} else {
			double dRoundSize = Math.round((fileSize * 100) >> 30);
			strFileSize = (dRoundSize / 100) + "GB";
		}
		return strFileSize;
	}

	/**
	 * 获得时间的表达
	 * 
	 * @param context
	 * @param date
	 * @param dateWithYear
	 * @return
	 */
	public static String getDateString(Context context, Date date,
			boolean dateWithYear) {
		StringBuilder result = new StringBuilder();

		if (dateWithYear) {
			// Date.getYear counts from 1900 and getMonth is zero-based, hence the +1900 and +1.
			// Each number is followed by its localized unit string.
			result.append(date.getYear() + 1900).append(context.getString(R.string.year));
		}

		result.append(date.getMonth() + 1).append(context.getString(R.string.month)).append(date.getDate()).append(context.getString(R.string.day));
		return result.toString();
	}

	/**
	 * 中文拼音排序用，
	 * 
	 * @param str1
	 * @param str2
	 * @return
	 */
	public static int chineseCompare(String str1, String str2) {
		// Gets a fresh Collator for Locale.CHINESE on each call and returns its negative, zero or
		// positive ordering result, like compareTo.
		Collator instance = Collator.getInstance(Locale.CHINESE);

		return instance.compare(str1, str2);
	}

	/**
	 * Creates the folder and its parents if missing, then runs chmod 777 on it in a separate
	 * process and waits for it to finish. Returns true only when that command exits with 0; any
	 * exception is logged and gives false.
	 */
	public static boolean createWholePermissionFolder(String folderName) {
		LogHelper.d(TAG, "+ createWholePermissionFolder()");

		boolean isModifiySuccess = false;

		try {
			File file = new File(folderName);
			if (!file.exists()) {
				file.mkdirs();
			}

			Process exec = Runtime.getRuntime().exec("chmod 777 " + file);
			int execResult = exec.waitFor();
			if (execResult == 0) {
				LogHelper.d(TAG, "Modify folder permission success!");
				isModifiySuccess = true;
			} else {
				Log.e(TAG, "Modify folder permission fail!");
			}

		} catch (Exception e) {
			Log.e(TAG, "Modify folder permission exception!: " + e.toString());
		}

		LogHelper.d(TAG, "- createWholePermissionFolder()");
		return isModifiySuccess;
	}

	/**
	 * 临时位图保存于 sdcard/OChat/
	 * 保存的格式是JPG,质量75
	 * @param bitmap
	 * @param filename
	 * @return
	 */
	public static String saveTempBitmap(Bitmap bitmap, String filename) {
		// Returns an empty string for a null bitmap, a null or empty name, or any later failure,
		// so callers can test the result's length.
		if (bitmap == null || filename == null || filename.length()==0) {
			Log.e(TAG, "saveTempBitmap(), illegal param, bitmap = " + bitmap
					+ "filename = " + filename);
			return "";
		}

		// Makes sure the temp directory exists and has open permissions before the file is opened.
		// An existing file with the same name is overwritten.
		createWholePermissionFolder(Environment.getExternalStorageDirectory()
				+ PUB_TEMP_DIRECTORY);
		File file = new File(Environment.getExternalStorageDirectory()
				+ PUB_TEMP_DIRECTORY, filename);

		FileOutputStream fos;
		String path = "";
		try {
			fos = new FileOutputStream(file);
			// Compresses as JPEG at quality 75; the full path is returned only when compress
			// reports success.
			if (bitmap.compress(Bitmap.CompressFormat.JPEG, 75, fos)) {
				LogHelper.d("TAG", "Save picture successfully! file name = "
						+ PUB_TEMP_DIRECTORY + filename);
				fos.flush();
				fos.close();
				path = Environment.getExternalStorageDirectory()
						+ PUB_TEMP_DIRECTORY + filename;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return path;
	}

	/**
	 * 判断是否是数字
	 * @param str
	 * @return
	 */
	public static boolean isNumeric(String str) {
		// Matches only strings made entirely of ASCII digits, with no sign or decimal point.
		// Because * allows zero digits, an empty string also returns true.
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isNum = pattern.matcher(str);
		return isNum.matches();
	}
	
	/** 
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素) 
     */  
    public static int dip2px(Context context, int dpValue) {  
        // Adding 0.5 before the int cast rounds to the nearest pixel for positive values: at
        // density 1.5, 3 dp gives 4.5 + 0.5 = 5 px.
        final float scale = context.getResources().getDisplayMetrics().density;  
        return (int) (dpValue * scale + 0.5f);  
    }  
      
    /** 
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp 
     */  
    public static int px2dip(Context context, float pxValue) {  
        // Inverse of dip2px with the same rounding: at density 1.5, 5 px gives 3.33 + 0.5,
        // truncated to 3 dp.
        final float scale = context.getResources().getDisplayMetrics().density;  
        return (int) (pxValue / scale + 0.5f);  
    }  
    
    public static int getAppVersion(Context context) {
		int versionCode=0;
		try {
			// Returns 0 when the package info cannot be read.
			versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			Log.e(TAG, "Exception", e);
		}

		return versionCode;
	}
    
    public static String getAppVersionName(Context context){
    	String versionName = "";
    	try {
			// A null or empty name returns "" without the suffix. If an exception occurs,
			// versionName stays "" and the result is " REL".
			versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			if(versionName == null || versionName.length() <= 0){
				return "";
			}
		} catch (Exception e) {
			Log.e(TAG, "Exception", e);
		}
    	
    	return versionName + " REL";
    }
    
    
    /**
	 * 去掉网站标签
	 * 
	 * @return
	 */
    public static String replaceHtml(String html) { 
         // The reluctant .+? makes each match stop at the first '>', so "<b>hi</b>" becomes "hi"
         // rather than being removed whole. Since . does not match line breaks, a tag spanning
         // lines is left in place.
         String regEx = "<.+?>"; 
         Pattern p = Pattern.compile(regEx); 
		   Matcher m = p.matcher(html);
         return m.replaceAll("");
    }
    
    /**
	 *	释放 hashmap里面的bitmap资源
	 */
	public static void freeBitmap(HashMap<String,Bitmap> list){
		// Recycles every non-null bitmap not already recycled, then empties the map so no entry
		// still refers to a recycled bitmap, and finally requests a garbage collection.
		if(list.isEmpty()){
			return;
		}
		
		Bitmap bitmap = null;
		Collection<Bitmap> collection = list.values();  
		Iterator<Bitmap> iter = collection.iterator();  
		while(iter.hasNext()){  
			bitmap = iter.next();  
			if(bitmap != null && !bitmap.isRecycled()){
				bitmap.recycle(); 
			}
		}
		
		list.clear();
		System.gc();
	}
	
	public static String getRefreshTime() {
		// Formats in the default time zone and leaves out the year.
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss");
        return sdf.format(new Date(System.currentTimeMillis()));
	}
	
	public static String getChatTime(long time) {
		// Values below 10^10 are treated as seconds and scaled to milliseconds, so both epoch
		// seconds and epoch milliseconds are accepted.
		if (time < 10000000000L){
			time *= 1000;
		}

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return sdf.format(new Date(time));
	}
	
	
	public static String getTextImgTime(long time) {
		if (time < 10000000000L){
			time *= 1000;
		}

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(new Date(time));
	}
	
	public static String getFormatTime(String timeStr) {
		// Parses a slash-separated date whose month and day may have one or two digits. It
		// reprints it as a zero-padded month-day plus the time, dropping the year; unparsable
		// input returns "".
		SimpleDateFormat format = new SimpleDateFormat(
				"yyyy/M/d HH:mm:ss");
		Date d = null;
		try {
			d = format.parse(timeStr);
		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}
		SimpleDateFormat outputFormat = new SimpleDateFormat("MM-dd HH:mm:ss");
		return outputFormat.format(d);
	}

	/**
	 * Returns false only when creating the path throws; a mkdirs call that returns false still
	 * yields true.
	 */
	public static boolean newFolder(String folderPath) {
		try {
			File myFilePath = new File(folderPath);
			if (!myFilePath.exists()) {
				myFilePath.mkdirs();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public static String generator(String url) {
		try {
			// Hashes the string's bytes in the platform default charset and returns 32 lowercase
			// hex characters. If MD5 is unavailable, the decimal hashCode is used instead.
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(url.getBytes());
			return bytesToHexString(md.digest());
		} catch (NoSuchAlgorithmException e) {
			return String.valueOf(url.hashCode());
		}
	}

	private static String bytesToHexString(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bytes.length; i++) {
			// Masking with 0xFF maps negative bytes into 0 to 255, and a single hex digit is
			// padded: byte 0x0A becomes "0a", so every byte gives two characters.
			String hex = Integer.toHexString(0xFF & bytes[i]);
			if (hex.length() == 1) {
				sb.append('0');
			}
			sb.append(hex);
		}
		return sb.toString();
	}

	public static boolean reNameFile(File file, String newName) {
		// Keeps the file in its current directory and changes only its name, returning renameTo's
		// result.
		return file.renameTo(new File(file.getParentFile(), newName));
	}
	
	public  static boolean isPic(String searchText){
		String regEx = "^.((jpg)|(png)|(jpeg))$";
		Pattern p = Pattern.compile(regEx, Pattern.CASE_INSENSITIVE);
		Matcher m= p.matcher(searchText);
		
		LogHelper.d("m.matches()", String.valueOf(m.matches()));
		return m.matches();
		
	}
	
	public static String getPhotoFileName() {  
        Date date = new Date(System.currentTimeMillis());  
        // The quoted 'IMG' is literal text, not a pattern letter. The result has the form
        // IMG_yyyyMMdd_HHmmss.jpg, using the current local time.
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");  
        return dateFormat.format(date) + ".jpg";  
    } 
	
	
	public static Date getTimeDate(long now){
		return new Date(now);
	}
	public static String floatMac1(float df){
		// The pattern keeps at most one fractional digit and drops a trailing zero: 3.0 gives "3"
		// and 2.46 gives "2.5".
		DecimalFormat format = new DecimalFormat("####.#");
		try{
			return format.format(df);
		}catch(Exception e){
			return df+"";
		}
	}
	public static String floatMac(String str){
		// Uses the same formatting as floatMac1, but returns the input unchanged when it cannot be
		// parsed as a float.
		DecimalFormat format = new DecimalFormat("####.#");
		try{
			return format.format(Float.parseFloat(str));
		}catch(Exception e){
			return str;
		}
	}
	
	/**
	 * 指定天数对应的秒数
	 * @param day
	 * @return
	 */
	public static String dayBefore(float day){
		// Truncates toward zero: 1.5 days gives 86400 × 1.5 = 129600 seconds.
		return ((long)(ONE_DAY*day))+"";
	}
	
	/**
	 * 日期转 Calendar
	 * @param SS
	 * @return
	 */
	public static Calendar  getCalendar(String SS) {
		// Starts at the current time, so an empty or unparsable string returns now. Parsing is
		// done by the deprecated Date(String) constructor, which throws IllegalArgumentException
		// on input it rejects.
		final Calendar cal=Calendar.getInstance();
		if(! TextUtils.isEmpty(SS))
		try {
			cal.setTime(new Date(SS));
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return cal;
	}
	
	public static String getTime(String now){
		long time;
		try {
			// A non-numeric string falls back to the current time in milliseconds.
			time = Long.parseLong(now);
		} catch (Exception e) {
			time = System.currentTimeMillis();
		}
		return getTime(time);
	}
	
	public static String getTime(long now){
		// The cutoff of 10^11 is higher than getChatTime's 10^10, so values between the two are
		// read as milliseconds there but as seconds here.
		long time = now;
		//如果是秒级，格式化为毫秒级
		if (time < 100000000000L) {
			time = time*1000;
		}
		// The label from timeDifference decides the output. Anything under a day shows "HH:mm"; a
		// label of 2 days, meaning between one and two days elapsed, gives the yestoday string,
		// and 3 days gives the_day_before_yestoday. Longer spans show "MM-dd".
		Calendar calendar = Calendar.getInstance(Locale.CHINA);
		calendar.setTimeInMillis(time);
		String timeDi = FeatureFunction.timeDifference(calendar);
		SimpleDateFormat sdf = null;
		String ret = "";
		Date date = calendar.getTime();
		if (timeDi.endsWith(StringsApp.getInstance().getString(R.string.minutes)) ||
				timeDi.endsWith(StringsApp.getInstance().getString(R.string.hour) )) {
			sdf = new SimpleDateFormat("HH:mm");
			ret = sdf.format(date);
		}
		else if (timeDi.equals("2"+StringsApp.getInstance().getString(R.string.day))) {
			ret = StringsApp.getInstance().getString(R.string.yestoday);
		}else if (timeDi.equals("3"+StringsApp.getInstance().getString(R.string.day))) {
			ret = StringsApp.getInstance().getString(R.string.the_day_before_yestoday);
		}else if (timeDi.endsWith(StringsApp.getInstance().getString(R.string.day)) 
				|| timeDi.endsWith(StringsApp.getInstance().getString(R.string.long_ago) )) {
			sdf = new SimpleDateFormat("MM-dd");
			ret = sdf.format(date);
		}
		return ret;
	}
	/**
	 * 当前是否 在线（5分钟活跃）
	 * @param now
	 * @return
	 */
	public static boolean getOnline(String now){
		// now is epoch seconds. Online means the time is at most five minutes before the current
		// time, and any future time also counts; empty or non-numeric input gives false.
		if (TextUtils.isEmpty(now)) {
			return false;
		}
		try {
			long time = Long.parseLong(now);
			time *= 1000;
			Calendar calendar = Calendar.getInstance(Locale.CHINA);
			long nowMillis = calendar.getTimeInMillis();
			return (nowMillis - time <= 5 * 60 * 1000);
		} catch (Exception e) {
			return false;
		}
	}
	/**
	 * 根据日期 计算 年龄
	 * @param ageStr
	 * @return
	 */
	public static int  dateToAge(String ageStr){
		// Computes whole years as elapsed days divided by 365, ignoring leap days and truncating:
		// 7300 days gives 20. Empty or unparsable input gives 0.
		if (TextUtils.isEmpty(ageStr)) {
			return 0;
		}
		int age = 0;
		try {
			Calendar sa = Calendar.getInstance();
			// Calendar.MONTH is zero-based, so +1 gives the calendar month for the "now" date.
			String dateNow = sa.get(Calendar.YEAR)+"/"+(sa.get(Calendar.MONTH)+1)+"/"+sa.get(Calendar.DAY_OF_MONTH);
			// Both dates go through the deprecated Date(String) parser, so ageStr must be in a
			// form it accepts, such as the slash-separated year/month/day built for dateNow.
			Date currentTime = new Date(ageStr);
			Date currentNow = new Date(dateNow);
			long years= ((currentNow.getTime()- currentTime.getTime())/86400000L)/365;
			age = (int) years;
		} catch (IllegalArgumentException e) {
		}
		return age;
	}
	
	public static Map<String, String> objectToMap(Object obj) {
		// Round-trips through fastjson: the object is serialized to a JSON string and parsed back
		// into a map. The cast is unchecked, so values keep whatever types the parser produced.
		return (Map<String, String>) JSON.parse(JSON.toJSONString(obj));
	}
	
	public static String timeDifference(long mills)
	{
		// mills is epoch milliseconds.
		Calendar now = Calendar.getInstance();
		now.setTimeInMillis(mills);
		return FeatureFunction.timeDifference(now);
	}
	
	public static String timeOnlie(String now){
		try {
			// now is epoch seconds. Labels in minutes or hours print "HH:mm:ss", while days or
			// long ago also print the date. Any failure, including a non-numeric string, returns
			// "".
			long time = Long.parseLong(now);
			time *= 1000;
			Calendar calendar = Calendar.getInstance(Locale.CHINA);
			calendar.setTimeInMillis(time);
			// timeOnlie(Calendar) moves this calendar forward five minutes, so the time formatted
			// below is the shifted one.
			String timeDi = FeatureFunction.timeOnlie(calendar);
			SimpleDateFormat sdf = null;
			Date date = calendar.getTime();
			if(timeDi.endsWith(StringsApp.getInstance().getString(R.string.minutes)) || 
					timeDi.endsWith(StringsApp.getInstance().getString(R.string.hour))){
				sdf = new SimpleDateFormat("HH:mm:ss");
			}else if(timeDi.endsWith(StringsApp.getInstance().getString(R.string.day)) 
					|| timeDi.endsWith(StringsApp.getInstance().getString(R.string.long_ago))){
				sdf = new SimpleDateFormat("MM-dd HH:mm:ss");
			}
			return sdf.format(date);
		} catch (Exception e) {
			return "";
		}
	}
	
	/**
	 * 时间差算法，简单实现
	 * @param calendar 接收的 Calendar
	 * @return
	 */
	public static String timeOnlie(Calendar calendar) {
		// Adds 300000 ms, five minutes, to the passed calendar before measuring. This both
		// shortens the elapsed time and changes the caller's calendar.
		calendar.setTimeInMillis(calendar.getTimeInMillis() + 300000);
		long s = (Calendar.getInstance().getTimeInMillis() - calendar.getTimeInMillis()) / 1000;
		int second = 1;
		int unit = 0;
		// Uses the same bands as timeDifference(Calendar): under an hour counts minutes, under a
		// day counts hours, and under 30 days counts days. Beyond that, unit stays 0 and the label
		// is long_ago.
		if (s < ONE_HOUR) {
			unit = ONE_MINUTE;
		} else if (s < (ONE_DAY)) {
			unit = ONE_HOUR;
		} else if (s < (ONE_DAY * 30)) {
			unit = ONE_DAY;
		}
		return secondOnlie(s, unit, second);
	}
	
	
	private static String secondOnlie(long s, int unit, int secondPos){
		String units = "";
		if(unit == ONE_MINUTE){
			units = StringsApp.getInstance().getString(R.string.minutes);
		}else if(unit == ONE_HOUR){
			units = StringsApp.getInstance().getString(R.string.hour);
		}else if(unit == ONE_DAY){
			units = StringsApp.getInstance().getString(R.string.day);
		}else{
			return StringsApp.getInstance().getString(R.string.long_ago);
		}
		// The recursion returns the first count whose span exceeds s, which equals s / unit + 1:
		// 90 seconds gives 2 minutes.
		if (s < unit * secondPos) {
			return secondPos + units;
		} else {
			return secondOnlie(s, unit, secondPos+1);
		}
	}
	
	/**
	 * 时间差算法
	 * @param now 传的系统时间，毫秒单位
	 * @return
	 */
	public static String timeDifference(String now) {
		// now is epoch milliseconds; an unparsable value leaves the calendar at the current time,
		// giving a label of 1 minute.
		Calendar calendar = Calendar.getInstance();
		try {
			long time = Long.parseLong(now);
			calendar.setTimeInMillis(time);
		} catch (Exception e) {
		}
		return FeatureFunction.timeDifference(calendar);
	}
	/**
	 * 时间差算法
	 * @param calendar 接收的 Calendar
	 * @return
	 */
	public static String timeDifference(Calendar calendar) {
		// Seconds from the given time to now. A future time gives a negative value, which falls in
		// the minute band and is labelled 1 minute.
		long s = (Calendar.getInstance().getTimeInMillis() - calendar.getTimeInMillis()) / 1000;
		int second = 1;
		int unit = 0;
		if (s < ONE_HOUR) {
			unit = ONE_MINUTE;
		} else if (s < (ONE_DAY)) {
			unit = ONE_HOUR;
		} else if (s < (ONE_DAY * 30)) {
			unit = ONE_DAY;
		}
		return second(s, unit, second);
	}
	
	private static String second(long s, int unit, int secondPos){
		String units = "";
		if(unit == ONE_MINUTE){
			units = StringsApp.getInstance().getString(R.string.minutes);
		}else if(unit == ONE_HOUR){
			units = StringsApp.getInstance().getString(R.string.hour);
		}else if(unit == ONE_DAY){
			units = StringsApp.getInstance().getString(R.string.day);
		}else{
			return StringsApp.getInstance().getString(R.string.long_ago);
		}
		// Increments secondPos until unit × secondPos exceeds s, so the count is s / unit + 1. For
		// example, 5400 seconds falls in the hour band and gives 2 hours, and exactly 120 seconds
		// gives 3 minutes. Recursion depth stays within 60, 24 or 30 for the three bands.
		if (s < unit * secondPos) {
			return secondPos + units;
		} else {
			return second(s, unit, secondPos+1);
		}
	}
	
	/**
	 * 判断app在前台还是后台
	 * @param context
	 * @return
	 */
	public static boolean isAppOnForeground(Context context) {
        // Returns a list of application processes that are running on the device
        ActivityManager activityManager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        // Returns true only if this app's own process is listed with IMPORTANCE_FOREGROUND; a null
        // process list gives false.
        String packageName = context.getApplicationContext().getPackageName();
        List < ActivityManager.RunningAppProcessInfo > appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null)
            return false;
        for (ActivityManager.RunningAppProcessInfo appProcess: appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }
	
	
	
    public static String getFilePathByContentResolver(Context context, Uri uri) {
        if (null == uri) {
            return null;
        }
        // A null uri returns null, but a query that returns no cursor throws
        // IllegalArgumentException.
        Cursor c = context.getContentResolver().query(uri, null, null, null, null);
        String filePath  = null;
        if (null == c) {
            throw new IllegalArgumentException(
                    "Query on " + uri + " returns null result.");
        }
        try {
            // The DATA column is read only when the query yields exactly one row; otherwise null
            // is returned. The cursor is closed in every case.
            if ((c.getCount() != 1) || !c.moveToFirst()) {
            } else {
                filePath = c.getString(c.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } finally {
            c.close();
        }
        return  filePath;
    }


    public static long getTimeStamp(String strTime)
    {
    	Date date = null;
    	long stamp = 0l;
    	try {
			// Parses in the default time zone, so the result is local midnight of that day in
			// milliseconds; unparsable input gives 0.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			date = format.parse(strTime);
			stamp = date.getTime();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		}
    	
    	return stamp;
    }
    
    /**
	 * 邮箱正则
	 * @param searchText
	 * @return
	 */
	public  static boolean isEmail(String searchText){ 
		// Requires alphanumeric runs in the local part, then one or more domain labels each
		// followed by a dot, then a final label of 2 to 4 letters.
		String regEx = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,4}$";        
		Pattern p = Pattern.compile(regEx);         
		Matcher m= p.matcher(searchText);         
		LogHelper.d("m.matches()", String.valueOf(m.matches()));         
		return m.matches(); 
		
		}
	
	public static String showdate(int year,int monthOfYear,int dayOfMonth){
		Calendar cal=Calendar.getInstance();
		int yearNow = cal.get(Calendar.YEAR);
		int monthNow = cal.get(Calendar.MONTH);
		int dayNow = cal.get(Calendar.DAY_OF_MONTH);

		// monthOfYear is zero-based like Calendar.MONTH; any date after today returns "".
		if (year > yearNow) {
			return "";
		}else if(year == yearNow && monthOfYear > monthNow){
			return "";
		}else if(year == yearNow && monthOfYear == monthNow && dayOfMonth > dayNow){
			return "";
		}
		
		String month;
		String day;
		// Month and day are padded to two digits: monthOfYear 0 and dayOfMonth 5 give "01" and
		// "05".
		if ((monthOfYear+1)>9) {
			month = (monthOfYear+1) + "";
		} else {
			month = "0" + (monthOfYear+1);
		}

		if(dayOfMonth>9){
			day = dayOfMonth + "";
		}else{
			day = "0" + dayOfMonth;
		}
		return year + "-" + month + "-" + day;
	}
	

}
