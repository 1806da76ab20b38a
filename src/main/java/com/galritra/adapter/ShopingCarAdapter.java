/*
 * Shows a shopping cart with two kinds of row, shop headers (TYPE_LEVEL_0) and products
 * (TYPE_LEVEL_1), and convert routes each row to its binder by view type. A header with a product
 * shows the supplier name and a selection checkbox. A header without a product stands for the
 * unavailable items and offers a clear action. Product rows show the specs, the VAT text, and
 * either a live price with a quantity editor or a greyed-out fixed quantity when status is not 1.
 * Selection, quantity changes and clearing are reported through the empty protected hooks, and
 * setDelete switches a product row tap between toggling its checkbox and opening the product
 * detail screen.
 */
package com.galritra.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galritra.R;
import com.galritra.StringsApp;
import com.galritra.activity.product.ProductDetailActivity;
import com.galritra.adapter.baserecycler.BaseViewHolder;
import com.galritra.entity.home.Product;
import com.galritra.entity.home.ShopingCarItem;
import com.galritra.util.ImageOptionsBuilder;
import com.galritra.util.StringHelper;
import com.galritra.view.swiperecyclerview.BaseSwipeMultiItemQuickAdapter;
import com.galritra.widget.AddAndSubView;

import java.text.DecimalFormat;
import java.util.List;

public class ShopingCarAdapter extends BaseSwipeMultiItemQuickAdapter<ShopingCarItem> {
    public static final int TYPE_LEVEL_0 = 0;
    public static final int TYPE_LEVEL_1 = 1;

    protected ImageLoader imageLoader = ImageLoader.getInstance();
    protected Context context;
    private DecimalFormat df;
    /**
     * When true, tapping a product row toggles its checkbox instead of opening the product
     * details.
     */
    private boolean isDelete;

    public ShopingCarAdapter(List<ShopingCarItem> data, Context context) {
        super(data);
        // Each view type is paired with its layout here, and convert switches on the same two
        // constants.
        addItemType(TYPE_LEVEL_0, R.layout.shoping_car_shop_item);
        addItemType(TYPE_LEVEL_1, R.layout.shoping_car_product_item);
        this.context = context;
        df = new DecimalFormat("0.00");
    }

