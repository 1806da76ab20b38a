/*
 * Fills a list of search results with the ouka_search_listitem row layout. Each getView call
 * inflates a new row and derives the stock tag's label and color index from stock_type. It then
 * tints two separately loaded copies of one shape for the stock and seller tags and loads the
 * image with Glide.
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

public class SearchListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<ResultSearchBean.ResultSearchListBean.SearchResultList> searchResultLists;
    /**
     * Index-matched tables: textColors colors a tag's text and bgColors tints its background.
     * Indexes 0 and 1 follow the stock type, and index 2 styles the seller tag.
     */
    private final int[] textColors = {-49593, -15036439, -16139082, -37888, -11511616};
    private final int[] bgColors = {-5140, -2099457, -2623754, -265509, -1643272};

    public SearchListAdapter(List<ResultSearchBean.ResultSearchListBean.SearchResultList> searchResultLists, Context context) {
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
        // Guards against a null list and a position at or past the end by returning null; getView
        // has no such guard and relies on its catch.
        return searchResultLists != null && searchResultLists.size() > position ? searchResultLists.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            ResultSearchBean.ResultSearchListBean.SearchResultList resultSearchBean = searchResultLists.get(position);
            // The row is always newly inflated against parent without being added to it, so
            // convertView is never reused.
            convertView = inflater.inflate(R.layout.ouka_search_listitem, parent, false);

            String tagText = TextUtils.equals(resultSearchBean.getStock_type(), "instock") ? "In Stock" : "Pre Order";
            // The index is 1 for an "instock" stock_type and 0 otherwise, which keeps the colors
            // in step with tagText.
            int colorIndex = TextUtils.equals(resultSearchBean.getStock_type(), "instock") ? 1 : 0;
            Drawable selectedDrawable = ContextCompat.getDrawable(convertView.getContext(), R.drawable.shape_silk_button);
            if (selectedDrawable != null) {
                selectedDrawable = DrawableCompat.wrap(selectedDrawable);
                DrawableCompat.setTint(selectedDrawable, bgColors[colorIndex]);
            }

            // A second copy of the shape, so tinting the seller tag leaves the stock tag's tint
            // untouched.
            Drawable sellerTagDrawable = ContextCompat.getDrawable(convertView.getContext(), R.drawable.shape_silk_button);
            if (sellerTagDrawable != null) {
                sellerTagDrawable = DrawableCompat.wrap(sellerTagDrawable);
                DrawableCompat.setTint(sellerTagDrawable, bgColors[2]);
            }

            ImageView ivImage = convertView.findViewById(R.id.iv_product_image);
            TextView tvName = convertView.findViewById(R.id.tv_product_name);
            TextView tvPrice = convertView.findViewById(R.id.tv_product_silk_price);
            final TextView tvTag = convertView.findViewById(R.id.tv_product_tag);
            final TextView tvTagSeller = convertView.findViewById(R.id.tv_product_tag_2);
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
            // The seller tag is hidden for "galritra" or an empty source, using INVISIBLE so the row
            // keeps its layout.
            tvTagSeller.setVisibility(!TextUtils.equals("galritra", resultSearchBean.getSourefrom()) && !TextUtils.isEmpty(resultSearchBean.getSourefrom()) ? View.VISIBLE : View.INVISIBLE);

            // The logo placeholder shows until the image loads, and the image is then
            // center-cropped into the view.
            Glide.with(convertView.getContext()).load(resultSearchBean.getBigimage()).placeholder(R.drawable.inset_place_holder_logo).centerCrop().into(ivImage);
        } catch (Exception e) {
            // Any exception, such as an out-of-range position, is printed, and the row is returned
            // as far as it was filled.
            e.printStackTrace();
        }
        return convertView;
    }
}
