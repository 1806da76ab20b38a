/*
 * Builds the shopping-cart list, grouping each store's items under a shared header and tail and
 * keeping selection, quantity and price in step. The constructor flattens every store's items into
 * one pre-inflated row per item, each described by a Holder, and getView hands back these prebuilt
 * views by position. Store and item checkboxes drive each other through listeners. Each change to
 * a selected item's subtotal goes to the CartLienser as a price delta. Quantity edits reach the
 * server first and change the row only after success, and whole-cart selection is worked out again
 * after every item toggle.
 */
package com.da.lon.wang.xlg.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.activity.ProductsActivity;
import com.da.lon.wang.xlg.bean.CartBean;
import com.da.lon.wang.xlg.bean.CartUpDateBean;
import com.da.lon.wang.xlg.fragment.CartLienser;
import com.da.lon.wang.xlg.http.HttpLoader;
import com.da.lon.wang.xlg.util.DialogUtil;
import com.da.lon.wang.xlg.util.PreferenceUtils;
import com.galritra.selection.httplibrary.ApiException;
import com.galritra.selection.httplibrary.BaseObserver;
import com.galritra.selection.httplibrary.HttpRxObservable;
import com.galritra.selection.httplibrary.api.ApiUtils;
import com.galritra.selection.util.GlideTool;
import com.galritra.selection.view.EditNumberDialog;

import java.util.ArrayList;
import java.util.List;


public class CartAdapter extends BaseAdapter {
    private Activity context;
    private List<CartBean.CartResultBean> dataList;
    LayoutInflater inflater;
    /**
     * One Holder per cart item, in the same order as datas, so index i of both refers to the same
     * row.
     */
    private List<Holder> holders;
    private CartLienser lienser;
    private EditNumberDialog editNumberDialog;

    private DialogUtil dialogUtil;
    private List<CartBean.CartResultBean.ValueBean> datas;//购物车 列表
    private Toast mToast; //提示
    private HttpLoader<CartUpDateBean> loader;

    /**
     * Records each holder's store index and item index, so getView can look up the image URL in
     * dataList.
     */
    private ArrayList<ImageLocation> imageLocations = new ArrayList<>();


