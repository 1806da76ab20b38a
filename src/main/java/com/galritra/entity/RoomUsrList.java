/*
 * Parses a list response into Login users and a GalriTraState, in the same way as RoomList but
 * without a name index.
 */
package com.galritra.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomUsrList implements Serializable {

    private static final long serialVersionUID = 146545456456L;

    public GalriTraState mState;
    public List<Login> mUserList;

    public RoomUsrList(){}

    public RoomUsrList(String string){
        try {
            JSONObject jsonObject = new JSONObject(string);

            if (!jsonObject.isNull("data")) {
                JSONArray dataJsonArray = jsonObject.getJSONArray("data");

                // An empty data array leaves mUserList null rather than empty, so callers must
                // handle both a null and a filled list.
                if(dataJsonArray!=null && dataJsonArray.length()!=0){        //说明有数据
                    mUserList = new ArrayList<Login>();
                    for (int j = 0; j < dataJsonArray.length(); j++) {
                        mUserList.add(new Login(dataJsonArray.getJSONObject(j)));
                    }
                }
            }


            // State is parsed after the users, so a JSONException in any user entry is caught
            // before this point and mState stays null.
            if (!jsonObject.isNull("state")) {
                mState = new GalriTraState(jsonObject.getJSONObject("state"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
