/*
 * Shows product search items in the hall's product cells, handing the list to HallProductAdapter
 * unchanged.
 */
package com.galritra.adapter.product;

import com.galritra.entity.home.Product;
import com.galritra.hall.HallProductAdapter;

import java.util.List;

/**
 * Product cells of the product search: the hall product cell.
 */
public class SearchProductAdapter extends HallProductAdapter {

    public SearchProductAdapter(List<Product> data) {
        super(data);
    }
}
