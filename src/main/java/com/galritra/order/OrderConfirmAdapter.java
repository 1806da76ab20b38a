/*
 * Shows the order-confirmation list, one row per OrderConfirmDataItem, with each row holding its
 * own nested product list, delivery row, gift card row, buyer note and price summary. getView
 * inflates a row and wires its listeners once per new view, then binds the current item on every
 * call, storing that item in the holder so the listeners always act on whatever item the row shows
 * now. When quantities may be edited, an OrderConfirmProductAdapter changes Product.count in the
 * shared item.products list, and its callback reruns setupPrice before passing the change to the
 * listener set through setOnNumChangeListener. The delivery and gift card rows start activities
 * for result with request codes 1002 and 1001, so the list's context must be an Activity that
 * handles those results.
 */
package com.galritra.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.res.ResourcesCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.activity.mine.wallet.GiftCardActivity;
import com.galritra.activity.order.ShippingActivity;
import com.galritra.entity.home.Product;
import com.galritra.widget.AddAndSubView;
import com.galritra.widget.MyListView;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;

public class OrderConfirmAdapter extends BaseAdapter {

    /**
     * May be null, in which case getCount reports 0; the touch listener also looks items up in
     * this list by index.
     */
    private List<OrderConfirmDataItem> mItems;
    /**
     * Chosen once at construction: true gives each row editable quantity steppers, false gives the
     * ProductAdapter.
     */
    private boolean mModifyCount;
    private DecimalFormat mDecimalFormat = new DecimalFormat("0.00");
    private AddAndSubView.OnNumChangeListener mOnNumChangeListener;
    /**
     * Index of the item whose buyer-note box last got ACTION_UP, used when rows are rebound to
     * give focus back to that row's note box.
     */
    private int mTouchedPosition;
    /**
     * Set by any touch on a note box, so no row asks for focus until the user has touched one; it
     * starts false and position 0.
     */
    private boolean mTouched;

    public OrderConfirmAdapter(List<OrderConfirmDataItem> items, boolean modifyCount) {
        mItems = items;
        mModifyCount = modifyCount;
    }

