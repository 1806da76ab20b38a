/*
 * Builds a product record from JSON text, copying each top-level key into a public field only when
 * the key is present and not JSON null, so absent keys leave Java defaults or the field
 * initializers in place. Nested parts are built from sub-JSON by the inner classes Des, BatchPrice
 * and Hall, and the owner is built by Login. All parsing runs in the one constructor inside a
 * single try block, so the first JSONException stops it and every later field keeps its default.
 */
package com.galritra.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductO2O implements Serializable{

	public static final long serialVersionUID = -611345444874691L;

	public String ProductID;

	public int SourceType;

	public String Cid;

	public String CUserID;

	/**
	 * Starts as an empty string so it stays non-null when ThumbImg is missing or null in the
	 * input; the Package fields below follow the same rule.
	 */
	public String ThumbImg = "";

	public String ItemName;

	public int FirstBatchNum;

	public String BasePrice;

	public String MinPrice;

	public String MaxPrice;

	public String CreateTime;

	public List<String> Images = new ArrayList<String>();

	public Des des;


	public List<BatchPrice> batchPriceList = new ArrayList<BatchPrice>();

	public String CountryCode;

	public String State;

	public String NeedType;

	public Login OwnerUser;

	public int ViewCount;

	public int TotalCount;

	public int SaleCount;

	public String CategoryName;

	public List<Hall> hallList = new ArrayList<>();

	public String PackageHeight = "";

	public String PackageWidth = "";

	public String PackageLength = "";

	public String PackageWeight = "";

	/**
	 * A JSONException is caught and only printed, so the caller always gets an object back and
	 * must check fields itself; e.g. if the third image lacks ImageHost, the first two images are
	 * kept, while Des, BatchPrice, the owner, the counts and the package sizes stay unset.
	 */
	public ProductO2O(String productstr){
		try {
			JSONObject json = new JSONObject(productstr);
			if(!json.isNull("ProductID")){
				ProductID = json.getString("ProductID");
			}
			if(!json.isNull("SourceType")){
				SourceType = json.getInt("SourceType");
			}
			if(!json.isNull("Cid")){
				Cid = json.getString("Cid");
			}
			if(!json.isNull("CUserID")){
				CUserID = json.getString("CUserID");
			}
			if(!json.isNull("ThumbImg")){
				ThumbImg = json.getString("ThumbImg");
			}
			if(!json.isNull("ItemName")){
				ItemName = json.getString("ItemName");
			}
			if(!json.isNull("FirstBatchNum")){
				FirstBatchNum = json.getInt("FirstBatchNum");
			}
			if(!json.isNull("BasePrice")){
				BasePrice = json.getString("BasePrice");
			}
			if(!json.isNull("MinPrice")){
				MinPrice = json.getString("MinPrice");
			}
			if(!json.isNull("MaxPrice")){
				MaxPrice = json.getString("MaxPrice");
			}
			if(!json.isNull("CreateTime")){
				CreateTime = json.getString("CreateTime");
			}
			if(!json.isNull("Images")){//多张商品图
				JSONArray jsonImage = json.getJSONArray("Images");
				for (int i = 0; i < jsonImage.length(); i++) {
					JSONObject jsonImages = jsonImage.getJSONObject(i);
					String ImageUrl = jsonImages.getString("ImageUrl");
					String ImageHost = jsonImages.getString("ImageHost");
					// The host is prefixed to the path by plain concatenation with no separator
					// added, so host "h/" and path "p.jpg" give "h/p.jpg".
					Images.add(ImageHost + ImageUrl);
				}
			}
			if(!json.isNull("Des")){//视频，图片... 详细介绍
				// The Des value is read with getString and then parsed again as a separate JSON
				// object by the Des constructor.
				des = new Des(json.getString("Des"));
			}
			if(!json.isNull("BatchPrice")){//批发价
				JSONArray batchPriceJson = json.getJSONArray("BatchPrice");
				for (int i = 0; i < batchPriceJson.length(); i++) {
					// Each array element is turned back into JSON text and parsed again by
					// BatchPrice, keeping the input order; HallList entries below are handled the
					// same way.
					BatchPrice batchPrice = new BatchPrice(batchPriceJson.get(i).toString());
					batchPriceList.add(batchPrice);
				}
			}

			if(!json.isNull("CountryCode")){
				CountryCode = json.getString("CountryCode");
			}
			if(!json.isNull("State")){
				State = json.getString("State");
			}
			if(!json.isNull("NeedType")){
				NeedType = json.getString("NeedType");
			}
			if(!json.isNull("OwnerUser")){//所属用户
				OwnerUser = new Login(json.getJSONObject("OwnerUser"));
			}
			if(!json.isNull("ViewCount")){
				ViewCount = json.getInt("ViewCount");
			}
			if(!json.isNull("TotalCount")){
				TotalCount = json.getInt("TotalCount");
			}
			if(!json.isNull("SaleCount")){
				SaleCount = json.getInt("SaleCount");
			}
			if(!json.isNull("CategoryName")){
				CategoryName = json.getString("CategoryName");
			}
			if(!json.isNull("HallList")){
				JSONArray hallListJson = json.getJSONArray("HallList");
				for (int i = 0; i < hallListJson.length(); i++) {
					Hall hall = new Hall(hallListJson.get(i).toString());
					hallList.add(hall);
				}
			}

			if(!json.isNull("PackageHeight")){
				PackageHeight = json.getString("PackageHeight");
			}
			if(!json.isNull("PackageWidth")){
				PackageWidth = json.getString("PackageWidth");
			}
			if(!json.isNull("PackageLength")){
				PackageLength = json.getString("PackageLength");
			}
			if(!json.isNull("PackageWeight")){
				PackageWeight = json.getString("PackageWeight");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 商品更多介绍
	 */
	public class Des implements  Serializable{
		public String TextDesc;
		public String TextShortDes;
		public String VideoDesc;
		public String VideoImageUrl;
		public String VoiceDesc;
		/**
		 * Read with getInt, so it stays 0 when VoiceSec is absent or null.
		 */
		public int VoiceSec;

		/**
		 * Throws JSONException instead of catching it, so a bad Des stops the enclosing ProductO2O
		 * constructor at this point.
		 */
		public Des(String json) throws JSONException{
			JSONObject jsonObject = new JSONObject(json);
			if(!jsonObject.isNull("TextDesc")){
				TextDesc = jsonObject.getString("TextDesc");
			}
			if(!jsonObject.isNull("TextShortDes")){
				TextShortDes = jsonObject.getString("TextShortDes");
			}
			if(!jsonObject.isNull("VideoDesc")){
				VideoDesc = jsonObject.getString("VideoDesc");
			}
			if(!jsonObject.isNull("VideoImageUrl")){
				VideoImageUrl = jsonObject.getString("VideoImageUrl");
			}
			if(!jsonObject.isNull("VoiceDesc")){
				VoiceDesc = jsonObject.getString("VoiceDesc");
			}
			if(!jsonObject.isNull("VoiceSec")){
				VoiceSec = jsonObject.getInt("VoiceSec");
			}
		}

	}

	/**
	 * Inner (non-static) class like Des and Hall, so each instance holds a reference to the
	 * ProductO2O that built it, and serializing one also serializes that product. StartNum and
	 * EndNum stay 0 when missing.
	 */
	public class BatchPrice implements Serializable{
		public int StartNum;
		public int EndNum;
		public String Price;

		public BatchPrice(String batchPricestr) throws JSONException{

			JSONObject batchPriceJson = new JSONObject(batchPricestr);

			if(!batchPriceJson.isNull("StartNum")){
				StartNum = batchPriceJson.getInt("StartNum");
			}
			if(!batchPriceJson.isNull("EndNum")){
				EndNum = batchPriceJson.getInt("EndNum");
			}
			if(!batchPriceJson.isNull("Price")){
				Price = batchPriceJson.getString("Price");
			}
		}
	}

	public class Hall implements  Serializable{
		public int HallID;
		public String HallName;
		public  Hall(String json) throws JSONException{

			JSONObject jsonObject = new JSONObject(json);

			if(!jsonObject.isNull("HallID")){
				HallID = jsonObject.getInt("HallID");
			}
			if(!jsonObject.isNull("HallName")){
				HallName = jsonObject.getString("HallName");
			}

		}
	}


}
