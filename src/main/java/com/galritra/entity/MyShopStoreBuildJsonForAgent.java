/*
 * Assembles a store record as JSON text by hand, appending to one StringBuffer in a fixed key
 * order: the string fields, five picture arrays, a CreateTime stamp, then the product sample
 * array. Local picture files are decoded, re-encoded as JPEG and embedded as Base64 text, while
 * entries starting with http are written as they are. A trailing comma is trimmed after each
 * array's last element to keep the arrays well formed.
 */
package com.galritra.entity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 描    述: 用来输出json
 */
public class MyShopStoreBuildJsonForAgent {

    /**
     * Every helper appends to jsonStr in place, so the order of calls is the order of keys; each
     * image array ends with a comma and the product array does not, so initJsonByProduct must stay
     * last before the closing brace.
     */
    public StringBuffer initJson(
            String shopName,
            String code,
            String address,
            String shopSize,
            String longtitude,
            String latitude,
            String brand,
            String category,
            List<String> images_contact_card,
            List<String> images_out_store,
            List<String> images_in_store,
            List<String> images_contract,
            List<String> images_others,
            List<String> products) {
        StringBuffer jsonStr = new StringBuffer();
        jsonStr.append("{");
        jsonStr.append("\"StoreName\":\"" + escape(shopName) + "\",");
        jsonStr.append("\"StoreID\":\"" + escape(code) + "\",");
        jsonStr.append("\"StoreAddress\":\"" + escape(address) + "\",");
        jsonStr.append("\"StoreSize\":\"" + escape(shopSize) + "\",");
        jsonStr.append("\"Longitude\":\"" + escape(longtitude) + "\",");
        jsonStr.append("\"Latitude\":\"" + escape(latitude) + "\",");
        jsonStr.append("\"MyBrand\":\"" + escape(brand) + "\",");
        jsonStr.append("\"MyCategory\":\"" + escape(category) + "\",");

        initJsonByImg(images_contact_card, "ContactCardPicList", jsonStr);
        initJsonByImg(images_out_store, "OuterPicList", jsonStr);
        initJsonByImg(images_in_store, "InnerPicList", jsonStr);
        initJsonByImg(images_contract, "ContractPicList", jsonStr);
        initJsonByImg(images_others, "OtherPicList", jsonStr);
        Date mydate = new Date(System.currentTimeMillis());
        // Stamped at build time from the device clock in the default time zone, pattern yyyy-MM-dd
        // HH:mm:ss; the trailing comma is needed because the product array follows.
        jsonStr.append("\"CreateTime\":\"" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(mydate) + "\",");
        initJsonByProduct(products, jsonStr);
        jsonStr.append("}");
        return jsonStr;
    }

    // escapes backslashes and quotes so the value stays inside its JSON string
    private static String escape(String value) {
        return value == null ? null : value.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    /**
     * The list holds product codes; each becomes an object with UnidCode set to the code and an
     * empty ParkedTime, and a null list writes an empty array.
     */
    private void initJsonByProduct(List<String> images, StringBuffer jsonStr) {
        if (images == null) {
            jsonStr.append("\"ProductSampleList\":[]");
        } else {
            jsonStr.append("\"ProductSampleList\":[");
            for (int i = 0; i < images.size(); i++) {
                String image = images.get(i);
                jsonStr.append("{");
                jsonStr.append("\"UnidCode\":\"" + escape(image) + "\",\"ParkedTime\":\"\"");
                jsonStr.append("},");
            }

            // Drops the comma left after the last object; with an empty list the last character is
            // [ so nothing is removed. Example: codes A and B give [{A object},{B object}].
            if (",".equals(jsonStr.substring(jsonStr.length() - 1, jsonStr.length()))) {
                jsonStr.delete(jsonStr.length() - 1, jsonStr.length());
            }
            jsonStr.append("]");
        }
    }

    /**
     * A null list writes an empty array; otherwise each entry is copied or converted and followed
     * by a comma.
     */
    private void initJsonByImg(List<String> images, String imgType, StringBuffer jsonStr) {
        if (images == null) {
            jsonStr.append("\"" + imgType + "\":[],");
        } else {
            jsonStr.append("\"" + imgType + "\":[");
            for (int i = 0; i < images.size(); i++) {
                try {
                    String getImagePath = images.get(i);
                    //有些时候，有过原先记录时候，就有了路径，这时候就认为其是url地址，不重新转换

                    if (getImagePath.startsWith("http")) {
                        jsonStr.append("\"" + getImagePath + "\",");
                    } else {
                        // If the file can't be decoded, the null bitmap makes bitmaptoString throw
                        // and the empty catch below drops that entry; any other failure for an
                        // entry drops it the same way and the loop moves on.
                        Bitmap compressedImageBitmap = BitmapFactory.decodeFile(getImagePath);
                        String imgStr = bitmaptoString(compressedImageBitmap);
                        // Recycled once its Base64 text exists, freeing the pixel memory before
                        // the next file is decoded.
                        compressedImageBitmap.recycle();
                        if (!"".equals(imgStr)) {
                            jsonStr.append("\"" + imgStr + "\",");
                        }
                    }

                } catch (Exception e) {
                }
            }
            // Same trailing-comma trim as the product array: two images p and q give
            // "X":["p","q"], and an empty list gives "X":[],.
            if (",".equals(jsonStr.substring(jsonStr.length() - 1, jsonStr.length()))) {
                jsonStr.delete(jsonStr.length() - 1, jsonStr.length());
            }
            // Unlike the product array this one ends with a comma, because another image array or
            // CreateTime always follows it.
            jsonStr.append("],");
        }
    }

    private String bitmaptoString(Bitmap bitmap) {
        String string = "";
        ByteArrayOutputStream bStream = new ByteArrayOutputStream();
        // Quality 100 JPEG; Base64.NO_WRAP keeps the encoded text on a single line inside the JSON
        // string.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bStream);
        byte[] bytes = bStream.toByteArray();
        string = Base64.encodeToString(bytes, Base64.NO_WRAP);
        return string;
    }
}
