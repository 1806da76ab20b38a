/*
 * Binds store rows in a list: each row shows the hall's name and logo, plus an audit-state badge.
 * The badge is the same for every row and is chosen by the status given at construction.
 */
package com.galritra.adapter.hall;

import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galritra.R;
import com.galritra.adapter.baserecycler.BaseQuickAdapter;
import com.galritra.adapter.baserecycler.BaseViewHolder;
import com.galritra.app.GalritraCenter;
import com.galritra.entity.home.Hall;
import com.galritra.util.ImageOptionsBuilder;

import java.util.List;

public class MyStoreAdapter extends BaseQuickAdapter<Hall> {

    private int status;

    public MyStoreAdapter(int layoutResId, List<Hall> data, int status) {
        super(layoutResId, data);
        this.status=status;
    }

    @Override
    protected void convert(BaseViewHolder helper, Hall hall) {
        helper.setText(R.id.hall_name, hall.name);
        ImageView imageView=helper.getView(R.id.hall_img);
        // Without a logo URL, the image is a built-in logo chosen by hall type: 0, 1 or 2. No
        // image is set for other types.
        if (TextUtils.isEmpty(hall.logo)) {
            if (hall.type == 0) {
                imageView.setImageResource(R.drawable.ic_ifs_logo);
            } else if (hall.type == 1) {
                imageView.setImageResource(R.drawable.ic_poc_logo);
            } else if (hall.type == 2) {
                imageView.setImageResource(R.drawable.ic_voc_logo);
            }
        } else {
            // A logo URL is handed to the app helper, which loads it through the shared
            // ImageLoader with the product image options.
            GalritraCenter.getInstance().helper.setOconnectDefaultImage(hall.logo,imageView, ImageLoader.getInstance(), ImageOptionsBuilder.getInstance().getOconnectPdtOptions());
        }
        ImageView sateImg=helper.getView(R.id.hall_state);
        // Status 2 shows the success badge and 3 the not-passed badge. Any other value, such as 0
        // or 1, shows the under-audit badge.
        switch (status) {
            case 2:
                sateImg.setImageResource(R.drawable.store_success);
                break;
            case 3:
                sateImg.setImageResource(R.drawable.store_not_pass);
                break;
            default:
                sateImg.setImageResource(R.drawable.store_audit);
                break;
        }
    }
}