    @Override
    protected void convert(BaseViewHolder helper, final ShopingCarItem item) {
        // Any other view type is left unbound.
        switch (helper.getItemViewType()) {
            case TYPE_LEVEL_0:
                bindHallView(helper,item);
                break;
            case TYPE_LEVEL_1:
                bindProductView(helper,item);
                break;
        }
    }
    private void bindHallView(BaseViewHolder helper, final ShopingCarItem item){
        final CheckBox checkBox = helper.getView(R.id.car_shop_checbox);
        if(checkBox!=null){
            // The old listener is removed before setChecked, so binding a recycled row doesn't
            // notify the item it was bound to before.
            checkBox.setOnCheckedChangeListener(null);
        }

        if(item.product!=null){
            helper
                    .setText(R.id.car_shop_text,item.product.supplierName)
                    .setVisible(R.id.car_shop_text_2,false)
                    .setVisible(R.id.car_shop_checbox,true)
                    .setVisible(R.id.car_shop_text_arr,true)
            ;
            // The box is set from item.isCheck before the new listener is attached, which keeps
            // the toggle below in step with the box.
            checkBox.setChecked(item.isCheck);
            helper.convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    checkBox.setChecked(!checkBox.isChecked());
                }
            });
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    // The header flips isCheck rather than reading isChecked. This stays correct
                    // only because the box was set from isCheck just before this listener was
                    // attached.
                    item.isCheck = !item.isCheck;
                    onCheckedChang(item);
                }
            });
        }else{
            // With no product, the header stands for unavailable items, and its second text calls
            // clearInvalable.
            helper
                    .setText(R.id.car_shop_text, StringsApp.getInstance().getString(R.string.shop_car_invalerable))
                    .setVisible(R.id.car_shop_text_2,true)
                    .setVisible(R.id.car_shop_checbox,false)
                    .setVisible(R.id.car_shop_text_arr,false)
                    .setOnClickListener(R.id.car_shop_text_2, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            clearInvalable();
                        }
                    })
            ;
        }
    }

    private void bindProductView(final BaseViewHolder helper, final ShopingCarItem item){
        // The spec is built from color, then size, each followed by a space. Example: color "Red"
        // and size "M" give the color label, " Red ", the size label and " M ".
        String spec = "";// 颜色 color 尺码 size
        if(!StringHelper.isNullOrEmpty(item.product.color)){
            spec = StringsApp.getInstance().getString(R.string.spec_color)+" "+ item.product.color + " ";
        }
        if (!StringHelper.isNullOrEmpty(item.product.size)) {
            spec +=StringsApp.getInstance().getString(R.string.spec_size)+" "+ item.product.size + " ";
        }
        helper
                .setText(R.id.car_prooduct_t1,item.product.name)
                .setText(R.id.car_prooduct_t2,spec);

        // The VAT text shows only when pricePercent is non-empty. equals is called on
        // pricePercent, so it must be non-null.
        helper.setVisible(R.id.vat_text,!item.product.pricePercent.equals(""));
        helper.setText(R.id.vat_text, String.format(context.getString(R.string.vat_price),item.product.pricePercent));
        // For any status other than 1, the name is greyed, the price is hidden, the quantity shows
        // as "X" plus count (e.g. "X3"), and the editor is hidden.
        if (item.product.status != 1) {
            helper
                    .setTextColor(R.id.car_prooduct_t1, R.color.text_color_light_gray)
                    .setVisible(R.id.car_prooduct_t3,false)
                    .setVisible(R.id.car_prooduct_t4,true)
                    .setText(R.id.car_prooduct_t4,"X" + item.product.count)
                    .setVisible(R.id.spe_num_AddAndSubView,false)
            ;
        } else {
            // The total is getPrice, given the count, times the count, with two decimals.
            String price = df.format(item.product.getPrice(item.product.count) * item.product.count);
            if (item.product.currency.equalsIgnoreCase("VND")) {
                // round up to the next thousand and group digits with dots
                Double tempPrice = Math.ceil((item.product.getPrice(item.product.count) * item.product.count) / 1000.0) * 1000.0;
                DecimalFormat numberFormat = new DecimalFormat("0");
                String stringTmp = numberFormat.format(tempPrice);
                price = "";
                // The loop walks the digits from the right, and var counts the digits already
                // placed, so a dot goes in before each new group of three. For "1235000", dots are
                // added when var is 3 and 6.
                for (int j = stringTmp.length() - 1; j >= 0; j--) {
                    int var = (stringTmp.length() - 1 - j);
                    if (j != stringTmp.length() - 1 && (var) % 3 == 0) {
                        price = "." + price;
                    }
                    price = stringTmp.charAt(j) + price;
                }
            }
            helper
                    .setTextColor(R.id.car_prooduct_t1, R.color.text_color_dark_gray)
                    .setVisible(R.id.car_prooduct_t3,true)
                    .setText(R.id.car_prooduct_t3,item.product.currency + " " + price)
                    .setVisible(R.id.car_prooduct_t4,false)
                    .setVisible(R.id.spe_num_AddAndSubView,true)
            ;
            final AddAndSubView av = helper.getView(R.id.spe_num_AddAndSubView);
            // The listener is removed first, so setNum and the limits set below don't report a
            // change for the row's previous binding.
            av.setOnNumChangeListener(null);
            av.setNum((int) item.product.count);
            av.setMinNum(item.product.minNum);
            av.setEditTextLayoutWidth(50);
            // stock goes through a string into Integer, so it must fit in int range.
            av.setMaxnum(Integer.valueOf("" + item.product.stock));
            av.setOnNumChangeListener(new AddAndSubView.OnNumChangeListener() {
                @Override
                public void onNumChange(View view, int num) {
                    Log.e("setOnNumChangeListener","0  num");
                    // Quantities above stock show a toast; the number is only pulled back to stock
                    // when both it and the stock exceed minNum.
                    if (num > item.product.stock) {
                        StringsApp.getInstance().showToast(R.string.shop_no_more);

                        // Example: with minNum 2 and stock 5, num 7 shows the toast and is reset
                        // to 5. With stock 1 and minNum 2, only the toast shows and 7 stays.
                        if(num>item.product.minNum){
                            if(item.product.stock>item.product.minNum){
                                av.setNum((int) item.product.stock);
                            }
                        }
                        Log.e("setOnNumChangeListener","1  num");
                    }else if(num<item.product.minNum){
                        // Below minNum, the editor is reset to minNum and no change is reported.
                        av.setNum(item.product.minNum);
                        Log.e("setOnNumChangeListener","2  num");
                    }else {
                        Log.e("setOnNumChangeListener","3  num");
                        // Only in-range values reach the hook. The price below is computed from
                        // item.product.count, not num, so it reflects num only once the product's
                        // count holds it.
                        onNumberChange(num,item.product);
                        helper.setText(R.id.car_prooduct_t3,item.product.currency + " " + df.format(item.product.getPrice(item.product.count) * item.product.count));
                    }

                }
            });

        }

        final ImageView imageView = helper.getView(R.id.car_prooduct_img);
        // The image is reloaded only when the tag differs from the URL, so rebinding the same
        // product doesn't start a new load. The tag is then set to the current URL.
        if (imageView.getTag() == null || !((String) imageView.getTag()).equals(item.product.productImg)) {
            imageLoader.displayImage(item.product.productImg, imageView, ImageOptionsBuilder.getInstance().getOconnectPdtOptions());
        }
        imageView.setTag(item.product.productImg);

        final CheckBox checkBox = helper.getView(R.id.car_shop_checbox);
        checkBox.setOnCheckedChangeListener(null);
        // Cleared and set before the listener is attached, for the same recycling reason as in the
        // header binder.
        checkBox.setChecked(item.isCheck);
        helper.convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isDelete){
                    checkBox.setChecked(!checkBox.isChecked());
                }else{
                    Intent i = new Intent(context, ProductDetailActivity.class);
                    i.putExtra("productID", item.product.id + "");
                    context.startActivity(i);
                }
            }
        });
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Unlike the header, the product row reads the box's actual state.
                item.isCheck = checkBox.isChecked();
                onCheckedChang(item);
            }
        });
        // Tapping the layout around the checkbox toggles it as well, which fires the listener
        // above.
        helper.getView(R.id.car_shop_checbox_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkBox.setChecked(!checkBox.isChecked());
            }
        });
    }

    public void setDelete(boolean isDelete){
        this.isDelete=isDelete;
    }
    /**
     * These hooks do nothing here. Subclasses override them to act on selection, quantity and
     * clearing.
     */
    protected void onCheckedChang(ShopingCarItem item){}
    protected void onNumberChange(int num,Product p){}
    protected void clearInvalable(){}
}
