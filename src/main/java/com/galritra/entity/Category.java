/*
 * Category node with name, index code, type id, image path, parent id and name, and level. It also
 * carries list-selection state in isCheck, checkCount and isAll. Gson can fill it through the
 * SerializedName keys, or the string constructor can parse it. It extends VelocityBELEntity
 * parameterized by itself.
 */
package com.galritra.entity;

import android.util.Log;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类目实体类
 */
public class Category extends VelocityBELEntity<Category> implements Serializable{

    public Category() {};
    
    /**
     * Logs the raw JSON, then reads every key with optString or optInt, so missing keys give ""
     * and 0 instead of throwing. This makes TypeID and ParentID "" rather than null on this path.
     * Java runs the field initializers below before this body, so they don't overwrite the parsed
     * values. Malformed JSON is printed and leaves the defaults.
     */
    public Category(String json) {
    	Log.i("Category", json);
    	try {
			JSONObject jsonObject = new JSONObject(json);
			CategoryName = jsonObject.optString("TypeName");
	    	CategoryId = jsonObject.optString("IndexCode");
	   	    TypeID = jsonObject.optString("TypeID");
	   	    CategoryImg = jsonObject.optString("ImgPath");
	    	ParentID = jsonObject.optString("ParentID");
	    	ParentName = jsonObject.optString("ParentName");
	    	Level = jsonObject.optInt("Level");
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * 类目名称
     */
    @SerializedName("TypeName")
    public String CategoryName = "";
    /**
     * 类目id
     */
    @SerializedName("IndexCode")
    public String CategoryId = "";
    
    @SerializedName("TypeID")
    public String TypeID;
    /**
     * 类目icon
     */
    @SerializedName("ImgPath")
    public String CategoryImg =  "";
    
    /**
     * Has no SerializedName, and the string constructor never sets it, so it stays "" unless code
     * assigns it directly.
     */
    public String Categorycode =  "";

    /**
     * 父级id
     */
    @SerializedName("ParentID")
    public String ParentID;
    /**
     * 父级类目名称
     */
    @SerializedName("ParentName")
    public String ParentName =  "";
    
    /**
     * 类目层级
     */
    @SerializedName("Level")
    public int Level;
    
    /**
     * 是否选中
     */
    public boolean isCheck = false;
    /**
     * 选中的个数
     */
    public int checkCount = 0;
    /**
     * 是否为全部
     */
    public boolean isAll = false;
	
}
