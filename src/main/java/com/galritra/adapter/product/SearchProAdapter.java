/*
 * Shows product search results in the hall's product cells; it passes the list on and changes
 * nothing else.
 */
package com.galritra.adapter.product;

import com.galritra.entity.home.Product;
import com.galritra.hall.HallProductAdapter;

import java.util.List;

/**
 * Product cells of the product search results: the hall product cell.
 */
public class SearchProAdapter extends HallProductAdapter {

    public SearchProAdapter(List<Product> data) {
        super(data);
    }
}
