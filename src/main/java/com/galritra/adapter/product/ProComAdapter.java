/*
 * Shows the collected products in the same product cells as the hall, adding nothing to
 * HallProductAdapter.
 */
package com.galritra.adapter.product;

import com.galritra.entity.home.Product;
import com.galritra.hall.HallProductAdapter;

import java.util.List;

/**
 * Product cells of the collected products: the hall product cell.
 */
public class ProComAdapter extends HallProductAdapter {

    public ProComAdapter(List<Product> data) {
        super(data);
    }
}
