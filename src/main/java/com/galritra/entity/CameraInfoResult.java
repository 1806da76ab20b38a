/*
 * Parses a response string into CameraInfo entries from the "data" array, passing each element
 * through CameraInfo's JSON constructor, and a GalriTraState from "state".
 */
package com.galritra.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CameraInfoResult implements Serializable {
    public GalriTraState mState;
    /**
     * Starts empty, so callers get an empty list rather than null when "data" is absent or parsing
     * fails.
     */
    public List<CameraInfo> cameraInfos = new ArrayList ();

    public CameraInfoResult() {

    }

    public CameraInfoResult(String source) {
        try {
            JSONObject json = new JSONObject(source);
            JSONArray array = new JSONArray();
            if (!json.isNull("data")) {
                array = json.getJSONArray("data");
                // CameraInfo catches its own JSON errors, so a partly bad element still adds an
                // entry. An element that isn't an object throws here instead, which ends the loop
                // and skips reading "state", since that comes after.
                for (int i = 0; i < array.length(); i++) {
                    CameraInfo cameraInfo = new CameraInfo(array.getJSONObject(i));
                    cameraInfos.add(cameraInfo);
                }
            }
            if (!json.isNull("state")) {
                mState = new GalriTraState(json.getJSONObject("state"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
