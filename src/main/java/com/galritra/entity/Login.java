/*
 * Describes one user record, filled either by Gson through the @SerializedName keys or by the
 * JSONObject constructor, which reads its own and partly different key spellings. The constructor
 * copies each present, non-null key into its field, so a later check of the same field overwrites
 * an earlier one. It also saves the token to shared storage under the user ID. getShowName chooses
 * and caches a display name, and getSortLetters derives an index letter from that name.
 */
package com.galritra.entity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.galritra.app.GalritraCenter;
import com.galritra.util.StringHelper;
import com.galritra.view.sidebarbychinese.CharacterParser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Login extends BaseEntity implements Serializable {

	/**
	 * Fixed serialization version: changing it makes instances serialized under the old value fail
	 * to deserialize.
	 */
	private static final long serialVersionUID = 14634155464564L;

	@SerializedName(value = "faceImage")
	public String FaceImage;// 头像
	@SerializedName(value = "Uid")
	public String uid = "";// galritraID
	@SerializedName(value = "UserID")
	public String userID;// galritraID
	public int groupid;// 所在群id
	@SerializedName(value = "showname")
	public String showname;// 姓名
	@SerializedName(value = "companyName")
	public String companyName;// 公司名
	@SerializedName(value = "managerUserName")
	public String managerUserName;
	@SerializedName(value = "UserFaceImg")
	public String userFace = "";// 用户头像
	@SerializedName(value = "UserName")
	public String userName;// 用户名
	@SerializedName(value = "Email")
	public String userEmail;// 用户邮箱
	@SerializedName(value = "Birthday")
	public String BirthDay;// 用户生日
	@SerializedName(value = "userSign")
	public String userSign;// 用户签名
	@SerializedName(value = "Nationality")
	public String userCountryName;// 国家名
	@SerializedName(value = "NationalityCode")
	public String countryCode;// 国家码
	@SerializedName(value = "userCountry")
	public String userCountry;// 国家码
	@SerializedName(value = "FullName")
	public String firstName;
	@SerializedName(value = "LastName")
	public String lastName;
	@SerializedName(value = "belongTo")
	public String belongTo;
	@SerializedName(value = "AffiliateCode")
	public String affiliateCode;
	@SerializedName(value = "type")
	public String type;
	@SerializedName(value = "Phone")
	public String Phone;//手机号
	@SerializedName(value = "IsFriend")
	public int isFriend;// 判断是否是好友
	@SerializedName(value = "MarkName")
	public String markName = "";// 我的昵称
	@SerializedName(value = "UserType")
	public int userType;// 会话方式，认证或者非认记
	@SerializedName(value = "groupId")
	public int groupId = -999; // -999 不在群内
	@SerializedName(value = "groupName")
	public String groupName = "";// 如在群内，群名是？
	@SerializedName(value="Gender")
	public int sex = 0;
	@SerializedName(value="Status")
	public int status;//状态
	@SerializedName(value="authstatus")
	public int authstatus;//新的认证状态
	@SerializedName(value="PhoneSymbol")
	public String phonesymbol = "";//国际域名标识
	@SerializedName(value="ClientId")
	public String clientId;//第三方应用ID
	@SerializedName(value="ClientSecret")
	public String clientSecret;//第三方应用密钥
	@SerializedName(value="UserToken")
	public String userToken;
	/**
	 * Defaults to 2, and the JSON constructor also turns a parsed 0 into 2, so that path never
	 * leaves it at 0.
	 */
	@SerializedName(value="supplierType")
	public int Countryusertype = 2;//买家还是卖家
	@SerializedName(value="approvestatus")
	public int approvestatus = 0;//个人认证状态

	public String servicerCrmID;
	public String serviceID;
	public boolean isInGroup = false;
	@SerializedName(value = "userCategory")
	public String userCategory = "";
	public boolean isShow = false;// 是否显示滚动到最后一条
	public String password = "";// 登录时密码
	/**
	 * The lists start empty, so the constructor can append to them without null checks, and a
	 * payload lacking these keys yields empty lists rather than null.
	 */
	public List<String> CategoryNames = new ArrayList<>();// 审核通过后后台返回的类型
	public List<String> BusinessCircleImages = new ArrayList<>();       // 商圈后台返回的图片
	public List<ProductImageInfo> ProductImages = new ArrayList<>();
	public List<Category> CategoryList = new ArrayList<>();
	public Wallet mWallet;                 // 钱包
	public String userRealName;
	public int roomRole;
	public String CompanyAdress;
	public String CompanyImage;
	public String roomMarkName = "";
	@SerializedName(value = "HallType")
	public int HallType;
	@SerializedName(value = "HallID")
	public long HallID;
	@SerializedName(value = "EditUserName")
	public String editNickName;
	@SerializedName(value = "EditUserSign")
	public String editUserSign;
	@SerializedName(value = "EditUserFaceImg")
	public String editUserFaceImg;
	public String Fancy;
	public int loginTimes;
	public String lan;//系统语言
	@SerializedName(value = "IsHaveOrder")
	public int isHaveOrder;
	@SerializedName(value = "IsHaveApplication")
	public int isHaveApplication;
	@SerializedName(value = "AddPowerNum")
	public int addPowerNum;
	/**
	 * Copy of the whole input text, taken first so it is kept even when a later key fails to
	 * parse.
	 */
	public String jsonString = "";
	/**
	 * Reads the payload key by key; a missing or JSON-null key leaves its field at the default.
	 * The first JSONException or NumberFormatException stops parsing at that point: fields already
	 * read stay set, later ones keep their defaults, and the error is only printed. A null json
	 * throws NullPointerException, which is not caught. Several keys differ in case from the Gson
	 * names, for example "birthday" and "userEmail" here versus "Birthday" and "Email".
	 */
	public Login(JSONObject json) {
		try {
			jsonString = json.toString();

			if (!json.isNull("PhoneSymbol")) {//国际域名标识
				phonesymbol = json.getString("PhoneSymbol");
			}

			if (!json.isNull("authstatus")) {
				authstatus = json.getInt("authstatus");
			}

			if (!json.isNull("approvestatus")) {
				approvestatus = json.getInt("approvestatus");
			}

			if (!json.isNull("UserID")) {
				userID = json.getString("UserID");
			}

			if (!json.isNull("UserName")) {
				userName = json.getString("UserName");
			}

			// Read after "UserID" and "UserName", so the lowercase keys win when both spellings
			// are present.
			if (!json.isNull("userID")) {
				userID = json.getString("userID");
			}

			if (!json.isNull("userName")) {
				userName = json.getString("userName");
			}

			if (!json.isNull("companyName")) {
				companyName = json.getString("companyName");
			}


			if (!json.isNull("managerUserName")) {
				managerUserName = json.getString("managerUserName");
			}

			if (!json.isNull("userCountryName")) {
				userCountryName = json.getString("userCountryName");
			}

			/*userFace赋值UserFaceImg*/
			if (!json.isNull("UserFaceImg")) {
				userFace = json.getString("UserFaceImg");
			}
			// Replaces the "UserFaceImg" value whenever "userFace" is present, even with an empty
			// string.
			if (!json.isNull("userFace")) {
				userFace = json.getString("userFace");
			}

			if (!json.isNull("birthday")) {
				BirthDay = json.getString("birthday");
			}

			if (!json.isNull("userEmail")) {
				userEmail = json.getString("userEmail");
			}

			if (!json.isNull("userSign")) {
				userSign = json.getString("userSign");
			}

			if (!json.isNull("userCountry")) {
				userCountry = json.getString("userCountry");
			}

			if (!json.isNull("firstName")) {
				firstName = json.getString("firstName");
			}

			if (!json.isNull("lastName")) {
				lastName = json.getString("lastName");
			}

			if (!json.isNull("belongTo")){
				belongTo = json.getString("belongTo");
			}

			// The nested object is handed to Wallet's own constructor. A value that is not an
			// object throws JSONException here and ends parsing.
			if (!json.isNull("wallet")) {
				mWallet = new Wallet(json.getJSONObject("wallet"));
			}

			if (!json.isNull("Uid")) {
				uid = json.getString("Uid");
			}

			if (!json.isNull("uid")) {
				uid = json.getString("uid");
			}

			if (!json.isNull("type")) {
				type = json.getString("type");
			}

			// "supplierType" takes priority, and "usertype" is read only when it is missing or
			// null. In both cases 0 becomes 2; for example {"usertype":0} gives 2, and with
			// neither key the default 2 stays.
			if (!json.isNull("supplierType")) {
				Countryusertype = json.getInt("supplierType");
				if (Countryusertype == 0) {//没有值
					Countryusertype = 2;//默认为卖家
				}
			}else if (!json.isNull("usertype")) {
				Countryusertype = json.getInt("usertype");
				if (Countryusertype == 0) {//没有值
					Countryusertype = 2;//默认为卖家
				}
			}

			if (!json.isNull("userCategory")) {
				userCategory = json.getString("userCategory");
			}

			if (!json.isNull("Phone")) {
				Phone = json.getString("Phone");
			}

			if (!json.isNull("servicerCrmID")) {
				servicerCrmID = json.getString("servicerCrmID");
			}

			if (!json.isNull("serviceID")) {
				serviceID = json.getString("serviceID");
			}

			if (!json.isNull("UserFaceImg")) {
				FaceImage = json.getString("UserFaceImg");
				// Restores the avatar when "userFace" blanked it. For example, UserFaceImg "a.png"
				// with userFace "" ends with userFace "a.png".
				if (TextUtils.isEmpty(userFace)) {
					userFace = FaceImage;
				}
			}

			if (!json.isNull("IsFriend")) {
				isFriend = json.getInt("IsFriend");
			}

			if (!json.isNull("Gender")) {
				sex = json.getInt("Gender");
			}
			
			if (!json.isNull("markName")) {
				markName = json.getString("markName");
			}

			// JSON keys are case-sensitive, so "userType" is a different key from the "usertype"
			// read into Countryusertype above.
			if (!json.isNull("userType")) {
				userType = json.getInt("userType");
			}

			if (!json.isNull("groupid")) {
				groupid = json.getInt("groupid");
			}

			if (!json.isNull("realname")) {
				userRealName = json.getString("realname");
			}

			if (!json.isNull("roomRole")) {
				roomRole = json.getInt("roomRole");
			}

			if (!json.isNull("roomMarkName")) {
				roomMarkName = json.getString("roomMarkName");
			}

			if (!json.isNull("loginTimes")) {
				loginTimes = json.getInt("loginTimes");
			}

			if (!json.isNull("CategoryNames")) {
				JSONArray array = json.getJSONArray("CategoryNames");
				for (int i = 0; i < array.length(); i++) {
					CategoryNames.add(array.getString(i));
				}
			}

			if (!json.isNull("BusinessCircleImages")) {
				JSONArray array = json.getJSONArray("BusinessCircleImages");
				for (int i = 0; i < array.length(); i++) {
					BusinessCircleImages.add(array.getString(i));
				}
			}

			if (!json.isNull("ProductImages")) {
				JSONArray array = json.getJSONArray("ProductImages");
				for (int i = 0; i < array.length(); i++) {
					// Every element must be an object with "Url" and "NeedType"; a missing key
					// throws and skips every key after this one.
					JSONObject jsonObject = array.getJSONObject(i);
					ProductImageInfo info = new ProductImageInfo();
					info.setImages(jsonObject.getString("Url"));
					info.setType(jsonObject.getInt("NeedType"));
					ProductImages.add(info);
				}
			}


			// The value is read as text and parsed again as an object. Its CompanyName replaces
			// any "companyName" read earlier, and all three keys must exist or a JSONException
			// stops parsing.
			if (!json.isNull("company")){
				String companyJson = json.getString("company");
				JSONObject object = new JSONObject(companyJson);
				companyName = object.getString("CompanyName");
				CompanyAdress =  object.getString("CompanyAddress");
				CompanyImage =  object.getString("EnvironmentImages");
			}


			// A showname sent by the server becomes the cached display name, which getShowName
			// then returns without deriving one.
			if (!json.isNull("showname")) {
				showname = json.getString("showname");
			}

			// Stored under the user ID parsed above, so this step must stay after the UserID and
			// userID reads; the userToken field is not set by this constructor.
			if (json.has("UserToken") && !json.isNull("UserToken")) {
				GalritraCenter.getInstance().sharedHelper.putMultiString(userID, "usertoken", json.optString("UserToken"));
			}

			if (!json.isNull("HallType")) {
				HallType = json.getInt("HallType");
			}

			if (!json.isNull("HallID")) {
				HallID = json.getInt("HallID");
			}

			if (!json.isNull("EditUserName")) {
				editNickName = json.getString("EditUserName");
			}

			if (!json.isNull("EditUserSign")) {
				editUserSign = json.getString("EditUserSign");
			}

			if (!json.isNull("EditUserFaceImg")) {
				editUserFaceImg = json.getString("EditUserFaceImg");
			}
			if (!json.isNull("IsHaveOrder")) {
				isHaveOrder = json.getInt("IsHaveOrder");
			}
			if (!json.isNull("IsHaveApplication")) {
				isHaveApplication = json.getInt("IsHaveApplication");
			}
			if (!json.isNull("AddPowerNum")){
				addPowerNum = json.getInt("AddPowerNum");
			}

		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Leaves every field at its declared default, for example groupId -999 and Countryusertype 2.
	 */
	public Login() {
	}

	/**
	 * Returns showname when it is non-empty. Otherwise it tries markName, then firstName with
	 * lastName, then userName, then phonesymbol, and stores the result in showname, so later calls
	 * return it even if those fields change. For example, markName "" with firstName "A" and
	 * lastName "B" gives "A B".
	 */
	public String getShowName() {
		if (!StringHelper.isNullOrEmpty(showname)){
			return showname;
		}

		String DiaplayName = userName;

		if (markName != null && !markName.equals("")) {// 先使用别名
			DiaplayName = markName;
		} else if (firstName != null && (!(firstName + lastName).equals(""))) {// 再使用姓名
			if (lastName == null || lastName == DiaplayName) {
				DiaplayName = firstName;
			} else {
				DiaplayName = firstName + " " + lastName;
			}
		}

		// Catches an empty result from the name branch, for example firstName "" with lastName
		// null, and falls back to userName.
		if (StringHelper.isNullOrEmpty(DiaplayName)) {
			DiaplayName = userName;
		}

		if (StringHelper.isNullOrEmpty(DiaplayName)) {
			// This is the last fallback, and the result may still be empty. An empty showname
			// fails the check at the top, so it is derived again on the next call.
			DiaplayName = phonesymbol;
		}
		showname = DiaplayName;
		return DiaplayName;
	}

	/**
	 * Spells out the display name, which may fill showname as a side effect. A first letter from A
	 * to Z is kept; anything else, or an empty spelling, becomes "#". The result is cached in
	 * sortLetters.
	 */
	@Override
	public String getSortLetters() {
		if (!StringHelper.isNullOrEmpty(sortLetters)) {
			return sortLetters;
		}
		String pinyin = CharacterParser.getInstance().getSelling(getShowName());
		String sortString;
		if (pinyin.length() > 0) {
			sortString = pinyin.substring(0, 1).toUpperCase();
		} else {
			sortString = "#";
		}

		if (sortString.matches("[A-Z]")) {
			setSortLetters(sortString.toUpperCase());
		} else {
			setSortLetters("#");
		}
		return sortLetters;
	}
}