    @Override
    public int getCount() {
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, final ViewGroup viewGroup) {
        final Context context = viewGroup.getContext();
        ViewHolder viewHolder;
        // Views and listeners are created only for a fresh view; a recycled view reuses its holder
        // and only gets new data below.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.order_confirm_item, viewGroup, false);
            viewHolder.tv_hall_name = (TextView) view.findViewById(R.id.tv_hall_name);
            viewHolder.tv_order_type = (TextView) view.findViewById(R.id.tv_order_type);
            viewHolder.lv_products = (MyListView) view.findViewById(R.id.lv_products);
            viewHolder.v_divider_delivery_method = view.findViewById(R.id.v_divider_delivery_method);
            viewHolder.rl_choose_delivery_method = (RelativeLayout) view.findViewById(R.id.rl_choose_delivery_method);
            viewHolder.tv_delivery_method = (TextView) view.findViewById(R.id.tv_delivery_method);
            viewHolder.tv_delivery_freight = (TextView) view.findViewById(R.id.tv_delivery_freight);
            viewHolder.rl_gift_card = (RelativeLayout) view.findViewById(R.id.rl_gift_card);
            viewHolder.tv_gift_card_info = (TextView) view.findViewById(R.id.tv_gift_card_info);
            viewHolder.et_buyer_message = (TextView) view.findViewById(R.id.et_buyer_message);
            viewHolder.ll_summary = (RelativeLayout) view.findViewById(R.id.ll_summary);
            viewHolder.tv_summary_count = (TextView) view.findViewById(R.id.tv_summary_count);
            viewHolder.tv_product_price = (TextView) view.findViewById(R.id.tv_product_price);
            viewHolder.tv_freight = (TextView) view.findViewById(R.id.tv_freight);
            viewHolder.tv_order_price = (TextView) view.findViewById(R.id.tv_order_price);

            viewHolder.lv_products.setDivider(new ColorDrawable(ResourcesCompat.getColor(context.getResources(), R.color.list_divider_color_gray, context.getTheme())));
            viewHolder.lv_products.setDividerHeight(1);
            final ViewHolder holder = viewHolder;
            viewHolder.rl_choose_delivery_method.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Choosing a shipping method is ignored until the order has an address, which
                    // matches the row being hidden in that case.
                    if (holder.item.address == null)
                        return;
                    ((Activity) view.getContext()).startActivityForResult(new Intent(view.getContext(), ShippingActivity.class).putExtra("order_confirm_data_item", holder.item), 1002);
                }
            });
            // Passes the current gift card, a select flag, the first product's currency name and
            // the hall id; item.products must not be empty.
            viewHolder.rl_gift_card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((Activity) view.getContext()).startActivityForResult(new Intent(view.getContext(), GiftCardActivity.class).putExtra("gift_card", holder.item.giftCard).putExtra("select", true).putExtra("currency", holder.item.products.get(0).currencyName).putExtra("hall_id", holder.item.hallID), 1001);
                }
            });
            // Every text change, including the setText done during binding, is written straight
            // into the bound item's buyerMessage.
            viewHolder.et_buyer_message.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    holder.item.buyerMessage = s.toString();
                }
            });
            // Returns false so the note box still handles the touch itself for focus and cursor
            // placement. indexOf compares by identity, since OrderConfirmDataItem does not
            // override equals.
            viewHolder.et_buyer_message.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        mTouchedPosition = mItems.indexOf(holder.item);
                    }
                    mTouched = true;
                    return false;
                }
            });
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // Must happen before any binding below and before a listener fires, because every listener
        // reads holder.item.
        viewHolder.item = (OrderConfirmDataItem) getItem(position);
        OrderConfirmDataItem item = viewHolder.item;

        // Shows a 1-based order number with the hall name of the first product, so position 0
        // shows as order 1.
        viewHolder.tv_hall_name.setText(context.getString(R.string.order_index, position + 1, item.products.get(0).hallName));
        viewHolder.tv_order_type.setText(R.string.buy_now_order);
        if (mModifyCount) {
            // A new product adapter is made on every bind; count changes go into the Product
            // objects in item.products, which setupPrice reads.
            OrderConfirmProductAdapter adapter = new OrderConfirmProductAdapter(item.products);
            final ViewHolder holder = viewHolder;
            adapter.setOnNumChangeListener(new AddAndSubView.OnNumChangeListener() {
                @Override
                public void onNumChange(View view, int num) {
                    setupPrice(holder, view.getContext());

                    if (mOnNumChangeListener != null) {
                        mOnNumChangeListener.onNumChange(view, num);
                    }
                }
            });
            viewHolder.lv_products.setAdapter(adapter);
        } else {
            viewHolder.lv_products.setAdapter(new ProductAdapter(item.products));
        }
        // Delivery mode 1 shows the shipping row only when an address is set; the shipping texts
        // are cleared when no shipping is chosen yet.
        if (item.deliveryMode == 1) {
            //delivery
            if (item.address == null) {
                viewHolder.v_divider_delivery_method.setVisibility(View.GONE);
                viewHolder.rl_choose_delivery_method.setVisibility(View.GONE);
            } else {
                viewHolder.v_divider_delivery_method.setVisibility(View.VISIBLE);
                viewHolder.rl_choose_delivery_method.setVisibility(View.VISIBLE);
            }
            viewHolder.tv_delivery_method.setText(item.shipping == null ? null : String.format(Locale.getDefault(), "%s:%s", context.getString(R.string.delivery_mode), item.shipping.name));
            // Shows the shipping currency name followed by the price to two places, for example
            // "$" and 5 give "$5.00".
            viewHolder.tv_delivery_freight.setText(item.shipping == null ? null : String.format(Locale.getDefault(), "%s%s", item.shipping.currencyName, mDecimalFormat.format(item.shipping.price)));
        } else {
            // Any other mode hides the shipping row and clears its texts, so a recycled row keeps
            // nothing from an earlier item.
            viewHolder.v_divider_delivery_method.setVisibility(View.GONE);
            viewHolder.rl_choose_delivery_method.setVisibility(View.GONE);
            viewHolder.tv_delivery_method.setText(null);
            viewHolder.tv_delivery_freight.setText(null);
        }
        // Cleared when no gift card is chosen; otherwise shows the card's currency and amount.
        viewHolder.tv_gift_card_info.setText(item.giftCard == null ? null : context.getString(R.string.gift_card_available_amount_value, item.giftCard.Currency, String.valueOf(item.giftCard.Amount)));
        setupPrice(viewHolder, context);

        // The text watcher writes the shown text back into the item, so its own value is kept.
        String buyerMessage = item.buyerMessage;
        viewHolder.et_buyer_message.setText(buyerMessage);
        // setText(null) makes the watcher store an empty string, so the saved value is put back to
        // keep null as null.
        item.buyerMessage = buyerMessage;
        // Only the row last touched takes focus; focus is cleared on other rows so a recycled view
        // does not carry it to another item.
        if (mTouchedPosition == position && mTouched) {
            viewHolder.et_buyer_message.requestFocus();
        } else {
            viewHolder.et_buyer_message.clearFocus();
        }

        return view;
    }

    /**
     * Called on each bind and after each quantity change, and works only from holder.item, so it
     * needs no position.
     */
    private void setupPrice(ViewHolder viewHolder, Context context) {
        OrderConfirmDataItem item = viewHolder.item;
        // The whole summary stays hidden until a shipping method is chosen.
        if (item.shipping == null) {
            viewHolder.ll_summary.setVisibility(View.GONE);
        } else {
            viewHolder.ll_summary.setVisibility(View.VISIBLE);
            // All amounts are labelled with the first product's currency; item.products must not
            // be empty.
            String currency = item.products.get(0).currency;
            double productPrice = 0F, orderPrice;
            int summaryCount = 0;
            // Each product adds the unit price that getPrice returns for its count times that
            // count, for example 10.00 x 2 plus 5.00 x 1 gives 25.00 over 3 pieces.
            for (Product product : item.products) {
                double price = product.getPrice(product.count);
                productPrice = productPrice + price * product.count;
                summaryCount += product.count;
            }
            // Exactly one piece uses the singular string; any other total, zero included, uses the
            // counted form.
            if (summaryCount == 1) {
                viewHolder.tv_summary_count.setText(context.getString(R.string.summary_count_1));
            } else {
                viewHolder.tv_summary_count.setText(context.getString(R.string.summary_count_2, summaryCount));
            }
            // Freight counts toward the total only in delivery mode, while the freight label below
            // always shows shipping.price.
            double freight = item.deliveryMode == 1 ? item.shipping.price : 0F;
            orderPrice = productPrice + freight;
            // A gift card's full amount is taken off, and the total is kept from going below zero:
            // 25.00 + 4.00 - 30 gives -1, which is shown as 0.00.
            if (item.giftCard != null) {
                orderPrice = orderPrice - item.giftCard.Amount;
            }
            if (orderPrice < 0) {
                orderPrice = 0;
            }

            viewHolder.tv_product_price.setText(String.format(Locale.getDefault(), "%s%s", currency, mDecimalFormat.format(productPrice)));
            viewHolder.tv_freight.setText(String.format(Locale.getDefault(), "%s%s", currency, mDecimalFormat.format(item.shipping.price)));
            viewHolder.tv_order_price.setText(String.format(Locale.getDefault(), "%s%s", currency, mDecimalFormat.format(orderPrice)));

        }
    }

    /**
     * This listener is called after the row's totals are refreshed, with the number the stepper
     * reported.
     */
    public void setOnNumChangeListener(AddAndSubView.OnNumChangeListener onNumChangeListener) {
        mOnNumChangeListener = onNumChangeListener;
    }

    /**
     * Holds one row's views together with the item it currently shows, so the listeners created
     * once can find the current data.
     */
    private static class ViewHolder {
        OrderConfirmDataItem item;

        TextView tv_hall_name;
        TextView tv_order_type;
        MyListView lv_products;

        View v_divider_delivery_method;
        RelativeLayout rl_choose_delivery_method;
        TextView tv_delivery_method;
        TextView tv_delivery_freight;

        RelativeLayout rl_gift_card;
        TextView tv_gift_card_info;

        TextView et_buyer_message;

        RelativeLayout ll_summary;
        TextView tv_summary_count;
        TextView tv_product_price;
        TextView tv_freight;
        TextView tv_order_price;

    }

}
