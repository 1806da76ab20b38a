/*
 * Renders each store row with its logo, name and up to three product preview images, sized so
 * three equal squares share the screen width. The constructor computes the square size once and
 * builds two layout parameter objects, and convert reuses them for every row. Clicks on the enter
 * button and on the three images are registered with the base adapter, so the host can handle them
 * by view id.
 */
package com.da.lon.wang.xlg.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.bean.StoreListBean;
import com.da.lon.wang.xlg.util.Utils;
import com.galritra.selection.util.GlideTool;
import com.galritra.selection.util.ScreenTool;

import java.util.List;

public class StoreSortListAdapter extends BaseQuickAdapter<StoreListBean,BaseViewHolder>{
    private LinearLayout.LayoutParams params;
    private LinearLayout.LayoutParams params1;
    private int width;
    public StoreSortListAdapter(@Nullable List<StoreListBean> data, Context context) {
        super(R.layout.item_store_list, data);
        mContext = context;
        // Each image side is the screen width minus 50dp, split three ways; for example, on a
        // 1080px screen where 50dp is 150px, the squares are 930/3 = 310px.
        width = (ScreenTool.getWidth(mContext) - ScreenTool.dp2px(context,50))/3;
        params = new LinearLayout.LayoutParams(width, width);
        // Only the second and third images get this 10dp left gap; the first image uses params1,
        // so the row starts flush.
        params.leftMargin = ScreenTool.dp2px(context,10);
        params1 = new LinearLayout.LayoutParams(width, width);
    }

    @Override
    protected void convert(final BaseViewHolder helper, StoreListBean item) {
        ImageView img1 = helper.getView(R.id.img1);
        ImageView img2 = helper.getView(R.id.img2);
        ImageView img3 = helper.getView(R.id.img3);

        img1.setLayoutParams(params1);
        img2.setLayoutParams(params);
        img3.setLayoutParams(params);

        GlideTool.glide(mContext,item.getStore_logo(),(ImageView) helper.getView(R.id.storeIconImg));
        helper.setText(R.id.storeNameTx,item.getName());
        helper.addOnClickListener(R.id.enterStoreBtn);
        helper.addOnClickListener(R.id.img1);
        helper.addOnClickListener(R.id.img2);
        helper.addOnClickListener(R.id.img3);
        // Previews load only for one to three products; an empty list or more than three products
        // leaves all three images without a loaded picture.
        switch (item.getProducts().size()) {
            case 1:
                Utils.loadImageByGlide(mContext, item.getProducts().get(0).getBigimage(), null, img1, 0, 0, 1);
                break;
            case 2:
                Utils.loadImageByGlide(mContext, item.getProducts().get(0).getBigimage(), null, img1, 0, 0, 1);
                Utils.loadImageByGlide(mContext, item.getProducts().get(1).getBigimage(), null, img2, 0, 0, 1);
                break;
            case 3:
                Utils.loadImageByGlide(mContext, item.getProducts().get(0).getBigimage(), null, img1, 0, 0, 1);
                Utils.loadImageByGlide(mContext, item.getProducts().get(1).getBigimage(), null, img2, 0, 0, 1);
                Utils.loadImageByGlide(mContext, item.getProducts().get(2).getBigimage(), null, img3, 0, 0, 1);
                break;
            default:
                break;
        }
    }

}
