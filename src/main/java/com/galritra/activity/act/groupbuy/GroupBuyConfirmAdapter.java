/*
 * Renders one order-confirmation card per OrderConfirmDataItem, with the shop name, a product
 * sublist, the store, shipping, the buyer message, the gift card and a price summary. getView
 * binds each row through a ViewHolder that keeps the currently bound item, so the listeners
 * created once for a recycled row always act on the item shown now. The delivery row and the
 * gift-card row start activities for result with request codes 1002 and 1001, so the results come
 * back to the hosting Activity under those codes. When count editing is on, a quantity change
 * first recomputes the row's summary through setupPrice and then goes on to the outer listener.
 * Touches on the buyer-message box record which row should take focus again when rows are redrawn.
 */
package com.galritra.activity.act.groupbuy;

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
import com.galritra.activity.act.trial.TrialConfirmProductAdapter;
import com.galritra.activity.mine.wallet.GiftCardActivity;
import com.galritra.activity.order.ShippingActivity;
import com.galritra.entity.home.Product;
import com.galritra.order.OrderConfirmDataItem;
import com.galritra.order.ProductAdapter;
import com.galritra.widget.AddAndSubView;
import com.galritra.widget.MyListView;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;

public class GroupBuyConfirmAdapter extends BaseAdapter {

    /**
     * Backing list, which may be null (getCount then reports 0). Items are changed in place, for
     * example buyerMessage, so the caller's objects carry the user's edits.
     */
    private List<OrderConfirmDataItem> mItems;
    private DecimalFormat mDecimalFormat = new DecimalFormat("0.00");
    /**
     * Outer listener, called only after the row's own summary has been recomputed.
     */
    private AddAndSubView.OnNumChangeListener mOnNumChangeListener;
    private int type;
    /**
     * Layout variant: 1 hides the message row, the product-price row, the divider and the
     * order-total row, and any other value, including the default 0, leaves them shown.
     */
    private int actType = 0;
    /**
     * Chooses between TrialConfirmProductAdapter, which has quantity controls, and the read-only
     * ProductAdapter for each row's products.
     */
    private boolean mModifyCount;

    /**
     * Set on any touch of a message box and never reset here, so once true it stays true for the
     * adapter's lifetime.
     */
    private boolean mTouched;
    /**
     * Index of the item whose message box last got ACTION_UP; it starts at 0 and is compared with
     * the position in getView to decide which row keeps focus.
     */
    private int mTouchedPosition;

