/*
 * Wraps Android SharedPreferences in one-call helpers that read, write or delete one entry, given
 * a preference file name and a key. Each call looks the file up again by name through the stored
 * Context. Each write opens an editor, changes one entry and commits synchronously. The Multi
 * variants open the file with MODE_MULTI_PROCESS, so their reads can pick up writes made by
 * another process; the others use MODE_PRIVATE. On top of these sit language settings kept in the
 * "silkchain" file, Java-serialized objects stored as Base64 text, and a per-user sound setting.
 */
package com.galritra.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.galritra.global.GalriTraCommon;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

public class SharedPreferencesHelper {
	
	/**
	 * Used for every lookup except getSoundSetting, which uses its own Context argument instead.
	 */
	private Context context;
	
	public SharedPreferencesHelper(Context context)
	{
		this.context = context;
	}
	
	public void putString(String fileName, String key, String value)
	{
		SharedPreferences share = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		editor.putString(key,value);
		// commit returns a success flag that is ignored here, as in every other write method of
		// this class.
		editor.commit();
	}
		
	public void putInt(String fileName, String key, int value)
	{
		SharedPreferences share = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = share.edit();
	    editor.putInt(key, value);
	    editor.commit();	
	}
	
	public void putMultiString(String fileName, String key, String value)
	{
		SharedPreferences share = context.getSharedPreferences(fileName, Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = share.edit();
		editor.putString(key,value);
		editor.commit();
	}
		
	public void putMultiInt(String fileName, String key, int value)
	{
		SharedPreferences share = context.getSharedPreferences(fileName, Context.MODE_MULTI_PROCESS);
	    SharedPreferences.Editor editor = share.edit();
	    editor.putInt(key, value);
	    editor.commit();	
	}
	
	public String getString(String fileName, String key)
	{
		SharedPreferences share = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		// A missing key yields the empty default, and a stored literal "null" is also turned into
		// "", so callers cannot tell the two apart.
		String value = share.getString(key, "");
		if(value.equals("null")){
			value = "";
		}
		return value;
	}
	
	public int getInt(String fileName, String key)
	{
		SharedPreferences share = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		// Missing keys read as 0, so a stored 0 and an absent entry look the same; getBoolean
		// likewise reads absent keys as false.
		return share.getInt(key, 0);
	}
	
	public String getMultiString(String fileName, String key)
	{
		SharedPreferences share = context.getSharedPreferences(fileName, Context.MODE_MULTI_PROCESS);
		String value = share.getString(key, "");
		if(value.equals("null")){
			value = "";
		}
		return value;
	}
	
	public int getMultiInt(String fileName, String key)
	{
		SharedPreferences share = context.getSharedPreferences(fileName, Context.MODE_MULTI_PROCESS);
		return share.getInt(key, 0);
	}

	public void putBoolean(String fileName, String key, boolean value)
	{
		SharedPreferences share = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = share.edit();
	    editor.putBoolean(key, value);
	    editor.commit();	
	}
	
	public void putMultiBoolean(String fileName, String key, boolean value)
	{
		SharedPreferences share = context.getSharedPreferences(fileName, Context.MODE_MULTI_PROCESS);
	    SharedPreferences.Editor editor = share.edit();
	    editor.putBoolean(key, value);
	    editor.commit();	
	}
	
	public boolean getBoolean(String fileName,String key)
	{
		SharedPreferences share = context.getSharedPreferences(fileName,Context.MODE_PRIVATE);
		return share.getBoolean(key, false);
	}
	
	public boolean getMultiBoolean(String fileName,String key)
	{
		SharedPreferences share = context.getSharedPreferences(fileName,Context.MODE_MULTI_PROCESS);
		return share.getBoolean(key, false);
	}
	/**
	 * 删除SharedPreferences中key对应的值 
	 * @param fileName
	 * @param key
	 */
	public void removeKeyValue(String fileName,String key){
		// Removing a key that is not present still commits and leaves the file's other entries as
		// they are.
		SharedPreferences share = context.getSharedPreferences(fileName,Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = share.edit();
	    editor.remove(key);
	    editor.commit();
	}
	public void removeMultiKeyValue(String fileName,String key){
		SharedPreferences share = context.getSharedPreferences(fileName,Context.MODE_MULTI_PROCESS);
	    SharedPreferences.Editor editor = share.edit();
	    editor.remove(key);
	    editor.commit();
	}

	/**
	 * 设置选中多语言的标志
	 */
	public void saveLanguageToPreferences(int languge){
		// Codes 0 to 8 each map to one language name. Any other code leaves lan empty, so "" is
		// written and replaces any earlier choice.
		String lan="";
		if(languge==0)//中文
		{
			lan="chinese";
		}else if(languge==1)//英文
		{
			lan="english";
		}else if(languge==2)//俄语
		{
			lan="russian";
		}else if(languge==3)//阿拉伯文
		{
			lan="arabic";
		}else if(languge==4)//越南语
		{
			lan="vietnam";
		}
		else if(languge==5)//德语
		{
			lan="germany";
		}
		else if(languge==6)//波兰
		{
			lan="poland";
		}
		else if(languge==7)//巴西
		{
			lan="brazil";
		}
		else if(languge==8)//伊朗
		{
			lan="iran";
		}
		// Stored under key "language" in the "silkchain" file, the same file that holds
		// "systemlanguage".
		this.putString("silkchain","language", lan);
	}
	
	/**
	 * 存储当前手机系统语言
	 */
	public void saveSystemLanguageToPreferences(String language){
		this.putString("silkchain","systemlanguage", language);
	}
	
	/**
	 * 获取当前手机系统语言
	 */
	public String getSystemLanguageFromPreferences(){
		return this.getString("silkchain","systemlanguage");
	}
	
	//****************************************
    // 序列化对象
    //****************************************
	public void putObjectToSharedPreferences(String fileName, String key,Object object){
		// Serializes with Java serialization, Base64-encodes the bytes and stores the text with
		// putString, so getObjectToSharedPreferences can reverse it from the same file and key. A
		// graph that is not Serializable makes writeObject throw NotSerializableException, an
		// IOException, which is only logged, and nothing is stored.
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
        ObjectOutputStream oo;
        try {
        	oo = new ObjectOutputStream(bo);
        	oo.writeObject(object);
        	String str_base64 = new String(Base64.encode(bo.toByteArray(),Base64.DEFAULT));
        	this.putString(fileName, key, str_base64);
		} catch (IOException e) {
			Log.e("IOException", e.toString());
		}
	}
	
	public <T> T getObjectToSharedPreferences(String fileName, String key){
        String encoded = this.getString(fileName, key);
        // An absent key and a stored "null" both come back from getString as "", so both give null
        // here.
        if (TextUtils.isEmpty(encoded)) {
            return null;
        }
        byte[] base64 = Base64.decode(encoded.getBytes(), Base64.DEFAULT);
        ByteArrayInputStream bais = new ByteArrayInputStream(base64);
        T bean = null;
        try {
            ObjectInputStream bis = new ObjectInputStream(bais);
            try {
                // The cast is unchecked; a stored object of another type fails only where the
                // caller assigns the result.
                bean = (T) bis.readObject();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }  catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } 
        // Stays null when the class cannot be found or the bytes are not a valid serialization
        // stream, because those exceptions are printed and swallowed.
        return bean;
    }
	/**
	 * 清空sp的文件内容
	 * @param fileName
	 */
	public void clearSharedPreferences(String fileName){
		SharedPreferences share = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
	    editor.clear();
	    editor.commit();
	}
	
	/**
	 * 获取设置, 未知类型或出错时返回true
	 *@param context
	 *@param type
	 *@return boolean
	 */
	public boolean getSoundSetting(Context context, int type) {
		// The file name ends with the current user id, so each user has separate settings. Types 0
		// and 1 select one of two stored flags, each defaulting to true when unset. Any other
		// type, or any exception here, including one from the user id lookup, falls through to
		// true.
		try {
			SharedPreferences preferences = context
					.getSharedPreferences("BOsdSETNG_SHARfdssajs"
							+ GalriTraCommon.getUserId(context),
							Context.MODE_MULTI_PROCESS);
			switch (type) {
			case 0:
				return preferences.getBoolean("BOsdasd_SOsajs", true);
			case 1:
				return preferences.getBoolean("BROsadEN_BEsadadEPdjs", true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}
}
