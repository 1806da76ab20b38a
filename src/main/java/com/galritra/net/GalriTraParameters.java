package com.galritra.net;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Wrapper class for request parameters used in GalriTra application
 */
public class GalriTraParameters {

    /**
     * Construct parameters
     */
    public GalriTraParameters() {
        // The Bundle holds the values and mKeys keeps insertion order, which the index-based
        // methods rely on.
        mParameters = new Bundle();
        mKeys = new ArrayList<String>();
    }

    /**
     * Add new parameter. If the key is exists, the old value will be replaced.
     *
     * @param key   key of the parameter
     * @param value value of the parameter
     */
    public void add(String key, String value) {
        // Replacing a value keeps the key at its original position in mKeys.
        if (mKeys.contains(key)) {
            mParameters.putString(key, value);
        } else {
            mKeys.add(key);
            mParameters.putString(key, value);
        }
    }

    /**
     * Remove a parameter
     *
     * @param key the key of parameter to be removed
     */
    public void remove(String key) {
        // Removing an absent key changes nothing.
        mKeys.remove(key);
        mParameters.remove(key);
    }

    /**
     * Remove a parameter with the index of it.
     *
     * @param index the index of parameter, which starts from 0.
     */
    public void remove(int index) {
        // Throws IndexOutOfBoundsException for an index outside 0 to size() - 1.
        String key = mKeys.get(index);
        mParameters.remove(key);
        mKeys.remove(key);
    }

    /**
     * Get index of a specific key in parameters.
     *
     * @param key (String) key
     * @return (int) index
     */
    public int getLocation(String key) {
        // Returns -1 when the key is not present.
        if (mKeys.contains(key))
            return mKeys.indexOf(key);
        else
            return -1;
    }

    /**
     * Get the key at location in parameters.
     *
     * @param location the index of the key
     * @return the key, or an empty string if the location is out of range
     */
    public String getKey(int location) {
        if (location < 0 || location >= mKeys.size())
            return "";
        else
            return mKeys.get(location);
    }

    /**
     * Get the value of specific parameter-key
     *
     * @param key the key of parameter-value to be got.
     * @return the value of parameter-key
     */
    public String getValue(String key) {
        return mParameters.getString(key);
    }

    /**
     * Get the value of specific parameter-key with index of that parameter.
     *
     * @param index the index of parameter to be got.
     * @return the value of parameter with the index
     */
    public String getValue(int index) {
        // Unlike getKey, an out-of-range index throws instead of returning a default.
        String key = mKeys.get(index);
        return mParameters.getString(key);
    }

    /**
     * Getter of the size of parameters.
     *
     * @return the size of parameters, which is the number of key-value.
     */
    public int size() {
        return mKeys.size();
    }

    /**
     * Catenate other parameters to the end of this one.
     *
     * @param params the parameters needed to catenate to this one.
     */
    public void addAll(GalriTraParameters params) {
        // Keys already present here keep their position and take the value from params.
        for (int i = 0; i < params.size(); i++) {
            this.add(params.getKey(i), params.getValue(i));
        }
    }

    /**
     * Clear the parameters.
     */
    public void clear() {
        mKeys.clear();
        mParameters.clear();
    }

    private Bundle mParameters;
    private List<String> mKeys;

}
