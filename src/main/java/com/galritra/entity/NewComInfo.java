/*
 * Holds a merchant's profile parsed from a response string whose payload sits under the key data.
 * The constructor reads each scalar key only when it is present and not JSON null, so absent keys
 * leave Java defaults of null, 0 or false. Picture URLs arrive as one comma-separated string and
 * are split into comimages; labels and categories arrive as arrays of objects from which only the
 * name field is kept. A JSON failure is caught and printed, so the object is still built with
 * whatever was read before it, and the rest of the class is plain getters and setters.
 */
package com.galritra.entity;

import com.galritra.util.StringHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 普通商家的个人信息类
 */
@SuppressWarnings("serial")
public class NewComInfo implements Serializable {
	private String supid;// 商家id
	private String supname;// 商家名称
	private String supname_en;// 英文名称
	private String country;// 国家id
	private String faceimage;// 头像
	private String state;// 省份id
	private String state_en;// 英文名称
	private String address;// 地址
	private String address_en;// 英文地址
	private String phonesymbol;// 电话国际区号符号
	private String phone;// 本机电话号码
	private String email;// 电子邮箱
	private String cateids;// 二级分类ID
	private String catenames;// 二级分类name
	private int isvip;// 是否是VIP会员
	private String comfirimage;// 总公司确认函

	private int UserType;//商务还是展示商
	private boolean IsNullProductLable;//没有产品标签
	private boolean IsNullCompanyLable;//公司标签是否为空

	public int getUserType() {
		return UserType;
	}

	public void setUserType(int userType) {
		UserType = userType;
	}

	public boolean isNullProductLable() {
		return IsNullProductLable;
	}

	public void setIsNullProductLable(boolean isNullProductLable) {
		IsNullProductLable = isNullProductLable;
	}

	/**
	 * Stays null unless the response has a non-empty comimages string, unlike CompanyLable and
	 * Category, which start as empty lists; callers must check it for null.
	 */
	private List<String> comimages;// 相关图片

	private List<String> CompanyLable = new ArrayList<>();//商家标签
	private List<String> Category = new ArrayList<>();

	public NewComInfo(String data) {
		try {
			JSONObject jo = new JSONObject(data);
			// If the payload key data is missing or not an object, getJSONObject throws here and
			// every field keeps its default.
			JSONObject jsonData = jo.getJSONObject("data");

			// isNull is true both for a missing key and for JSON null, so each guard leaves the
			// field at its default in either case; optString then turns a non-string value such as
			// a number into its text form.
			if (!jsonData.isNull("supid")) {
				setSupid(jsonData.optString("supid"));
			}
			if (!jsonData.isNull("supname")) {
				setSupname(jsonData.optString("supname"));
			}
			if (!jsonData.isNull("supname_en")) {
				setSupname_en(jsonData.optString("supname_en"));
			}
			if (!jsonData.isNull("faceimage")) {
				setFaceimage(jsonData.optString("faceimage"));
			}
			if (!jsonData.isNull("country")) {
				setCountry(jsonData.optString("country"));
			}
			if (!jsonData.isNull("state")) {
				setState(jsonData.optString("state"));
			}
			if (!jsonData.isNull("state_en")) {
				setState_en(jsonData.optString("state_en"));
			}
			if (!jsonData.isNull("address")) {
				setAddress(jsonData.optString("address"));
			}
			if (!jsonData.isNull("address_en")) {
				setAddress_en(jsonData.optString("address_en"));
			}
			if (!jsonData.isNull("phonesymbol")) {
				setPhonesymbol(jsonData.optString("phonesymbol"));
			}
			if (!jsonData.isNull("phone")) {
				setPhone(jsonData.optString("phone"));
			}
			if (!jsonData.isNull("email")) {
				setEmail(jsonData.optString("email"));
			}
			if (!jsonData.isNull("cateids")) {
				setCateids(jsonData.optString("cateids"));
			}
			if (!jsonData.isNull("catenames")) {
				setCatenames(jsonData.optString("catenames"));
			}
			// optInt gives 0 for a value it can't read as a number, so a malformed isvip looks the
			// same as a zero.
			if (!jsonData.isNull("isvip")) {
				setIsvip(jsonData.optInt("isvip"));
			}

			if (!jsonData.isNull("comfirimage")) {
				setComfirimage(jsonData.optString("comfirimage"));
			}

			if (!jsonData.isNull("IsNullProductLable")) {
				setIsNullProductLable(jsonData.optBoolean("IsNullProductLable"));
			}

			if (!jsonData.isNull("UserType")) {
				setUserType(jsonData.optInt("UserType"));
			}

			if (!jsonData.isNull("IsNullCompanyLable")) {
				setIsNullCompanyLable(jsonData.optBoolean("IsNullCompanyLable"));
			}

			// Split on commas: a.jpg,b.jpg gives [a.jpg, b.jpg]; String.split drops trailing empty
			// pieces, so a.jpg, gives only [a.jpg], while an empty piece in the middle stays as an
			// empty string.
			if (!jsonData.isNull("comimages")&&!StringHelper.isNullOrEmpty(jsonData.optString("comimages"))) {
				String[] imagesArray = jsonData.optString("comimages").split(",");
				comimages = new ArrayList<>();
				for (int i = 0; i < imagesArray.length; i++) {
					comimages.add(imagesArray[i]);
				}
			}

			// getJSONArray throws if CompanyLable is present but not an array, and getString
			// throws if an item lacks LableName; either ends parsing through the catch, keeping
			// labels added so far and leaving Category unread.
			if (!jsonData.isNull("CompanyLable")) {
				JSONArray companylabel = jsonData.getJSONArray("CompanyLable");
				for (int i = 0; i < companylabel.length(); i++) {
					JSONObject tempobj = companylabel.getJSONObject(i);
					CompanyLable.add(tempobj.getString("LableName"));
				}
			}

			// Appends to the list created with the field, so each new object starts from an empty
			// category list.
			if (!jsonData.isNull("Category")) {
				JSONArray category = jsonData.getJSONArray("Category");
				for (int i = 0; i < category.length(); i++) {
					JSONObject tempCategory = category.getJSONObject(i);
					Category.add(tempCategory.getString("CategoryName"));
				}
			}

		} catch (JSONException e) {
			// Only JSONException is caught; the stack trace is printed and construction completes
			// with the partly filled object.
			e.printStackTrace();
		}
	}

