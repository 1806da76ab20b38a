/*
 * Fills a grid of search results, each cell showing a product image, name, formatted price, sales
 * count, a stock tag and a seller tag. getView inflates a fresh cell on each call and picks the
 * tag text and colors from the stock type. It then tints two copies of a rounded shape as tag
 * backgrounds and loads the image through Glide.
 */
package com.da.lon.wang.xlg.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.bean.ResultSearchBean;

import java.util.List;

public class SearchGridAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<ResultSearchBean.ResultSearchListBean.SearchResultList> searchResultLists;
    /**
     * Index-matched color tables: textColors sets a tag's text color and bgColors tints its
     * background. Indexes 0 and 1 serve the stock tag, and index 2 serves the seller tag.
     */
    private final int[] textColors = {-49593, -15036439, -16139082, -37888, -11511616};
    private final int[] bgColors = {-5140, -2099457, -2623754, -265509, -1643272};

    public SearchGridAdapter(List<ResultSearchBean.ResultSearchListBean.SearchResultList> searchResultLists, Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.searchResultLists = searchResultLists;
    }

    @Override
    public int getCount() {
        return searchResultLists != null ? searchResultLists.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return searchResultLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            ResultSearchBean.ResultSearchListBean.SearchResultList resultSearchBean = searchResultLists.get(position);
            // convertView is ignored and a new cell is inflated on each call. It takes layout
            // params from parent without being added to it, so no state from an earlier cell leaks
            // in.
            convertView = inflater.inflate(R.layout.store_product_item, parent, false);

            String tagText = TextUtils.equals(resultSearchBean.getStock_type(), "instock") ? "In Stock" : "Pre Order";
            // colorIndex selects the colors to match tagText: 1 when stock_type is "instock", 0 for
            // anything else, including null.
            int colorIndex = TextUtils.equals(resultSearchBean.getStock_type(), "instock") ? 1 : 0;
            // The shape is fetched and wrapped separately for each tag, so tinting one does not
            // recolor the other. A null drawable leaves that tag with no background.
            Drawable selectedDrawable = ContextCompat.getDrawable(convertView.getContext(), R.drawable.shape_silk_button);
            if (selectedDrawable != null) {
                selectedDrawable = DrawableCompat.wrap(selectedDrawable);
                DrawableCompat.setTint(selectedDrawable, bgColors[colorIndex]);
            }

            Drawable sellerTagDrawable = ContextCompat.getDrawable(convertView.getContext(), R.drawable.shape_silk_button);
            if (sellerTagDrawable != null) {
                sellerTagDrawable = DrawableCompat.wrap(sellerTagDrawable);
                DrawableCompat.setTint(sellerTagDrawable, bgColors[2]);
            }

            ImageView ivImage = convertView.findViewById(R.id.iv_product_image);
            TextView tvName = convertView.findViewById(R.id.tv_product_name);
            TextView tvPrice = convertView.findViewById(R.id.tv_product_silk_price);
            TextView tvTag = convertView.findViewById(R.id.tv_product_tag);
            TextView tvTagSeller = convertView.findViewById(R.id.tv_product_tag_2);
            TextView tvSoldCount = convertView.findViewById(R.id.tv_product_sold_count);
            tvName.setText(resultSearchBean.getName());
            tvPrice.setText(resultSearchBean.getPricespe_strformat());
            tvTag.setText(tagText);
            tvTag.setTextColor(textColors[colorIndex]);
            tvTag.setBackground(selectedDrawable);

            tvTagSeller.setText(resultSearchBean.getSourefrom());
            tvTagSeller.setTextColor(textColors[2]);
            tvSoldCount.setText(resultSearchBean.getSales());
            tvTagSeller.setBackground(sellerTagDrawable);
            // The seller tag shows only for a non-empty source other than "galritra". INVISIBLE keeps
            // its space so the layout does not shift.
            tvTagSeller.setVisibility(!TextUtils.equals("galritra", resultSearchBean.getSourefrom()) && !TextUtils.isEmpty(resultSearchBean.getSourefrom()) ? View.VISIBLE : View.INVISIBLE);

            // Glide shows the logo placeholder while loading, then center-crops the image to fill
            // the view.
            Glide.with(convertView.getContext()).load(resultSearchBean.getBigimage()).placeholder(R.drawable.inset_place_holder_logo).centerCrop().into(ivImage);
        } catch (Exception e) {
            // Any failure, such as a position outside the list, is printed, and the cell is
            // returned as far as it was filled.
            e.printStackTrace();
        }

        return convertView;
    }
}
