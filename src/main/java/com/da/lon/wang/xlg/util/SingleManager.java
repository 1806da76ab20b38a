/*
 * Process-wide singleton whose map lives only in memory, so choices are lost when the process
 * ends.
 */
package com.da.lon.wang.xlg.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds, per product id, the value chosen in each specification row of the product popup (one index
 * per row), until the product is added to the cart.
 */
public class SingleManager {
    private static final SingleManager INSTANCE = new SingleManager();
    private final Map<String, int[]> choices = new HashMap<>();

    public static SingleManager getInstance() {
        return INSTANCE;
    }

    public void setMap(String productId, int[] indexes) {
        // The array is kept by reference; later changes the caller makes to it show up in getMap.
        choices.put(productId, indexes);
    }

    public int[] getMap(String productId) {
        return choices.get(productId);
    }
}
