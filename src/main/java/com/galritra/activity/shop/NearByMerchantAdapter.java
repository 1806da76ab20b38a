/*
 * Binds each Merchant to a merchant_item row. The first image is loaded through Universal Image
 * Loader, the name, address and content are set as text, hotValue becomes the star level, and up
 * to four category tags are built at bind time from cateNames. Tapping a row opens
 * HallDetailActivity with the merchant id as "hall_id". dipToPx is a separate static helper that
 * converts dip to pixels from the display density.
 */
package com.galritra.activity.shop;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galritra.R;
import com.galritra.adapter.baserecycler.BaseQuickAdapter;
import com.galritra.adapter.baserecycler.BaseViewHolder;
import com.galritra.hall.HallDetailActivity;
import com.galritra.util.ImageOptionsBuilder;
import com.galritra.util.ScreenUtils;
import com.galritra.util.StringHelper;
import com.galritra.view.FiveStarsView;

import java.util.List;

public class NearByMerchantAdapter extends BaseQuickAdapter<Merchant> {

    private Context context;

    public NearByMerchantAdapter(List<Merchant> data, Context context) {
        super(R.layout.merchant_item, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final Merchant data) {
        int position = helper.getLayoutPosition()-getHeaderViewsCount();

        ImageView image = (ImageView)helper.getView(R.id.iv_merchant_image);
        TextView name = (TextView)helper.getView(R.id.tv_merchant_name);
        TextView address = (TextView)helper.getView(R.id.tv_merchant_location);
        TextView des = (TextView)helper.getView(R.id.tv_merchant_des);
        FiveStarsView rb = (FiveStarsView)helper.getView(R.id.rb_merchant_hot);
        LinearLayout ll_categories = (LinearLayout)helper.getView(R.id.ll_merchant_categories);

        ImageLoader.getInstance().displayImage(data.firstImg, image, ImageOptionsBuilder.getInstance().getNomalScaleOptions());

        name.setText(data.name);
        address.setText(data.address);
        des.setText(data.content);
        rb.setLevel(data.hotValue);

        //categories
        int padding = ScreenUtils.dip2px(6);
        // Spaces are removed before splitting, so "Food, Drink" yields the tags "Food" and
        // "Drink"; a null value stays null, and no tags are drawn.
        String categories = data.cateNames == null ? null : data.cateNames.replace(" ", "");
        // Row views are reused, so tags from the merchant bound here before must be cleared, or
        // they would pile up.
        ll_categories.removeAllViews();
        if(!StringHelper.isNullOrEmpty(categories)){
            // String.split drops trailing empty parts, so "a,b," gives two tags.
            String cate[] = categories.split(",");
            // i<=3 caps the tags at four: "a,b,c,d,e" shows a to d only.
            for( int i = 0; i<=3 && i< cate.length;i++){
                String cateName = cate[i];

                TextView cateTag = new TextView(context);
                cateTag.setBackgroundResource(R.drawable.shape_category_bg);
                // Opaque dark grey text; setTextSize(10) is in sp, the default unit of
                // TextView.setTextSize.
                cateTag.setTextColor(0xff333333);
                cateTag.setTextSize(10);
                cateTag.setText(cateName);
                cateTag.setSingleLine();
                // 6dp of padding on every side, and margins of 6dp on the left and right only.
                cateTag.setPadding(padding, padding, padding, padding);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(padding, 0, padding, 0);
                ll_categories.addView(cateTag, lp);
            }
        }
        helper.convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The merchant id goes as a long extra; the activity is started from the adapter's
                // own context.
                context.startActivity(new Intent(v.getContext(), HallDetailActivity.class).putExtra("hall_id", data.id));

            }
        });
    }
    /**
     * Multiplies by the display density and adds 0.5 before the int cast truncates, which rounds
     * to the nearest pixel: 10dip at 1.5 gives 15.5, so 15; 3dip at 1.5 gives 5.0, so 5.
     */
    public static int dipToPx(Context context, float dipValue){
        float scale = context.getResources().getDisplayMetrics().density;
        return (int)(dipValue * scale + 0.5f);
    }
}
