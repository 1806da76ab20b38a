/*
 * Builds a shop detail record from a server reply, reading only the first object of the given
 * array. Scalar fields come straight from keys such as StoreName, Longitude and MyBrand, the same
 * keys MyShopStoreBuildJsonForAgent.initJson writes. Each picture array is copied string by string
 * into its own list, and sample barcodes are flattened from a two-level structure into
 * mScanListSampleMyShop.
 */
package com.galritra.entity;

import com.galritra.util.WeakJSONArray;
import com.galritra.util.WeakJSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class MyShopDetailInfo implements Serializable {
    public String mLatitudeMyShop;
    public String mLongitudeMyShop;
    public String mAddressMyShop;
    public String mShopNameMyShop;
    public String mShopSizeMyShop;
    public List<String> mAddressListMyShop = new ArrayList<>();
    public List<String> mImgListContactCardMyShop = new ArrayList<>();
    public List<String> mImgListOutStoreMyShop = new ArrayList<>();
    public List<String> mImgListInStoreMyShop = new ArrayList<>();
    public List<String> mImgListContractMyShop = new ArrayList<>();
    public List<String> mImgListOthersMyShop = new ArrayList<>();
    public List<String> mScanListSampleMyShop = new ArrayList<>();

    public String MyCategory;
    public String MyBrand;

    /**
     * Declares JSONException and has no catch, so any failure from the wrapper calls reaches the
     * caller and no partly built object is returned.
     */
    public static MyShopDetailInfo fromQYJSON(WeakJSONArray weakJSONArray) throws JSONException {
        MyShopDetailInfo shopDetailInfo = new MyShopDetailInfo();

        // Only index 0 is read; any further elements of the array are ignored.
        WeakJSONObject weakJSONObject = weakJSONArray.getWeakJSONObject(0);

        // Coordinates are kept as the strings received, not parsed into numbers.
        shopDetailInfo.mLongitudeMyShop = weakJSONObject.getString("Longitude");
        shopDetailInfo.mLatitudeMyShop = weakJSONObject.getString("Latitude");

        shopDetailInfo.mAddressMyShop = weakJSONObject.getString("StoreAddress");
        shopDetailInfo.mShopNameMyShop = weakJSONObject.getString("StoreName");
        shopDetailInfo.mShopSizeMyShop = weakJSONObject.getString("StoreSize");
        shopDetailInfo.MyCategory = weakJSONObject.getString("MyCategory");
        shopDetailInfo.MyBrand = weakJSONObject.getString("MyBrand");

        //联系卡
        WeakJSONArray ContactCardPicListWeakJSONArray = weakJSONObject.getWeakJSONArray("ContactCardPicList");
        // Entries are appended in array order, so each list keeps the server's picture order; the
        // lists start empty on a new object, so they hold only what this call adds.
        for (int i = 0; i < ContactCardPicListWeakJSONArray.length(); i++) {
            String imgUrl = ContactCardPicListWeakJSONArray.getString(i);
            shopDetailInfo.mImgListContactCardMyShop.add(imgUrl);
        }

        //门店外观
        WeakJSONArray OuterPicListWeakJSONArray = weakJSONObject.getWeakJSONArray("OuterPicList");
        for (int i = 0; i < OuterPicListWeakJSONArray.length(); i++) {
            String imgUrl = OuterPicListWeakJSONArray.getString(i);
            shopDetailInfo.mImgListOutStoreMyShop.add(imgUrl);
        }

        //门店内观
        WeakJSONArray InnerPicListJSONArray = weakJSONObject.getWeakJSONArray("InnerPicList");
        for (int i = 0; i < InnerPicListJSONArray.length(); i++) {
            String imgUrl = InnerPicListJSONArray.getString(i);
            shopDetailInfo.mImgListInStoreMyShop.add(imgUrl);
        }

        //合同文件
        WeakJSONArray ContractPicListJSONArray = weakJSONObject.getWeakJSONArray("ContractPicList");
        for (int i = 0; i < ContractPicListJSONArray.length(); i++) {
            String imgUrl = ContractPicListJSONArray.getString(i);
            shopDetailInfo.mImgListContractMyShop.add(imgUrl);
        }

        //其他证件
        WeakJSONArray OtherPicListJSONArray = weakJSONObject.getWeakJSONArray("OtherPicList");
        for (int i = 0; i < OtherPicListJSONArray.length(); i++) {
            String imgUrl = OtherPicListJSONArray.getString(i);
            shopDetailInfo.mImgListOthersMyShop.add(imgUrl);
        }

        //样品条码
        WeakJSONArray ProductSampleListJSONArray = weakJSONObject.getWeakJSONArray("ProductSampleList");
        // Each sample object carries its own ProductUnidList, and every UnidCode across all
        // samples lands in one flat list. Example: samples
        // [{ProductUnidList:[{UnidCode:A},{UnidCode:B}]},{ProductUnidList:[{UnidCode:C}]}] give
        // [A, B, C], and the sample boundaries are lost.
        for (int i = 0; i < ProductSampleListJSONArray.length(); i++) {
            WeakJSONObject JSONObject1 = ProductSampleListJSONArray.getWeakJSONObject(i);
            WeakJSONArray ProductUnidListJSONArray = JSONObject1.getWeakJSONArray("ProductUnidList");
            for (int j = 0; j < ProductUnidListJSONArray.length(); j++) {
                WeakJSONObject JSONObject2 = ProductUnidListJSONArray.getWeakJSONObject(j);
                String scanCode = JSONObject2.getString("UnidCode");
                shopDetailInfo.mScanListSampleMyShop.add(scanCode);
            }
        }

        return shopDetailInfo;
    }
}
