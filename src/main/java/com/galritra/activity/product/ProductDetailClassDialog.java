/*
 * Builds and shows a bottom-anchored dialog for choosing product specs: colours as tabs, the sizes
 * of the current colour in a list, and a running total of quantity and price. setContent groups
 * the product's spec entries by colour, creates the adapters, and then builds and shows the view.
 * The size adapter and the expected-price adapter share selectedSpList, and each quantity change
 * recomputes the totals and per-colour counts into countMap, which the colour tabs read. When
 * buy-now is disabled, address and shipping rows appear, and the host fills them through
 * setAddress and setShipping after the pickers it starts return. Confirm calls the empty onSubmit
 * hook with the selection and callType.
 */
package com.galritra.activity.product;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galritra.R;
import com.galritra.activity.order.AddressChoiceActivity;
import com.galritra.activity.order.ShippingActivity;
import com.galritra.app.GalritraCenter;
import com.galritra.entity.order.Address;
import com.galritra.entity.product.ProductDetail;
import com.galritra.order.OrderConfirmDataItem;
import com.galritra.order.Shipping;
import com.galritra.util.ImageOptionsBuilder;
import com.galritra.util.ScreenUtils;
import com.galritra.view.pagerslidingtabstrip.PagerSlidingTabStripNoPager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * product详情页中的<b>dlg</b>选择框
 */
public class ProductDetailClassDialog {
    private RecyclerView expectedRV;// 预期价格列表
    private ProductExpectedAdapter peAdaper;// 预期价格列表适配器
    private View layout_2;// dlg的View
    private Dialog dlg;//选择dlg
    private PagerSlidingTabStripNoPager pt;//颜色选择器
    /**
     * Distinct colours in first-seen order; tab positions index into this list.
     */
    private List<String> colorList = new ArrayList<>();
    /**
     * All spec entries for each colour, merged when the same colour appears in several specAllList
     * items.
     */
    private Map<String, List<ProductDetail.SpecPriceEntity>> spMap = new HashMap<>();
    /**
     * Total selected quantity per colour; the tab strip holds this same map instance, so
     * onNumberChange refills it in place rather than replacing it.
     */
    private Map<String, Integer> countMap = new HashMap<>();
    private Activity context;
    /**
     * 3 removes the bottom layout and its margin, and 0 makes quantity changes resize the
     * expected-price list; the value is also handed to onSubmit.
     */
    private int callType;
    private ProductDetail product;//产品详细信息
    /**
     * Copied into the size adapter only when initSpecData runs, so setLeftCount must be called
     * before setContent to take effect.
     */
    private int leftCount;
    private Address address;
    /**
     * Specs of the colour currently shown; tab clicks clear and refill it in place, so the size
     * adapter keeps working on the same list.
     */
    private List<ProductDetail.SpecPriceEntity> spList = new ArrayList<>();
    /**
     * Selected specs, shared by reference with both adapters and passed to onSubmit.
     */
    private List<ProductDetail.SpecPriceEntity> selectedSpList = new ArrayList<>();
    private ProductSizeAdapter productSizeAdapter;

    public ProductDetailClassDialog(Activity context, int callType) {
        this.context = context;
        this.callType = callType;
    }

    /**
     * A null product is stored and nothing is shown; otherwise each call rebuilds the spec data
     * and creates a new dialog.
     */
    public void setContent(ProductDetail product) {
        this.product = product;
        if (product == null) {
            return;
        }
        initSpecData();
        showDialog();
    }

    public void setAddress(Address address) {
        this.address = address;
        updateAddress(address);
    }

    public void setShipping(Address address, Shipping shipping) {
        updateShipping(address, shipping);
    }

    /**
     * Example: specAllList entries (red,[S]), (blue,[M]) and (red,[L]) give colorList [red, blue],
     * with spMap red → [S, L] and blue → [M].
     */
    private void initSpecData() {
        colorList.clear();
        spMap.clear();
        spList.clear();
        selectedSpList.clear();
        for (ProductDetail.SpecAllListEntity data : product.specAllList) {
            if (spMap.containsKey(data.color)) {
                spMap.get(data.color).addAll(data.specPrice);
            } else {
                List<ProductDetail.SpecPriceEntity> spPrice = new ArrayList<>();
                spPrice.addAll(data.specPrice);
                spMap.put(data.color, spPrice);
                colorList.add(data.color);
            }
        }

        // With no spec entries colorList is empty, so get(0) throws; the exception is swallowed
        // and the size list stays empty.
        try {
            spList.addAll(spMap.get(colorList.get(0)));
        } catch (Exception e) {
        }

        productSizeAdapter = new ProductSizeAdapter(spList, selectedSpList, context);
        productSizeAdapter.setProductDetail(product);
        productSizeAdapter.setLeftCount(leftCount);

        // The expected-price adapter is created here for every product, but it is only attached to
        // a list in initChatNow.
        peAdaper = new ProductExpectedAdapter(selectedSpList, product.currency, context) {
        };
    }

