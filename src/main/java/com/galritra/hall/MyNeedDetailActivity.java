/*
 * Loads one of the user's needs by the "need_id" extra and shows it as a single vertical list. The
 * list starts with a header row for the need, then each matched supplier's row followed by that
 * supplier's product rows. initVoid makes the request behind a progress dialog and flattens a
 * successful response into MultiItemEntity items. Each item is tagged with a view type before the
 * list goes to MyNeedSupplierAdapter, which picks a layout and bind method per type. Tapping a
 * product row opens its detail screen.
 */
package com.galritra.hall;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galritra.R;
import com.galritra.StringsApp;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;
import com.galritra.adapter.baserecycler.BaseMultiItemQuickAdapter;
import com.galritra.adapter.baserecycler.BaseViewHolder;
import com.galritra.adapter.baserecycler.entity.MultiItemEntity;
import com.galritra.app.GalritraCenter;
import com.galritra.entity.hall.MyNeed;
import com.galritra.entity.home.ResponseData;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.RestAPI;
import com.galritra.net.netthrowable.ActionThrowable;
import com.galritra.util.ImageOptionsBuilder;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class MyNeedDetailActivity extends GalritraBaseSwipeActivity {

    /**
     * Need id from the "need_id" extra, or 0 when the extra is absent.
     */
    private long mNeedID;
    private RecyclerView rv_my_need_suppliers;

    @Override
    protected int mainLayout() {
        return R.layout.activity_my_need_detail;
    }

    @Override
    protected void initData() {
        mNeedID = this.getIntent().getLongExtra("need_id", 0);
    }

    @Override
    protected void initView() {
        rv_my_need_suppliers = (RecyclerView) findViewById(R.id.rv_my_need_suppliers);
        rv_my_need_suppliers.setHasFixedSize(true);
        rv_my_need_suppliers.setLayoutManager(new LinearLayoutManager(this));
        rv_my_need_suppliers.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Reserves a 1 px gap under every row, which onDraw paints as the divider.
                outRect.set(0, 0, 0, 1);
            }

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                // Each divider spans the child's width including its horizontal margins and is
                // clamped to the list's padded vertical area. For example, a child ending at 300
                // with no bottom margin, inside bounds 0 to 800, gets the strip 300 to 301.
                final int top = parent.getPaddingTop();
                final int bottom = parent.getHeight() - parent.getPaddingBottom();
                int childCount = parent.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    final View child = parent.getChildAt(i);
                    final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                    final int left = child.getLeft() - params.leftMargin;
                    final int right = child.getRight() + params.rightMargin;
                    final int childTop = Math.max(top, child.getBottom() + params.bottomMargin);
                    final int childBottom = Math.min(bottom, childTop + 1);
                    // save and restore keep this child's clip from limiting the drawing for the
                    // next child.
                    c.save();
                    c.clipRect(left, childTop, right, childBottom);
                    c.drawColor(ContextCompat.getColor(parent.getContext(), R.color.list_divider_color_gray));
                    c.restore();
                }
            }
        });
    }

    @Override
    protected void initVoid() {
        setNavigationTitle(R.string.need_detail);
        // The dialog is hidden in both the success and the error callbacks.
        showProgressDialog(getString(R.string.footer_loading_text));
        RestAPI.getInstance().galriTraService().getMyNeedDetail(GalriTraCommon.getUserId(this), mNeedID).
                subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseData<MyNeed>>() {
                    @Override
                    public void call(ResponseData<MyNeed> myNeedResponseData) {
                        MyNeedDetailActivity.this.hideProgressDialog();
                        if (myNeedResponseData.state.code == 0) {
                            // Order example: a need with supplier A (two products) and supplier B
                            // (none) becomes [need, A, A1, A2, B].
                            List<MultiItemEntity> data = new ArrayList<>();
                            myNeedResponseData.data.setItemType(MyNeedSupplierAdapter.TYPE_NEED);
                            data.add(myNeedResponseData.data);
                            if (myNeedResponseData.data.needMatchSuppliers != null && !myNeedResponseData.data.needMatchSuppliers.isEmpty()) {
                                for (MyNeed.NeedMatchSupplier needMatchSupplier : myNeedResponseData.data.needMatchSuppliers) {
                                    needMatchSupplier.setItemType(MyNeedSupplierAdapter.TYPE_SUPPLIER);
                                    data.add(needMatchSupplier);
                                    // A supplier with a null or empty product list still gets its
                                    // own row; only the product loop is skipped.
                                    if (needMatchSupplier.products == null || needMatchSupplier.products.isEmpty()) {
                                        continue;
                                    }
                                    for (MyNeed.NeedProduct needProduct : needMatchSupplier.products) {
                                        needProduct.setItemType(MyNeedSupplierAdapter.TYPE_PRODUCT);
                                        data.add(needProduct);
                                    }
                                }
                            }
                            // A new adapter is built for each successful load. A non-zero code
                            // only shows the message and leaves the list as it was.
                            rv_my_need_suppliers.setAdapter(new MyNeedSupplierAdapter(data));
                        } else {
                            StringsApp.getInstance().showToast(myNeedResponseData.state.message);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        MyNeedDetailActivity.this.hideProgressDialog();
                        new ActionThrowable().call(throwable);
                    }
                });
    }

    /**
     * The three type constants link the setItemType calls in initVoid to the layouts registered in
     * the constructor.
     */
    private static class MyNeedSupplierAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity> {
        private static final int TYPE_NEED = 0;
        private static final int TYPE_SUPPLIER = 1;
        private static final int TYPE_PRODUCT = 2;
        private ImageLoader mImageLoader;
        /**
         * Prices are shown with exactly two decimals, so 12.5 appears as "12.50".
         */
        private DecimalFormat mDecimalFormat = new DecimalFormat("0.00");

        private MyNeedSupplierAdapter(List<MultiItemEntity> data) {
            super(data);
            addItemType(TYPE_NEED, R.layout.my_need_header);
            addItemType(TYPE_SUPPLIER, R.layout.my_need_supplier_item);
            addItemType(TYPE_PRODUCT, R.layout.product_item);
            mImageLoader = ImageLoader.getInstance();
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, MultiItemEntity multiItemEntity) {
            // Binding dispatches on the holder's view type; a type outside 0 to 2 binds nothing.
            switch (baseViewHolder.getItemViewType()) {
                case TYPE_NEED:
                    bindHeader(baseViewHolder, multiItemEntity);
                    break;
                case TYPE_SUPPLIER:
                    bindSupplier(baseViewHolder, multiItemEntity);
                    break;
                case TYPE_PRODUCT:
                    bindProduct(baseViewHolder, multiItemEntity);
                    break;
            }
        }

        private void bindHeader(BaseViewHolder baseViewHolder, MultiItemEntity multiItemEntity) {
            final MyNeed myNeed = (MyNeed) multiItemEntity;
            final Context context = baseViewHolder.itemView.getContext();
            baseViewHolder.setText(R.id.tv_my_need_product_name, myNeed.productName);
            baseViewHolder.setText(R.id.tv_my_need_product_des, myNeed.productDes);
            baseViewHolder.setText(R.id.tv_my_need_category, getSpannableString(context, R.string.product_category_holder, myNeed.category));

            baseViewHolder.setText(R.id.tv_my_need_contact_email, getSpannableString(context, R.string.contact_email_holder, myNeed.email));
            // Optional rows are shown or hidden on every bind. The price is prefixed with
            // currencyUnit, and the buy count is hidden when empty or "0" and otherwise followed
            // by productUnit.
            if (TextUtils.isEmpty(myNeed.desirePrice)) {
                baseViewHolder.setVisible(R.id.tv_my_need_desire_price, false);
            } else {
                baseViewHolder.setVisible(R.id.tv_my_need_desire_price, true);
                baseViewHolder.setText(R.id.tv_my_need_desire_price, getSpannableString(context, R.string.desire_price_holder, myNeed.currencyUnit + myNeed.desirePrice));
            }

            if (TextUtils.isEmpty(myNeed.buyCount) || TextUtils.equals("0", myNeed.buyCount)) {
                baseViewHolder.setVisible(R.id.tv_my_need_buy_count, false);
            } else {
                baseViewHolder.setVisible(R.id.tv_my_need_buy_count, true);
                baseViewHolder.setText(R.id.tv_my_need_buy_count, getSpannableString(context, R.string.buy_count_holder, myNeed.buyCount + myNeed.productUnit));
            }

            if (TextUtils.isEmpty(myNeed.tel)) {
                baseViewHolder.setVisible(R.id.tv_my_need_contact_tel, false);
            } else {
                baseViewHolder.setVisible(R.id.tv_my_need_contact_tel, true);
                baseViewHolder.setText(R.id.tv_my_need_contact_tel, getSpannableString(context, R.string.contact_tel_holder, myNeed.tel));
            }
        }

        /**
         * The template resId is filled with need through getString format arguments. For a result
         * "Category: Tools", the dark-grey span covers "Tools".
         */
        private SpannableString getSpannableString(Context context, int resId, String need) {
            String string = context.getString(resId, need);
            SpannableString spannableString = new SpannableString(string);
            // Text from the value to the end of the string is coloured dark grey. If the value
            // is missing or does not appear in the formatted string, no span is set.
            // The first match is used when the value also shows up in the template.
            int start = need == null ? -1 : string.indexOf(need);
            if (start >= 0) {
                spannableString.setSpan(new ForegroundColorSpan(0xff333333), start, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return spannableString;
        }

        private void bindSupplier(BaseViewHolder baseViewHolder, MultiItemEntity multiItemEntity) {
            final MyNeed.NeedMatchSupplier supplier = (MyNeed.NeedMatchSupplier) multiItemEntity;
            ImageView imageView = baseViewHolder.getView(R.id.iv_my_need_supplier_logo);
            TextView textView = baseViewHolder.getView(R.id.tv_my_need_supplier_name);
            // Supplier logos load through the shared ImageLoader with the company-logo display
            // options.
            mImageLoader.displayImage(supplier.logo, imageView, ImageOptionsBuilder.getInstance().getComlogeOptions());
            textView.setText(supplier.name);
        }

        private void bindProduct(BaseViewHolder baseViewHolder, MultiItemEntity multiItemEntity) {
            final MyNeed.NeedProduct product = (MyNeed.NeedProduct) multiItemEntity;
            GalritraCenter.getInstance().helper.setOconnectDefaultImage(product.productImg,
                    (ImageView) baseViewHolder.getView(R.id.iv_product),
                    ImageLoader.getInstance(), ImageOptionsBuilder.getInstance().getOconnectPdtOptions());
            baseViewHolder.setText(R.id.tv_product_name, product.productName);
            // A canSaleCount of 0 shows the plain on-sale text; any other count is formatted into
            // can_sale_count_holder.
            if (product.canSaleCount == 0) {
                baseViewHolder.setText(R.id.tv_product_spec, baseViewHolder.itemView.getContext().getString(R.string.on_sale));
            } else {
                baseViewHolder.setText(R.id.tv_product_spec,
                        baseViewHolder.itemView.getContext().getString(R.string.can_sale_count_holder, product.canSaleCount));
            }
            // The count view in the shared product layout is always hidden in this list.
            baseViewHolder.setVisible(R.id.tv_product_count, false);
            // With currency "USD", price 3.5 and unit "kg", this gives "USD 3.50/kg". The first
            // "/" splits it: "USD 3.50" is red at 16 sp and "/kg" is grey. A "/" inside the
            // currency would move the split.
            String priceStr = String.format(Locale.getDefault(), "%s %s/%s", product.currency, mDecimalFormat.format(product.price), product.unit);
            SpannableString spannableString = new SpannableString(priceStr);
            spannableString.setSpan(new ForegroundColorSpan(0xffff4843),
                    0, priceStr.indexOf("/"),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // applyDimension converts 16 sp to pixels with the item's display metrics, because
            // AbsoluteSizeSpan here takes pixels.
            spannableString.setSpan(new AbsoluteSizeSpan((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, baseViewHolder.itemView.getResources().getDisplayMetrics())),
                    0, priceStr.indexOf("/"),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(0xff999999),
                    priceStr.indexOf("/"), priceStr.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            baseViewHolder.setText(R.id.tv_product_price, spannableString);
            // A tap opens NeedProductDetailActivity with the product id under "need_product_id".
            baseViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.getContext().startActivity(new Intent(v.getContext(), NeedProductDetailActivity.class)
                            .putExtra("need_product_id", product.id));
                }
            });
        }
    }
}
