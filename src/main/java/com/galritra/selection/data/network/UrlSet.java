/*
 * Holds the absolute endpoint addresses that the network layer's requests use, as constants.
 */
package com.galritra.selection.data.network;

/**
 * description：api接口地址
 */

public class UrlSet {

    public static final String COLLECTION_CENTER = "http://api.store.example/Collection-collection";
    public static final String OVER_SEAS = "http://api.store.example/Collection-channel";
}