	public String getSupid() {
		return supid;
	}

	public void setSupid(String supid) {
		this.supid = supid;
	}

	public String getSupname() {
		return supname;
	}

	public void setSupname(String supname) {
		this.supname = supname;
	}
	public String getSupname_en() {
		return supname_en;
	}

	public void setSupname_en(String supname_en) {
		this.supname_en = supname_en;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getFaceimage() {
		return faceimage;
	}

	public void setFaceimage(String faceimage) {
		this.faceimage = faceimage;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
	public String getState_en() {
		return state_en;
	}

	public void setState_en(String state_en) {
		this.state_en = state_en;
	}
	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
	public String getPhonesymbol() {
		return phonesymbol;
	}

	public void setPhonesymbol(String phonesymbol) {
		this.phonesymbol = phonesymbol;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getCateids() {
		return cateids;
	}

	public void setCateids(String cateids) {
		this.cateids = cateids;
	}
	public String getCatenames() {
		return catenames;
	}

	public void setCatenames(String catenames) {
		this.catenames = catenames;
	}

	public int getIsvip() {
		return isvip;
	}

	public void setIsvip(int isvip) {
		this.isvip = isvip;
	}

	public List<String> getComimages() {
		return comimages;
	}

	public void setComimages(List<String> comimages) {
		this.comimages = comimages;
	}

	public String getComfirimage() {
		return comfirimage;
	}

	public void setComfirimage(String comfirimage) {
		this.comfirimage = comfirimage;
	}

	public String getAddress_en() {
		return address_en;
	}

	public void setAddress_en(String address_en) {
		this.address_en = address_en;
	}

	public boolean isNullCompanyLable() {
		return IsNullCompanyLable;
	}

	public void setIsNullCompanyLable(boolean isNullCompanyLable) {
		IsNullCompanyLable = isNullCompanyLable;
	}

	/**
	 * Returns the live list, so changes the caller makes to it show up in this object.
	 */
	public List<String> getCompanyLable() {
		return CompanyLable;
	}

	/**
	 * Replaces the list outright; passing null makes getCompanyLable return null.
	 */
	public void setCompanyLable(List<String> companyLable) {
		CompanyLable = companyLable;
	}

	public List<String> getCategory() {
		return Category;
	}

	public void setCategory(List<String> category) {
		Category = category;
	}
}
