/*
 * Binds one row per OrderConfirmDataItem of the confirm screen: hall name, a nested product list,
 * store, delivery method, buyer message and, once shipping is set, a price summary. Rows are
 * recycled through a ViewHolder whose item field is reassigned on every bind, so listeners created
 * once per view act on the item shown at event time. The store and delivery rows start result
 * screens on the hosting Activity with codes 1001 and 1002. With count editing on, product count
 * changes update the row summary and are then passed to the owner's listener; act type 1 hides the
 * message and price parts and shows free shipping.
 */
package com.galritra.activity.act.trial;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.res.ResourcesCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.activity.order.ShippingActivity;
import com.galritra.activity.order.StoresActivity;
import com.galritra.entity.home.Product;
import com.galritra.order.OrderConfirmDataItem;
import com.galritra.order.ProductAdapter;
import com.galritra.widget.AddAndSubView;
import com.galritra.widget.MyListView;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;

public class TrialConfirmAdapter extends BaseAdapter
{
    private List<OrderConfirmDataItem> mItems;
    private DecimalFormat mDecimalFormat = new DecimalFormat("0.00");
    private boolean mModifyCount;

    /**
     * Together with mTouchedPosition, records the last buyer message box touched, so getView can
     * refocus it after rows rebind. Once set, it stays true.
     */
    private boolean mTouched;
    private int mTouchedPosition;
    private int type;
    private AddAndSubView.OnNumChangeListener mOnNumChangeListener;
    private int actType = 0;//0为正常，1为试用

    /**
     * Keeps the caller's list itself, so changes the owner makes appear after
     * notifyDataSetChanged. modifyCount chooses the editable product adapter over the read-only
     * one.
     */
    public TrialConfirmAdapter(List<OrderConfirmDataItem> items, boolean modifyCount)
    {
        mItems = items;
        mModifyCount = modifyCount;
    }

