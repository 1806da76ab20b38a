/*
 * Shows the halls a product can be taken from, each row with a name, a logo, a country flag and a
 * button. What the row does depends on whether setProductId was given a non-empty id. Without one,
 * the button puts the chosen hall into the caller's intent, returns it as RESULT_OK and finishes
 * the activity. With one, the button opens product detail for that product in that hall and
 * finishes, and the info area opens hall detail. The listeners read productId when clicked, so it
 * may be set after binding.
 */
package com.galritra.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galritra.R;
import com.galritra.activity.product.ProductDetailActivity;
import com.galritra.adapter.baserecycler.BaseQuickAdapter;
import com.galritra.adapter.baserecycler.BaseViewHolder;
import com.galritra.app.GalritraCenter;
import com.galritra.entity.ChooseHall;
import com.galritra.hall.HallDetailActivity;
import com.galritra.util.ImageOptionsBuilder;

import java.util.List;

public class ChooseStoreTopAdapter extends BaseQuickAdapter<ChooseHall> {

    private Context context;
    /**
     * Result intent supplied by the caller; it is filled and handed back by setResult when a hall
     * is chosen without a product id.
     */
    private Intent intent;
    private String productId;

    public ChooseStoreTopAdapter( Context context, List<ChooseHall> list,Intent intent) {
        super(R.layout.choose_store_top_item, list);
        this.context = context;
        this.intent = intent;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    @Override
    protected void convert(BaseViewHolder helper, final ChooseHall bean) {
        helper.setText(R.id.choose_store_top_comname,bean.HallName);

        ImageView icoView = helper.getView(R.id.choose_store_top_ico);

        // With no logo URL a built-in drawable is picked by HallType 0, 1 or 2; any other type
        // sets no image here.
        if(TextUtils.isEmpty(bean.HallLog)){
            if(bean.HallType == 0){
                icoView.setImageResource(R.drawable.ic_ifs_logo);
            }else if(bean.HallType == 1){
                icoView.setImageResource(R.drawable.ic_poc_logo);
            }else if(bean.HallType == 2){
                icoView.setImageResource(R.drawable.ic_voc_logo);
            }
        }else{
            GalritraCenter.getInstance().helper.setOconnectDefaultImage(
                    bean.HallLog, icoView, ImageLoader.getInstance(),
                    ImageOptionsBuilder.getInstance().getOconnectPdtOptions());
        }

        ImageView imageView = helper.getView(R.id.country_top_flag);
        // The flag drawable is looked up from the country name through the shared helper.
        imageView.setImageResource(GalritraCenter.getInstance().helper.getImage(bean.CountyName));

        Button button = (Button) helper.getView(R.id.country_top_btn);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check is made at click time, so a later setProductId changes the behavior
                // without rebinding.
                if(TextUtils.isEmpty(productId)) {
                    // Putting the hall into an Intent extra requires ChooseHall to be Parcelable
                    // or Serializable.
                    intent.putExtra("ChooseHall",bean);
                    ((Activity) context).setResult(Activity.RESULT_OK, intent);
                    ((Activity) context).finish();
                }else{
                    Intent jump_intent = new Intent(context,ProductDetailActivity.class);
                    jump_intent.putExtra("productID",productId);
                    // The hall id goes to product detail as a string built by concatenation, while
                    // hall detail below receives it in its own type under a different key.
                    jump_intent.putExtra("hallID",bean.HallID + "");
                    context.startActivity(jump_intent);
                    ((Activity)context).finish();
                }
            }
        });

        LinearLayout linearLayout = (LinearLayout) helper.getView(R.id.choose_store_cominfo_on);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a product id the info area does nothing when tapped.
                if(TextUtils.isEmpty(productId)){
                    return;
                }
                Intent hallIntent = new Intent(context,HallDetailActivity.class);
                hallIntent.putExtra("hall_id",bean.HallID);
                context.startActivity(hallIntent);
            }
        });

    }
}