    public GroupBuyConfirmAdapter(List<OrderConfirmDataItem> items, boolean modifyCount) {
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
        // The position doubles as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        View view;
        final Context context = parent.getContext();
        // Views are looked up and listeners attached once per inflated row. The listeners read
        // viewHolder.item at event time, so they follow whatever item the row is later rebound to.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.group_confirm_item, parent, false);
            viewHolder.tv_hall_name = (TextView) view.findViewById(R.id.tv_hall_name);
            viewHolder.tv_order_type = (TextView) view.findViewById(R.id.tv_order_type);
            viewHolder.lv_products = (MyListView) view.findViewById(R.id.lv_products);
            viewHolder.rl_choose_store = (RelativeLayout) view.findViewById(R.id.rl_choose_store);
            viewHolder.tv_deliver_store = (TextView) view.findViewById(R.id.tv_deliver_store);
            viewHolder.rl_choose_delivery_method = (RelativeLayout) view.findViewById(R.id.rl_choose_delivery_method);
            viewHolder.tv_delivery_method = (TextView) view.findViewById(R.id.tv_delivery_method);
            viewHolder.tv_delivery_freight = (TextView) view.findViewById(R.id.tv_delivery_freight);
            viewHolder.et_buyer_message = (TextView) view.findViewById(R.id.et_buyer_message);
            viewHolder.ll_summary = (RelativeLayout) view.findViewById(R.id.ll_summary);
            viewHolder.tv_summary_count = (TextView) view.findViewById(R.id.tv_summary_count);
            viewHolder.tv_product_price = (TextView) view.findViewById(R.id.tv_product_price);
            viewHolder.tv_freight = (TextView) view.findViewById(R.id.tv_freight);
            viewHolder.tv_order_price = (TextView) view.findViewById(R.id.tv_order_price);
            viewHolder.rl_gift_card = (RelativeLayout) view.findViewById(R.id.rl_gift_card);
            viewHolder.tv_gift_card_info = (TextView) view.findViewById(R.id.tv_gift_card_info);

            viewHolder.lv_products.setDivider(new ColorDrawable(ResourcesCompat.getColor(context.getResources(), R.color.list_divider_color_gray, context.getTheme())));
            // The divider is 1 pixel high.
            viewHolder.lv_products.setDividerHeight(1);

            viewHolder.rl_choose_delivery_method.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((Activity) v.getContext()).startActivityForResult(new Intent(v.getContext(), ShippingActivity.class).putExtra("order_confirm_data_item",viewHolder.item), 1002);
                }
            });

            viewHolder.et_buyer_message.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {}

                @Override
                public void afterTextChanged(Editable s) {
                    // This also fires when getView calls setText, which is why getView reads the
                    // message before setting it.
                    viewHolder.item.buyerMessage = s.toString();
                }
            });
            viewHolder.et_buyer_message.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // indexOf uses equals, so if two items are equal the first one's index is
                    // recorded.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        mTouchedPosition = mItems.indexOf(viewHolder.item);
                    }
                    mTouched = true;
                    // Returning false lets the box still handle the touch itself, with focus and
                    // cursor as usual.
                    return false;
                }
            });

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            view = convertView;
        }

        // Must be rebound before anything below, because every listener and setupPrice read the
        // item from the holder.
        viewHolder.item = (OrderConfirmDataItem) getItem(position);
        // Recreated on every bind. It sends the first product's currency, so products must hold at
        // least one element, as get(0) also requires below.
        viewHolder.rl_gift_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) v.getContext()).startActivityForResult(new Intent(v.getContext(), GiftCardActivity.class)
                        .putExtra("gift_card", viewHolder.item.giftCard)
                        .putExtra("select", true)
                                .putExtra("currency", viewHolder.item.products.get(0).currencyName)
                                .putExtra("hall_id", viewHolder.item.hallID)
                        , 1001);
            }
        });
        // With no gift card, the info text is cleared, so a recycled row shows no stale amount.
        viewHolder.tv_gift_card_info.setText(viewHolder.item.giftCard == null ? null : context.getString(R.string.gift_card_available_amount_value, viewHolder.item.giftCard.Currency, String.valueOf(viewHolder.item.giftCard.Amount)));
        OrderConfirmDataItem bean = viewHolder.item;
        viewHolder.tv_hall_name.setText(bean.products.get(0).hallName);
        viewHolder.tv_order_type.setText(context.getString(R.string.order_type_2) + " " + context.getString(R.string.trial_order));
        if (mModifyCount) {
            // A new product adapter is built on every bind, so quantity listeners never outlive
            // the row's current item.
            TrialConfirmProductAdapter productAdapter = new TrialConfirmProductAdapter(bean.products);
            productAdapter.setOnNumChangeListener(new AddAndSubView.OnNumChangeListener() {
                @Override
                public void onNumChange(View v, int num) {
                    // Recomputes from the holder's current item, which the quantity change has
                    // already updated, so the totals reflect the new count.
                    setupPrice(viewHolder, v.getContext());
                    if (mOnNumChangeListener != null) {
                        mOnNumChangeListener.onNumChange(v, num);
                    }
                }
            });
            viewHolder.lv_products.setAdapter(productAdapter);
        } else {
            viewHolder.lv_products.setAdapter(new ProductAdapter(bean.products));
        }
        viewHolder.tv_deliver_store.setText(bean.store == null ? null : bean.store.name);
        viewHolder.tv_delivery_method.setText(bean.shipping == null ? null : bean.shipping.name);
        // For example, currency "$" and price 5 give "$5.00". This uses the shipping's own
        // currency, while the summary uses the first product's currency.
        viewHolder.tv_delivery_freight.setText(bean.shipping == null ? null : String.format(Locale.getDefault(), "%s%s", bean.shipping.currency, mDecimalFormat.format(bean.shipping.price)));
        setupPrice(viewHolder, context);

        // The box always shows this item's message, so a recycled view never shows the old text.
        // The watcher above writes the shown text back into the item, so its own value is kept.
        String buyerMessage = bean.buyerMessage;
        viewHolder.et_buyer_message.setText(buyerMessage);
        bean.buyerMessage = buyerMessage;
        // Focus is restored only on the row matching the last ACTION_UP index, and only after some
        // box has been touched; every other row drops focus so a recycled view does not keep it.
        if (mTouchedPosition == position && mTouched) {
            viewHolder.et_buyer_message.requestFocus();
        } else {
            viewHolder.et_buyer_message.clearFocus();
        }
        // Only actType 1 changes the layout, and hidden views are not made visible again here for
        // other values.
        switch (actType){
            case 1:
                view.findViewById(R.id.tv_buyer_message_layout).setVisibility(View.GONE);
                view.findViewById(R.id.tv_product_price_label).setVisibility(View.GONE);
                view.findViewById(R.id.tv_product_price).setVisibility(View.GONE);
                view.findViewById(R.id.v_divider).setVisibility(View.GONE);
                view.findViewById(R.id.tv_order_price_layout).setVisibility(View.GONE);
                break;
            default:
                break;
        }
        return view;
    }

    /**
     * The summary appears only once shipping is chosen. The product total is the sum of
     * getPrice(count) × count, and the order total is that plus freight minus the gift card,
     * floored at 0. For example, 10 × 2 + 5 × 1 = 25 over 3 units, plus freight 4 gives 29, and a
     * gift card of 30 brings it to −1, which is then shown as 0.
     */
    private void setupPrice(ViewHolder viewHolder, Context context) {
        OrderConfirmDataItem bean = viewHolder.item;
        if (bean.shipping != null) {
            viewHolder.ll_summary.setVisibility(View.VISIBLE);
            // All three amounts are labelled with the first product's currency.
            String currency = bean.products.get(0).currency;
            double productPrice = 0;
            int count = 0;
            for (Product product : bean.products) {
                // The unit price is looked up for the product's current count before it is
                // multiplied by that count.
                productPrice += (product.getPrice(product.count) * product.count);
                count += product.count;
            }
            // The singular text is used only for exactly one unit; any other count, including 0,
            // uses the counted form.
            if (count == 1) {
                viewHolder.tv_summary_count.setText(context.getString(R.string.summary_count_1) + ",");
            } else {
                viewHolder.tv_summary_count.setText(context.getString(R.string.summary_count_2, count) + ",");
            }
            double orderPrice = bean.shipping.price + productPrice;

            if (bean.giftCard != null) {
                orderPrice -= bean.giftCard.Amount;
            }

            if (orderPrice < 0) {
                orderPrice = 0;
            }
            viewHolder.tv_product_price.setText(String.format(Locale.getDefault(), "%s%s", currency, mDecimalFormat.format(productPrice)));
            viewHolder.tv_freight.setText(String.format(Locale.getDefault(), "%s%s", currency, mDecimalFormat.format(bean.shipping.price)));
            viewHolder.tv_order_price.setText(String.format(Locale.getDefault(), "%s%s", currency, mDecimalFormat.format(orderPrice)));

        } else {
            viewHolder.ll_summary.setVisibility(View.GONE);
        }
    }


    /**
     * Receives quantity changes from every row, after each row's own totals are refreshed.
     */
    public void setOnNumChangeListener(AddAndSubView.OnNumChangeListener onNumChangeListener) {
        mOnNumChangeListener = onNumChangeListener;
    }

    /**
     * Only rows bound after this call are affected, so set it before the list is drawn or refresh
     * the list afterwards.
     */
    public void setActType(int actType) {
        this.actType = actType;
    }

    /**
     * Caches row views, and item ties the row to the data it currently shows, for use by its
     * listeners.
     */
    private static class ViewHolder {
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
        RelativeLayout rl_gift_card;
        TextView tv_gift_card_info;
        OrderConfirmDataItem item;
    }
}