    @Override
    public int getCount()
    {
        // A null list shows no rows.
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public Object getItem(int position)
    {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The row position doubles as its id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        Context context = parent.getContext();
        ViewHolder holder;

        if(convertView == null)
        {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.trial_confirm_item, parent, false);

            holder.tv_hall_name = (TextView) convertView.findViewById(R.id.tv_hall_name);
            holder.tv_order_type = (TextView) convertView.findViewById(R.id.tv_order_type);
            holder.lv_products = (MyListView) convertView.findViewById(R.id.lv_products);
            holder.rl_choose_store = (RelativeLayout) convertView.findViewById(R.id.rl_choose_store);
            holder.tv_deliver_store = (TextView) convertView.findViewById(R.id.tv_deliver_store);
            holder.rl_choose_delivery_method = (RelativeLayout) convertView.findViewById(R.id.rl_choose_delivery_method);
            holder.tv_delivery_method = (TextView) convertView.findViewById(R.id.tv_delivery_method);
            holder.tv_delivery_freight = (TextView) convertView.findViewById(R.id.tv_delivery_freight);
            holder.et_buyer_message = (TextView) convertView.findViewById(R.id.et_buyer_message);

            holder.ll_summary = (RelativeLayout) convertView.findViewById(R.id.ll_summary);
            holder.tv_summary_count = (TextView) convertView.findViewById(R.id.tv_summary_count);
            holder.tv_product_price = (TextView) convertView.findViewById(R.id.tv_product_price);
            holder.tv_freight = (TextView) convertView.findViewById(R.id.tv_freight);
            holder.tv_order_price = (TextView) convertView.findViewById(R.id.tv_order_price);

            // The listeners below are made once per inflated view, so they read viewHolder.item
            // when they fire instead of capturing one item.
            final ViewHolder viewHolder = holder;

            holder.lv_products.setDivider(new ColorDrawable(ResourcesCompat.getColor(context.getResources(), R.color.list_divider_color_gray, context.getTheme())));
            holder.lv_products.setDividerHeight(1);

            // The item goes to StoresActivity as the "order_confirm_data_item" extra. The view's
            // context must be an Activity for the cast, and the result returns there with code
            // 1001.
            holder.rl_choose_store.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    ((Activity) v.getContext()).startActivityForResult(new Intent(v.getContext(),StoresActivity.class).putExtra("order_confirm_data_item", viewHolder.item), 1001);
                }
            });

            holder.rl_choose_delivery_method.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // In act type 1 a tap does nothing; otherwise ShippingActivity opens with the
                    // item and code 1002.
                    if(actType == 1){

                        return;
                    }else {
                        ((Activity) v.getContext()).startActivityForResult(new Intent(v.getContext(),ShippingActivity.class).putExtra("order_confirm_data_item", viewHolder.item),1002);
                    }

                }
            });

            holder.et_buyer_message.addTextChangedListener(new TextWatcher()
            {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after)
                {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count)
                {

                }

                @Override
                public void afterTextChanged(Editable s)
                {
                    // Every text change, including setText while binding, is written into the item
                    // currently bound to this view.
                    viewHolder.item.buyerMessage = s.toString();
                }
            });

            holder.et_buyer_message.setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    // The row index is taken only on release, while mTouched is set on any touch.
                    // Returning false lets the view still handle the touch itself.
                    if(event.getAction() == MotionEvent.ACTION_UP) {
                        mTouchedPosition = mItems.indexOf(viewHolder.item);
                    }
                    mTouched = true;
                    return false;
                }
            });

            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.item = (OrderConfirmDataItem) getItem(position);
        OrderConfirmDataItem item = holder.item;

        // The hall name comes from the first product, so every item needs at least one product.
        holder.tv_hall_name.setText(item.products.get(0).hallName);
        holder.tv_order_type.setText(context.getString(R.string.order_type_2) + " " + context.getString(R.string.trial_order));
        // With count editing on, each bind builds a new TrialConfirmProductAdapter. Its changes
        // first update this row's summary and then reach the outer listener; otherwise the
        // read-only ProductAdapter is used.
        if(mModifyCount) {
            TrialConfirmProductAdapter adapter = new TrialConfirmProductAdapter(item.products);
            final ViewHolder viewHolder = holder;
            adapter.setOnNumChangeListener(new AddAndSubView.OnNumChangeListener()
            {
                @Override
                public void onNumChange(View view, int num)
                {
                    setupPrice(viewHolder, view.getContext());
                    if (mOnNumChangeListener != null)
                    {
                        mOnNumChangeListener.onNumChange(view, num);
                    }
                }
            });
            holder.lv_products.setAdapter(adapter);
        }else {
            holder.lv_products.setAdapter(new ProductAdapter(item.products));
        }
        holder.tv_deliver_store.setText(item.store == null ? null : item.store.name);
        holder.tv_delivery_method.setText(item.shipping == null ? null : item.shipping.name);
        // The freight text shows the shipping currency with "0.00", whatever the shipping price.
        holder.tv_delivery_freight.setText(item.shipping == null ? null : String.format(Locale.getDefault(), "%s%s", item.shipping.currency, mDecimalFormat.format(0.0)));
        setupPrice(holder, context);
        // The text watcher writes the shown text back into the item, so its own value is kept.
        String buyerMessage = item.buyerMessage;
        holder.et_buyer_message.setText(buyerMessage);
        item.buyerMessage = buyerMessage;

        // Only the row at the recorded position regains focus after a touch. Other rows clear
        // focus, so a recycled view does not keep it for a different item.
        if(mTouchedPosition == position && mTouched) {
            holder.et_buyer_message.requestFocus();
        }else {
            holder.et_buyer_message.clearFocus();
        }

        // Only act type 1 changes the row: it hides the message, product price, divider, order
        // price and freight views. It also overwrites the delivery method text set above with the
        // free shipping string.
        switch (actType)
        {
            case 1:
                convertView.findViewById(R.id.tv_buyer_message_layout).setVisibility(View.GONE);
                convertView.findViewById(R.id.tv_product_price_label).setVisibility(View.GONE);
                convertView.findViewById(R.id.tv_product_price).setVisibility(View.GONE);
                convertView.findViewById(R.id.v_divider).setVisibility(View.GONE);
                convertView.findViewById(R.id.tv_order_price_layout).setVisibility(View.GONE);
                convertView.findViewById(R.id.tv_delivery_freight).setVisibility(View.GONE);
                holder.tv_delivery_method.setText(R.string.free_shipping);
                break;
        }

        return convertView;
    }

    /**
     * The summary appears only once the item has shipping. The product price sums getPrice(count)
     * times count per product, so a unit price can depend on quantity; counts 2 and 1 at unit
     * prices 10 and 5 give 25.00, and with shipping 3 the order price is 28.00.
     */
    private void setupPrice(ViewHolder holder, Context context) {
        OrderConfirmDataItem item = holder.item;
        if(item.shipping != null) {
            holder.ll_summary.setVisibility(View.VISIBLE);
            String currency = item.products.get(0).currency;
            double productPrice = 0;
            int count = 0;
            for (Product product : item.products)
            {
                productPrice += product.getPrice(product.count) * product.count;
                count += product.count;
            }

            // A total of 1 uses the singular text; any other total, 0 included, uses the plural
            // format with the count.
            if (count == 1)
            {
                holder.tv_summary_count.setText(context.getString(R.string.summary_count_1));
            } else
            {
                holder.tv_summary_count.setText(context.getString(R.string.summary_count_2, count));
            }
            holder.tv_product_price.setText(String.format(Locale.getDefault(), "%s%s", currency, mDecimalFormat.format(productPrice)));
            holder.tv_freight.setText(String.format(Locale.getDefault(), "%s%s", currency, mDecimalFormat.format(item.shipping.price)));
            holder.tv_order_price.setText(String.format(Locale.getDefault(), "%s%s", currency, mDecimalFormat.format(productPrice + item.shipping.price)));
        } else {
            holder.ll_summary.setVisibility(View.GONE);
        }
    }

    /**
     * The listener is called after the row summary updates, and only when count editing is on.
     */
    public void setOnNumChangeListener(AddAndSubView.OnNumChangeListener onNumChangeListener)
    {
        mOnNumChangeListener = onNumChangeListener;
    }

    /**
     * The cached views of one row, plus the item it currently shows, are stored in the row view's
     * tag.
     */
    private static class ViewHolder
    {
        TextView tv_hall_name;
        TextView tv_order_type;
        MyListView lv_products;
        RelativeLayout rl_choose_store;
        TextView tv_deliver_store;
        RelativeLayout rl_choose_delivery_method;
        TextView tv_delivery_method;
        TextView tv_delivery_freight;
        TextView et_buyer_message;
        RelativeLayout ll_summary;
        TextView tv_summary_count;
        TextView tv_product_price;
        TextView tv_freight;
        TextView tv_order_price;

        OrderConfirmDataItem item;
    }

    /**
     * Read at bind time and on each delivery row tap, so a change applies from the next bind or
     * tap.
     */
    public void setActType(int type) {this.actType = type;}
}