    /**
     * All rows are built here, so the adapter shows dataArr as it was at construction; a failure
     * is logged and keeps the rows built so far.
     */
    public CartAdapter(Activity context, List<CartBean.CartResultBean> dataArr, CartLienser lienser) {
        try {
            this.dataList = dataArr;
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.lienser = lienser;

            holders = new ArrayList<>();
            datas = new ArrayList<>();
            dialogUtil = new DialogUtil(context);
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks the stores in order and each store's items in order, so holders keep their store
     * grouping. Example: stores with 2 and 1 items give holders 0 and 1 with store 0, and holder 2
     * with store 1. Listeners are attached only afterwards in init2, because they scan the
     * complete holders list.
     */
    private void init() {
        try {
            // A store whose value list is null throws here, and the catch then skips every later
            // row and init2.
            for (int i = 0; dataList != null && i < dataList.size(); i++) {
                CartBean.CartResultBean bean = dataList.get(i);
                List<CartBean.CartResultBean.ValueBean> list = bean.getValue();
                for (int j = 0; j < list.size(); j++) {
                    initView(list, j, i, bean);
                }
            }
            init2();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void initView(List<CartBean.CartResultBean.ValueBean> valueBeans, final int position, final int index_father, CartBean.CartResultBean bean) {
        final Holder holder = new Holder();
        CartBean.CartResultBean.ValueBean value = valueBeans.get(position);
        this.datas.add(value);
        // Each item gets its own inflated view, which lives as long as the adapter.
        View itemView = inflater.inflate(R.layout.ocoffee_cart_list_item, null);
        holder.view = itemView;
        holder.nouse = (TextView) itemView.findViewById(R.id.cart_nouse); // 失效
        holder.checkbox_bag = (CheckBox) itemView.findViewById(R.id.checkbox_bag); // 大的checkbox
        holder.checkbox_item = (CheckBox) itemView.findViewById(R.id.checkbox_item); // 小的checkbox
        holder.cart_list_title = (ViewGroup) itemView.findViewById(R.id.cart_list_title);
        holder.cart_list_tail = itemView.findViewById(R.id.cart_list_tail);
        holder.ar = (TextView) itemView.findViewById(R.id.ar);
        holder.name = (TextView) itemView.findViewById(R.id.name);
        holder.poto = (ImageView) itemView.findViewById(R.id.cart_image);

        doWithPoto(holder, value);
        holder.price = (TextView) itemView.findViewById(R.id.textview1);
        holder.num = (TextView) itemView.findViewById(R.id.edittext);
        holder.add = (Button) itemView.findViewById(R.id.add);
        holder.minus = (Button) itemView.findViewById(R.id.minus);
        holder.attr = (TextView) itemView.findViewById(R.id.textview_attr);
        doWithAttr(holder, value);

        holder.delete = (TextView) itemView.findViewById(R.id.example_row_b_action_2);
        // Rows are grouped by this store index; store checkboxes and selection counts match on it.
        holder.store = index_father;
        holder.checked = 0;
        holder.checked2 = 0;

        holder.id = value.getId();
        // The price passes through float before it is kept as a double, so subtotals use the
        // float-rounded value.
        holder.unitPrice = (float) value.getPone().gtPricespe();

        holder.ar.setText(bean.getAr_name());
        holder.name.setText(value.getName());
        holder.num.setText(value.getCount());
        holder.price.setText(value.getPrice_strformat());
        // A null count is taken as 0; a non-numeric count throws and stops init for the rest of
        // the cart.
        holder.count = Integer.parseInt(value.getCount() == null ? "0" : value.getCount());
        doWithStyte(valueBeans, holder, position);

        holders.add(holder);
        imageLocations.add(new ImageLocation(holder, index_father, position));
    }

    /**
     * Picks how a row is framed within its store. Example: a store with three items gives 1, 2 and
     * 3 for positions 0, 1 and 2; a store with one item gives 0.
     */
    private void doWithStyte(List<CartBean.CartResultBean.ValueBean> valueBeans, Holder holder, int position) {
        if (valueBeans.size() == 1) { // 该集合只有一个商品，则只有一个边框
            holder.styte = 0;
        } else { // 多个商品
            int last_position = valueBeans.size() - 1;
            if (position == 0) { // 第一项，头
                holder.styte = 1;
            } else if (position == last_position) { // 尾，尾
                holder.styte = 3;
            } else { // 中，中
                holder.styte = 2;
            }
        }
    }

    /**
     * Only an exactly empty attribute string hides the attribute line.
     */
    private void doWithAttr(Holder holder, CartBean.CartResultBean.ValueBean value) {
        String product_attr_property = value.getPone().getProduct_attr_property();
        if ("".equals(product_attr_property)) {
            holder.attr.setVisibility(View.GONE);
        } else {
            holder.attr.setVisibility(View.VISIBLE);
            holder.attr.setText(product_attr_property);
        }

        // An invalid item loses its checkbox, and that hidden checkbox is what later keeps it out
        // of price totals and out of store and whole-cart counts.
        if ("1".equals(value.getIs_fail())) { // "1"是失效状态
            holder.checkbox_item.setVisibility(View.GONE);
            holder.nouse.setVisibility(View.VISIBLE);
            // checked2 set to 1 marks the row as invalid.
            holder.checked2 = 1;
        } else {
            holder.checked = 0;
        }
    }


    /**
     * The product number reaches ProductsActivity through preferences, because the intent carries
     * no extras.
     */
    private void doWithPoto(Holder holder, final CartBean.CartResultBean.ValueBean value) {
        holder.poto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent goDetail = new Intent(context, ProductsActivity.class);
                String product_number = value.getProduct_number();
                PreferenceUtils.getInstance().SetSettingString("product_number", product_number);
                context.startActivity(goDetail);
            }
        });
    }

    /**
     * Needs every holder to exist. For each row it attaches the item checkbox and quantity
     * listeners. It then hides the store header on middle and last rows and the tail on first and
     * middle rows, so a store shows one header on its first row and one tail on its last.
     * doWithStyte only produces 0 to 3, so every row also gets setAll.
     */
    private void init2() {
        try {
            if (holders != null) {
                for (int i = 0; i < holders.size(); i++) {
                    Holder holder = holders.get(i);
                    set(holder);
                    doWithPrice(holder);
                    switch (holder.styte) {
                        case 0:
                            setAll(holder);
                            break;
                        case 1:
                            setAll(holder);
                            holder.cart_list_tail.setVisibility(View.GONE);
                            break;
                        case 2:
                            holder.cart_list_title.setVisibility(View.GONE);
                            holder.cart_list_tail.setVisibility(View.GONE);
                            setAll(holder);
                            break;
                        case 3:
                            holder.cart_list_title.setVisibility(View.GONE);
                            setAll(holder);
                            break;
                        default:
                            break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        // datas and holders grow together in initView, so this equals the number of holders.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns the prebuilt view for the position, and the image is loaded again on each call.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View itemView = null;
        try {
            // Reaching the last row notifies the listener through can().
            if (position == holders.size() - 1){
                lienser.can();
            }
            Holder holder = holders.get(position);

            // A linear scan finds this holder's store and item indexes, which lead to the image
            // URL.
            for (ImageLocation imageLocation : imageLocations) {
                if (imageLocation.holder == holder) {
                    GlideTool.glide(context, dataList.get(imageLocation.store).getValue().get(imageLocation.index)
                            .getPone().getImg(), holder.poto);
                }
            }
            itemView = holder.view;
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the recycled view is returned, which may be null.
            itemView = convertView;
        }
        return itemView;
    }

    /**
     * Per-row view references and state; checked is the selection flag that price deltas and id
     * lists read.
     */
    class Holder {
        View view;
        TextView nouse;
        CheckBox checkbox_bag;//大店铺checkbox
        CheckBox checkbox_item;//小商品checkbox
        int checked;//商品点击状态：checked=0->未选中状态；checked=1->选中状态；
        /**
         * 1 for an invalid item, otherwise 0.
         */
        int checked2;
        ViewGroup cart_list_title;//选项框
        View cart_list_tail;
        int styte;//选框风格 "0"->只有一个商品确定选框； "1"->头； "2"->中； "3"->尾；
        String id;//每一个商品的选项编号
        int count;//购物车数量
        TextView ar;//选项框标题
        TextView name;//商品名称
        TextView bina;
        ImageView poto;//商品照片
        TextView price;//单个价格
        float shui;
        TextView shuishou;

        TextView num;//用于显示单个商品加了多少个
        Button add;//递增按钮
        Button minus;//递减按钮
        TextView delete;//删除按钮
        float taxrate;
        TextView attr;// 用来显示商品属性
        /**
         * Index of this row's store in dataList.
         */
        int store;
        /**
         * Price of one unit; a row's subtotal is unitPrice times count.
         */
        double unitPrice;
    }

    /**
     * Joins the ids of rows whose own item is checked. The comma is left off only after the last
     * row in holders. Example: with ids a, b and c, and a and c checked, the result is "a,c".
     */
    public String getIds() {
        StringBuffer sb = new StringBuffer();
        try {
            for (int i = 0; holders != null && i < holders.size(); i++) {
                Holder holder = holders.get(i);
                if (holder != null && 1 == holder.checked) {
                    if (i == holders.size() - 1) {
                        sb.append(holder.id);
                    } else {
                        sb.append(holder.id + ",");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Like getIds, but also takes any row whose store checkbox is checked, even when its own item
     * is unchecked. Each row has its own store checkbox view, so the test uses the box in that
     * row.
     */
    public String getSelectedIds() {
        StringBuffer sb = new StringBuffer();
        try {
            for (int i = 0; holders != null && i < holders.size(); i++) {
                Holder holder = holders.get(i);
                if (holder != null && 1 == holder.checked) {
                    if (i == holders.size() - 1) {
                        sb.append(holder.id);
                    } else {
                        sb.append(holder.id + ",");
                    }
                } else if (holder != null && holder.checkbox_bag.isChecked()) {
                    if (i == holders.size() - 1) {
                        sb.append(holder.id);
                    } else {
                        sb.append(holder.id + ",");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Links a holder to its store index and item index in dataList.
     */
    class ImageLocation {
        Holder holder;
        int store;
        int index;

        public ImageLocation(Holder holder, int store, int index) {
            this.holder = holder;
            this.store = store;
            this.index = index;
        }
    }

    /**
     * Minus and plus ask for one less or one more; tapping the number opens an input dialog.
     */
    private void doWithPrice(Holder holder) {

        holder.minus.setOnClickListener(v -> {
            //减少
            changeCount(holder, holder.count - 1);
        });

        holder.add.setOnClickListener(v -> {
            //加
            changeCount(holder, holder.count + 1);
        });
        holder.num.setOnClickListener(v -> {
            //点击弹出数量输入框
            if (editNumberDialog == null) {
                editNumberDialog = new EditNumberDialog(context);
            }
            editNumberDialog.setListener(new EditNumberDialog.OnCountChangeListener() {
                @Override
                public void onCountChange(int count) {
                    changeCount(holder, count);
                }
            });
            editNumberDialog.show(holder.num.getText().toString());
        });
    }

    /**
     * Sends the new count to the server and applies it only on success. Counts of zero or less are
     * ignored, so minus at a count of 1 does nothing.
     */
    private void changeCount(Holder holder, int count) {
        // The subtotal before the change is captured so the success callback can report the
        // difference.
        double oldPrice = holder.count * holder.unitPrice;
        //设置购物车数量
        if (count > 0) {
            // Both buttons stay disabled until the request ends, so a row has at most one change
            // in flight; the success and error paths both enable them again.
            holder.add.setEnabled(false);
            holder.minus.setEnabled(false);
            HttpRxObservable.getObservable(ApiUtils.getApiService().changeCarNum(holder.id, count + ""))
                    .subscribe(new BaseObserver<CartUpDateBean>(context) {
                        @Override
                        public void onHandleSuccess(CartUpDateBean data) {
                            holder.add.setEnabled(true);
                            holder.minus.setEnabled(true);

                            holder.count = count;
                            holder.num.setText(count + "");

                            // Only selected rows change the total. Example: unit price 12.5 and
                            // count 2 to 3 reports 37.5 minus 25, which is 12.5.
                            if (holder.checked == 1) {
                                lienser.soleChage(holder.unitPrice * holder.count - oldPrice);
                            }
                        }

                        @Override
                        public void onHandleError(ApiException e) {
                            super.onHandleError(e);
                            holder.add.setEnabled(true);
                            holder.minus.setEnabled(true);
                        }
                    });
        }
    }

    /**
     * Sends the delete action to the listener by item id, and ties the store checkbox to the items
     * of its store.
     */
    private void setAll(final Holder holder) {
        holder.delete.setOnClickListener(new View.OnClickListener() {
            // 删除
            @Override
            public void onClick(View v) {
                lienser.delete(holder.id);
            }
        });

        holder.checkbox_bag.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // checkbox点击事件
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                //店铺checkbox改变时，同一家的商品跟随改变
                for (int i = 0; holders != null && i < holders.size(); i++) {
                    if (holders.get(i).store == holder.store) {
                        // Checking affects only visible item boxes, so invalid items stay out;
                        // unchecking clears every item box in the store. Each setChecked that
                        // changes a state runs that item's own listener, which updates price and
                        // checked.
                        if (isChecked) {
                            if (holders.get(i).checkbox_item != null &&
                                    holders.get(i).checkbox_item.getVisibility() == View.VISIBLE) {
                                holders.get(i).checkbox_item.setChecked(true);
                            }
                        } else {
                            if (holders.get(i).checkbox_item != null) {
                                holders.get(i).checkbox_item.setChecked(false);
                            }
                        }
                    }
                    isAll();
                }
            }
        });
    }

    /**
     * Whole-cart selection holds when every row with a visible checkbox is checked. Example: 5
     * rows, 1 of them invalid, and 4 visible rows checked gives 4 equal to 5 minus 1, so
     * selectAll(true). An empty cart gives 0 equal to 0, so also true.
     */
    private void isAll() {//判断是否全选
        try {
            int checkedCount = 0;
            int hiddenCount = 0;
            for (int i = 0; holders != null && i < holders.size(); i++) {
                if (holders.get(i).checked == 1) {
                    checkedCount++;
                }
                // Hidden rows are taken out of both counts.
                if (holders.get(i).checkbox_item.getVisibility() == View.GONE) {
                    if (holders.get(i).checked == 1) {
                        checkedCount--;
                    }
                    hiddenCount++;
                }
            }
            if (checkedCount == holders.size() - hiddenCount) {
                lienser.selectAll(true);
            } else {
                lienser.selectAll(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Item checkbox listener: updates the row's checked flag, sends its subtotal to the listener
     * as a positive or negative price delta, and keeps the store checkbox in step.
     */
    private void set(final Holder holder) {
        holder.checkbox_item.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                List<Integer> list = new ArrayList<Integer>();
                double num;
                // Invalid rows, whose checkbox is hidden, add nothing to the total.
                if (holder.checkbox_item.getVisibility() == View.VISIBLE) {
                    num = holder.unitPrice * holder.count;
                } else
                    num = 0;
                if (isChecked) {
                    holder.checked = 1;
                    lienser.soleChage(num);

                    int sum = 0;
                    int onholdercheckbox = 0;
                    int m = 0;
                    int n = 0;
                    boolean mark = true;
                    // Counts the store's visible items and how many are checked, and remembers the
                    // first visible row of the store.
                    for (int i = 0; holders != null && i < holders.size(); i++) {
                        if (holders.get(i).store == holder.store) {
                            if (holders.get(i).checkbox_item.getVisibility() == View.VISIBLE) {
                                n++;
                                if (mark) {
                                    onholdercheckbox = i;
                                    mark = false;
                                }
                                if (holders.get(i).checked == 1) {
                                    sum++;
                                }
                            }
                            if (holders.get(i).checked2 == 2) {
                                m++;
                            }
                        }
                    }
                    // When all visible items are checked, the store box on the first visible row
                    // is checked. Its listener re-checks the items, which are already checked, so
                    // no further change events fire.
                    if (sum == n - m) {
                        holders.get(onholdercheckbox).checkbox_bag.setChecked(true);
                    }
                } else {
                    holder.checked = 0;
                    lienser.soleChage(-num);

                    int sum = 0;
                    int onholdercheckbox = 0;
                    boolean mark = true;
                    for (int i = 0; i < holders.size(); i++) {
                        if (holders.get(i).store == holder.store) {
                            // Here the first row of the store is taken whether or not its item is
                            // visible.
                            if (mark) {
                                onholdercheckbox = i;
                                mark = false;
                            }
                            int visibility = holders.get(i).checkbox_item.getVisibility();
                            // Counts the visible unchecked items in the store; list collects every
                            // other visible row in the same store.
                            if (visibility == View.VISIBLE) {
                                if (holders.get(i).checked == 0) {
                                    sum++;
                                } else {
                                    list.add(i);
                                }
                            }
                        }
                    }
                    // One unchecked item means the store was fully checked until this toggle.
                    // Unchecking the store box clears all its items through setAll's listener, so
                    // the other items collected in list are checked again, leaving only this one
                    // cleared.
                    if (sum == 1) {
                        holders.get(onholdercheckbox).checkbox_bag.setChecked(false);
                        for (int i = 0; i < list.size(); i++) {
                            holders.get(list.get(i)).checkbox_item.setChecked(true);
                        }
                    }
                }
                // Runs after every item toggle, including toggles cascaded from store boxes.
                isAll();
            }
        });
    }

    //弹Toast
    public void showToast(String text) {
        // One Toast is reused, so repeated calls replace its text instead of queueing new toasts.
        if (mToast == null) {
            mToast = Toast.makeText(this.context, text, Toast.LENGTH_SHORT);
        } else {
            mToast.setText("" + text);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.show();
    }


    /**
     * Sets every row's store box, then every visible item box. The item listeners update the
     * totals and flags, and invalid items are left as they are.
     */
    public void selectAll(boolean checked) {
        try {
            for (int i = 0; holders != null && i < holders.size(); i++) {
                holders.get(i).checkbox_bag.setChecked(checked);
                if (holders.get(i).checkbox_item.getVisibility() == View.VISIBLE) {
                    holders.get(i).checkbox_item.setChecked(checked);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