    private void showDialog() {
        dlg = new Dialog(context, R.style.MMThem_DataSheet);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layout_2 = inflater.inflate(R.layout.product_detail_class_dialog, null);
        if (layout_2 == null || product == null) {
            return;
        }
        // A minimum width larger than any screen makes the sheet take the full width the dialog
        // window allows.
        layout_2.setMinimumWidth(10000);
        ImageView imageView = (ImageView) layout_2.findViewById(R.id.product_detail_dialog_i_1);
        if (product.imageUrl != null && product.imageUrl.size() > 0) {
            GalritraCenter.getInstance().helper.setOconnectDefaultImage(product.imageUrl.get(0),
                    imageView, ImageLoader.getInstance(), ImageOptionsBuilder.getInstance().getOconnectPdtOptions());
        }

        TextView t_1 = (TextView) layout_2.findViewById(R.id.product_detail_dialog_t_1);
        t_1.setText(product.productName);
        TextView t_2 = (TextView) layout_2.findViewById(R.id.product_detail_dialog_t_2);
        // Shows a single price when max and min are equal, otherwise two prices joined by "-",
        // followed by the unit.
        if (product.maxPrice == product.minPrice) {
            t_2.setText(product.currency + " " + product.maxPrice + "/" + product.unit);
        } else {
            t_2.setText(product.currency + " " + product.maxPrice + "-" + product.minPrice + "/" + product.unit);
        }
        pt = (PagerSlidingTabStripNoPager) layout_2.findViewById(R.id.product_detail_dialog_pt);
        pt.setAllCaps(false);
        pt.setIndicatorColor(ResourcesCompat.getColor(context.getResources(), R.color.back_red, context.getTheme()));
        pt.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics()));
        // The tab strip gets references to colorList and countMap, so later changes to them appear
        // after a notify call.
        pt.setDatas(colorList);
        pt.setCounts(countMap);
        pt.notifyDataSetChanged();

        // 颜色左右切换
        layout_2.findViewById(R.id.product_detail_dialog_color_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrows move one tab at a time and stop at the first and last colour instead
                // of wrapping.
                if (pt.getCurrentPosition() > 0) {
                    pt.setCurrentPosition((pt.getCurrentPosition() - 1));
                }
            }
        });
        layout_2.findViewById(R.id.product_detail_dialog_color_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pt.getCurrentPosition() < colorList.size() - 1) {
                    pt.setCurrentPosition((pt.getCurrentPosition() + 1));
                }
            }
        });

        layout_2.findViewById(R.id.product_detail_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        RecyclerView rcView = (RecyclerView) layout_2.findViewById(R.id.product_detail_dialog_rc);
        rcView.setItemAnimator(new DefaultItemAnimator());
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        rcView.setLayoutManager(manager);
        rcView.setAdapter(productSizeAdapter);
        productSizeAdapter.notifyDataSetChanged();

        // 颜色选择器监听
        pt.setOnTabClickListener(new PagerSlidingTabStripNoPager.OnTabClickListener() {
            @Override
            public void onTabClick(int position) {
                spList.clear();
                spList.addAll(spMap.get(colorList.get(position)));
                productSizeAdapter.notifyDataSetChanged();
            }
        });

        // 数量改变
        productSizeAdapter.setOnNumChange(new ProductSizeAdapter.OnNumChange() {
            @Override
            public void onChange(int currCount) {
                onNumberChange(layout_2);
            }
        });

        // When isEnableBuyNow is 0, the size list is 90dp tall, product_detail_dialog_layout and
        // the expected-price list are set up, and the price total and its spacer are hidden. Any
        // other value gives a 180dp list and shows the total instead.
        if (product.isEnableBuyNow == 0) {
            rcView.getLayoutParams().height = ScreenUtils.dip2px(90);
            layout_2.findViewById(R.id.product_detail_dialog_layout).setVisibility(View.VISIBLE);
            layout_2.findViewById(R.id.product_detail_dialog_t_4).setVisibility(View.GONE);
            layout_2.findViewById(R.id.product_detail_dialog_number_blank).setVisibility(View.GONE);
            initChatNow();
        } else {
            rcView.getLayoutParams().height = ScreenUtils.dip2px(180);
            layout_2.findViewById(R.id.product_detail_dialog_layout).setVisibility(View.GONE);
            layout_2.findViewById(R.id.product_detail_dialog_t_4).setVisibility(View.VISIBLE);
            layout_2.findViewById(R.id.product_detail_dialog_number_blank).setVisibility(View.VISIBLE);
        }

        if (callType == 3) {
            ((FrameLayout.LayoutParams) layout_2.findViewById(R.id.product_detail_dialog_scl).getLayoutParams()).bottomMargin = 0;
            layout_2.findViewById(R.id.product_detail_dialog_bottom_layout).setVisibility(View.GONE);
        }

        layout_2.findViewById(R.id.product_detail_dialog_comfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmit(selectedSpList, callType);
            }
        });

        layout_2.findViewById(R.id.product_detail_dialog_layout_addr).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Results for request codes 1000 (address) and 1002 (shipping) go to the host
                // activity's onActivityResult; they reach this dialog only through setAddress and
                // setShipping.
                context.startActivityForResult(new Intent(context, AddressChoiceActivity.class), 1000);
            }
        });

        layout_2.findViewById(R.id.product_detail_dialog_layout_shipping).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing shipping needs an address id, so the row does nothing until setAddress
                // has provided one.
                if (address == null) {
                    return;
                }
                OrderConfirmDataItem item = new OrderConfirmDataItem();
                item.addressID = address.addressId;
                context.startActivityForResult(new Intent(context, ShippingActivity.class).putExtra("order_confirm_data_item", item), 1002);
            }
        });
        // Runs once before showing, so the quantity, total and tab counts match whatever
        // selectedSpList holds, which is empty right after initSpecData.
        onNumberChange(layout_2);
        show();

    }

    private void initChatNow() {
        expectedRV = (RecyclerView) layout_2.findViewById(R.id.product_detail_dialog_rc_2);
        expectedRV.setItemAnimator(new DefaultItemAnimator());
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        expectedRV.setLayoutManager(manager);
        expectedRV.setAdapter(peAdaper);
        peAdaper.notifyDataSetChanged();
        // The list starts at zero height, and onNumberChange grows it as specs are selected.
        expectedRV.getLayoutParams().height = 0;
    }

    private void updateAddress(Address address) {
        // Does nothing until the dialog view exists, and only acts when buy-now is disabled, the
        // case where these rows are set up.
        if (product == null || address == null || product.isEnableBuyNow != 0) {
            return;
        }
        if (layout_2 == null) {
            return;
        }
        TextView name_ = (TextView) layout_2.findViewById(R.id.product_detail_dialog_t_8);
        name_.setText(address.name);
        TextView address_ = (TextView) layout_2.findViewById(R.id.product_detail_dialog_t_9);
        address_.setText(address.address);
    }

    private void updateShipping(Address address, Shipping shipping) {
        if (product == null || shipping == null || product.isEnableBuyNow != 0) {
            return;
        }
        if (layout_2 == null) {
            return;
        }
        TextView side_ = (TextView) layout_2.findViewById(R.id.product_detail_dialog_t_6);
        side_.setText(context.getString(R.string.shipping) + ": " + shipping.name);
        TextView cmoney = (TextView) layout_2.findViewById(R.id.product_detail_dialog_t_7);
        cmoney.setText(shipping.currency + " " + shipping.price);
    }

    /**
     * Example: selections (red S, 2) and (red M, 3) give count 5 and countMap {red: 5}. The total
     * adds product.getPrice for each entry at its own quantity and is shown with two decimals.
     */
    private void onNumberChange(View view) {
        countMap.clear();
        Double sumPrice = 0.00;
        int count = 0;
        for (int i = 0; i < selectedSpList.size(); i++) {
            ProductDetail.SpecPriceEntity data = selectedSpList.get(i);
            count += data.count;
            int value = data.count;
            if (countMap.containsKey(data.color)) {
                value += countMap.get(data.color);
            }
            countMap.put(data.color, value);
            sumPrice = sumPrice + product.getPrice(data.productPriceList, data.count);
        }

        TextView number = (TextView) view.findViewById(R.id.product_detail_dialog_t_3);
        number.setText(context.getText(R.string.number) + ": " + count);
        TextView money = (TextView) view.findViewById(R.id.product_detail_dialog_t_4);
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        money.setText(product.currency + " " + decimalFormat.format(sumPrice));
        pt.notifyCountChanged();
        // One selected spec gives 45dp, two give 90dp, and more stay at 90dp, so longer lists
        // scroll inside that height.
        if (callType == 0) {
            peAdaper.notifyDataSetChanged();
            int h = 0;
            if (selectedSpList.size() <= 2) {
                h = selectedSpList.size() * 45;
            } else {
                h = 90;
            }
            expectedRV.getLayoutParams().height = ScreenUtils.dip2px(h);
        }
    }

    public void show() {
        // The dialog is anchored to the bottom of the screen and can be dismissed with back or a
        // touch outside it.
        Window dlgWin = dlg.getWindow();
        WindowManager.LayoutParams lp = dlgWin.getAttributes();
        lp.x = 0; // 新位置X坐标
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        lp.y = -wm.getDefaultDisplay().getHeight(); // 新位置Y坐标
        lp.gravity = Gravity.BOTTOM;
        dlg.onWindowAttributesChanged(lp);
        dlg.setCanceledOnTouchOutside(true); // 外部点击取消
        dlg.setCancelable(true);
        dlg.setContentView(layout_2);
        dlg.show();
    }

    public void dismiss() {
        dlg.dismiss();
    }

    /**
     * Empty hook run by the confirm button; a subclass overrides it to act on the selection.
     */
    public void onSubmit(List<ProductDetail.SpecPriceEntity> selectedSpList, int callType) {
    }

    public void setLeftCount(int leftCount) {
        this.leftCount = leftCount;
    }

}
