/*
 * Binds each size entry to a quantity stepper and keeps the caller's selectedList in step with the
 * numbers picked. convert fills the size and minimum-order labels, widens the row to the display
 * width, then loads the stepper with the entry's stored count if it is selected (0 otherwise) and
 * a limit from stock or leftCount. The stepper's listener adds the entry on its first change,
 * removes it when the number reaches zero, records the count and forwards the number to
 * OnNumChange. The constructor keeps the list object it is given, so the caller sees these edits.
 */
package com.galritra.activity.product;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.galritra.R;
import com.galritra.adapter.baserecycler.BaseQuickAdapter;
import com.galritra.adapter.baserecycler.BaseViewHolder;
import com.galritra.entity.product.ProductDetail;
import com.galritra.widget.AddAndSubView;

import java.util.List;

public class ProductSizeAdapter  extends BaseQuickAdapter<ProductDetail.SpecPriceEntity> {
    private List<ProductDetail.SpecPriceEntity> selectedList;
    private Context context;
    private OnNumChange onNumChange;
    private ProductDetail productDetail;
    /**
     * A value above zero replaces stock as the stepper limit; zero or less leaves the stock limit
     * in force.
     */
    private int leftCount;

    public ProductSizeAdapter(List<ProductDetail.SpecPriceEntity> data,
                                    List<ProductDetail.SpecPriceEntity> selectedList, Context context) {
        super(R.layout.product_size_item, data);
        this.context = context;
        this.selectedList = selectedList;
    }

    @Override
    protected void convert(BaseViewHolder helper, final ProductDetail.SpecPriceEntity data) {
        final int pos = helper.getLayoutPosition() - getHeaderViewsCount();
        helper.setText(R.id.product_size_item_1, data.size);
        if (productDetail != null) {
            helper.setText(R.id.product_size_item_2, context.getString(R.string.filter_view_moq) + ":" + productDetail.minNum);
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        helper.getConvertView().getLayoutParams().width = width;

        AddAndSubView addAndSubView = helper.getView(R.id.product_size_item_aav);
        // The listener is cleared before the number and limits are set, so a stepper reused from
        // another row cannot write into that row's entry while it is being reset.
        addAndSubView.setOnNumChangeListener(null);
        addAndSubView.setCanZero(true);
        if (selectedList.contains(data)) {
            addAndSubView.setNum(data.count);
        } else {
            addAndSubView.setNum(0);
        }
        addAndSubView.setMinNum(0);
        addAndSubView.setEditTextLayoutWidth(50);

        // The limit comes from stock, then leftCount overrides it when positive: with stock 30 and
        // leftCount 5 the limit is 5, and with leftCount 0 it stays 30.
        addAndSubView.setMaxnum(Integer.valueOf("" + data.stock));
        if (leftCount > 0) {
            addAndSubView.setMaxnum(leftCount);
        }
        addAndSubView.setOnNumChangeListener(new AddAndSubView.OnNumChangeListener() {
            @Override
            public void onNumChange(View v, int num) {
                // An entry is added only if it has at least one price tier, and its expPrice is
                // taken from the first tier; with no tiers the count is still stored but the entry
                // stays out of the list.
                if (!selectedList.contains(data) && data.productPriceList.size() > 0) {
                    data.expPrice = data.productPriceList.get(0).price;
                    selectedList.add(data);
                }
                // Dropping to zero or below removes the entry; removing an entry that was never
                // added changes nothing.
                if (num <= 0) {
                    selectedList.remove(data);
                }
                data.count = num;

                if (onNumChange != null) {
                    onNumChange.onChange(num);
                }
            }
        });
    }

    public void setOnNumChange(OnNumChange onNumChange) {
        this.onNumChange = onNumChange;
    }


    public void setProductDetail(ProductDetail productDetail) {
        this.productDetail = productDetail;
    }

    public void setLeftCount(int leftCount) {
        this.leftCount = leftCount;
    }

    public interface OnNumChange {
        void onChange(int num);
    }
}
