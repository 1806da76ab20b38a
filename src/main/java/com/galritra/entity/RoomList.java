/*
 * Parses a list response into Room objects plus a GalriTraState, and keeps an index from room name
 * to list position so that setChangeName can rename a room in place.
 */
package com.galritra.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomList implements Serializable {
	private static final long serialVersionUID = 115645454645L;
	
	public GalriTraState mState;
	public List<Room> mRoomList;
    private Map<String,Integer> map = new HashMap<String,Integer>();
	
	public RoomList(){}
	
	public RoomList(String string) {
		try {
			JSONObject jsonObject = new JSONObject(string);

            if (!jsonObject.isNull("data")) {
                JSONArray dataJsonArray = jsonObject.getJSONArray("data");
                // An empty data array leaves mRoomList null rather than empty.
                if(dataJsonArray!=null && dataJsonArray.length()!=0){        //说明有数据
                    mRoomList = new ArrayList<Room>();

                    for (int j = 0; j < dataJsonArray.length(); j++) {
                        Room room = new Room(dataJsonArray.getJSONObject(j));
                        mRoomList.add(room);
                        // A repeated roomName overwrites the earlier index, so a rename reaches
                        // only the last room with that name.
                        map.put(room.roomName, j);
                    }
                }
            }

            if (!jsonObject.isNull("state")) {
                mState = new GalriTraState(jsonObject.getJSONObject("state"));
            }

		}catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void setChangeName(String roomName, String changeName) {
		// Unknown names are ignored; the map lookup guards the list access.
		if(map.get(roomName) != null) {
			mRoomList.get(map.get(roomName).intValue()).changeName = changeName;
		}
	}
}
