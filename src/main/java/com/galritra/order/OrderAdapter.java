/*
 * Binds a list of orders to rows showing number, supplier, status, products, optional attachments,
 * price and up to three action buttons, chosen from the status group (status divided by ten),
 * payment type and delivery mode. On every bind getView hides all buttons, then show* helpers set
 * the label and click handler of each button that applies. Handlers open another activity or call
 * RestAPI, and report progress and refresh requests as strings on RxBus. A voucher upload takes
 * two steps: the click stores the order in mCurrentOrder and starts the gallery with request code
 * 1000, then onActivityResult uploads the picked image and saves it for that order.
 */
package com.galritra.order;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.StringsApp;
import com.galritra.activity.mine.wallet.PayFragment;
import com.galritra.activity.mine.wallet.WalletOpenProtocolActivity;
import com.galritra.activity.order.OrderCancelActivity;
import com.galritra.activity.order.OrderDetailActivity;
import com.galritra.activity.order.OrderEvaluationActivity;
import com.galritra.activity.order.OrderEvaluationCheckActivity;
import com.galritra.activity.order.PayModeNewActivity;
import com.galritra.activity.silk.SilkDialog;
import com.galritra.activity.silk.entity.UploadResult;
import com.galritra.activity.web.GalleryMoreActivity;
import com.galritra.app.GalritraCenter;
import com.galritra.entity.home.ResponseData;
import com.galritra.entity.wallet.OMoneyClientInfo;
import com.galritra.entity.wallet.OMoneyTokenInfo;
import com.galritra.global.GalriTraCommon;
import com.galritra.hall.HallDetailActivity;
import com.galritra.net.RestAPI;
import com.galritra.util.AlertDialogUtil;
import com.galritra.util.RxBus;
import com.galritra.widget.MyListView;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Rows are built directly from the list given to the constructor; the adapter stores that
 * reference and keeps no copy of its own.
 */
public class OrderAdapter extends BaseAdapter {

    /**
     * Backing list, stored as passed; it may be null, which getCount reports as zero rows.
     */
    private List<Order> mOrders;
    /**
     * Order whose voucher button was clicked last; onActivityResult reads its id when saving the
     * uploaded voucher, so it stays null until one of the two voucher buttons has been clicked.
     */
    private Order mCurrentOrder;
    /**
     * Always two decimals, so 12.5 becomes "12.50" and 3 becomes "3.00"; it is used only for
     * delivery mode 1 prices.
     */
    private DecimalFormat mDecimalFormat = new DecimalFormat("0.00");
    /**
     * Needed so the gallery result is delivered to the fragment through its
     * startActivityForResult, and so the pay sheet can attach to its child fragment manager.
     */
    private OrdersFragment mOrdersFragment;

    public OrderAdapter(List<Order> orders, OrdersFragment fragment) {
        mOrders = orders;
        mOrdersFragment = fragment;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, which keeps the list view from calling getItem on it.
        return mOrders == null ? 0 : mOrders.size();
    }

    @Override
    public Object getItem(int position) {
        return mOrders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not follow an order when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final Context context = parent.getContext();
        // Views are inflated and looked up only for a new row; a recycled row reuses the holder
        // stored in its tag, so every setting below must overwrite whatever the previous order
        // left behind.
        if(convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.order_item, parent, false);
            holder.ll_order_item_head = (LinearLayout) convertView.findViewById(R.id.ll_order_item_head);
            holder.tv_order_no = (TextView) convertView.findViewById(R.id.tv_order_no);
            holder.tv_order_item_head = (TextView) convertView.findViewById(R.id.tv_order_item_head);
            holder.tv_order_time = (TextView) convertView.findViewById(R.id.tv_order_time);
            holder.tv_order_status = (TextView) convertView.findViewById(R.id.tv_order_status);
            holder.lv_products = (MyListView) convertView.findViewById(R.id.lv_products);
            holder.ll_attachment = (LinearLayout) convertView.findViewById(R.id.ll_attachment);
            holder.gv_attachments = (AddPhotoView) convertView.findViewById(R.id.gv_attachments);
            holder.tv_order_price = (TextView) convertView.findViewById(R.id.tv_order_price);
            holder.tv_freight = (TextView) convertView.findViewById(R.id.tv_freight);
            holder.ll_order_action = (LinearLayout) convertView.findViewById(R.id.ll_order_action);
            holder.btn_order_action_primary = (Button) convertView.findViewById(R.id.btn_order_action_primary);
            holder.btn_order_action_secondary = (Button) convertView.findViewById(R.id.btn_order_action_secondary);
            holder.btn_order_action_tertiary = (Button) convertView.findViewById(R.id.btn_order_action_tertiary);
            // The divider, its height and the transparent selector of the nested product list
            // belong to the row view itself, so they are set once at inflation rather than on
            // every bind.
            holder.lv_products.setDivider(new ColorDrawable(ResourcesCompat.getColor(context.getResources(), R.color.list_divider_color_gray, context.getTheme())));
            holder.lv_products.setDividerHeight(1);
            holder.lv_products.setSelector(new ColorDrawable(ResourcesCompat.getColor(context.getResources(), R.color.transparent, context.getTheme())));
            holder.gv_attachments.setDisplayMode(true);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Order order = (Order) getItem(position);
        // Orders are grouped by the tens digit of the status: 23 / 10 = 2 and 41 / 10 = 4. The
        // group decides attachment visibility and which buttons the switch below shows.
        int orderStatusGroup = order.orderStatus / 10;
        // getSpan colors the label 0xFF333333 and the order number 0xFF999999.
        holder.tv_order_no.setText(getSpan(context.getString(R.string.order_number),
                order.orderNumber, 0xFF333333, 0xFF999999));

        // The arrow sits at the right end of the supplier name; the other three drawable slots are
        // 0, so they stay empty.
        holder.tv_order_item_head.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.right_arrow_18_35, 0);
        holder.tv_order_item_head.setText(order.supplierName);

        holder.tv_order_time.setVisibility(View.GONE);

        holder.tv_order_status.setText(order.orderStatusName);

        // A new ProductAdapter is created on every bind, so a recycled row never shows the
        // products of the order it held before.
        ProductAdapter productAdapter = new ProductAdapter(order.products);
        holder.lv_products.setAdapter(productAdapter);

        // Attachments show only in group 4; clearing the grid first stops a recycled row from
        // keeping the photos of its previous order.
        if(orderStatusGroup == 4) {
            holder.ll_attachment.setVisibility(View.VISIBLE);
            holder.gv_attachments.getPhotos().clear();
            holder.gv_attachments.addPhotos(order.attachments);
        } else {
            holder.ll_attachment.setVisibility(View.GONE);
        }

        String priceText = context.getString(R.string.total_price_including_freight_colon);
        String price;
        // Delivery mode 1 parses totalPrice and freight as doubles and formats them to two
        // decimals, so "12.5" becomes "12.50"; a null or non-numeric string throws
        // NumberFormatException out of getView. Other modes print totalPrice as given and show the
        // pick-up text in place of the freight.
        if(order.deliveryMode == 1) {
            price = String.format(Locale.getDefault(), "%s%s %s", priceText, order.currency,
                    mDecimalFormat.format(Double.parseDouble(order.totalPrice)));
            holder.tv_freight.setText(context.getString(R.string.include_freight, order.currency,
                    mDecimalFormat.format(Double.parseDouble(order.freight))));
        } else {
            price = String.format(Locale.getDefault(), "%s%s %s", priceText, order.currency,
                    order.totalPrice);
            holder.tv_freight.setText(R.string.pick_up_in_store);
        }
        // The label part, as long as priceText, is dark gray and the rest uses head_bg_color. For
        // example, label "Total: " (7 chars), currency "$" and 12.50 give "Total: $ 12.50",
        // colored 0..7 and 7..14.
        SpannableString spannableString = new SpannableString(price);
        spannableString.setSpan(new ForegroundColorSpan(0xFF333333), 0, priceText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.head_bg_color)), priceText.length(), price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.tv_order_price.setText(spannableString);

        holder.lv_products.setFooterDividersEnabled(true);
        // Tapping any product opens the order detail rather than a product page. The listener is
        // replaced on every bind, so it always carries the order currently shown.
        holder.lv_products.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                parent.getContext().startActivity(new Intent(parent.getContext(), OrderDetailActivity.class)
                        .putExtra("order_id", order.id));
            }
        });

        // All three buttons are hidden before the switch so buttons from a recycled row's previous
        // order don't remain. INVISIBLE rather than GONE keeps their space reserved whenever the
        // action bar is shown.
        holder.btn_order_action_primary.setVisibility(View.INVISIBLE);
        holder.btn_order_action_secondary.setVisibility(View.INVISIBLE);
        holder.btn_order_action_tertiary.setVisibility(View.INVISIBLE);

        // Tapping the header opens the hall detail for order.hallId.
        holder.ll_order_item_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.getContext().startActivity(new Intent(v.getContext(), HallDetailActivity.class)
                        .putExtra("hall_id", order.hallId));
            }
        });
        // Each case shows zero to three buttons, filling primary first. For example, status 61
        // gives group 6 and a single delete button, and status 25 in group 2 gets none. Groups
        // outside 1 to 6 show no buttons.
        switch (orderStatusGroup) {
            case 1:
                if (order.orderType == 2) {
                    showRemindTheSeller(holder.btn_order_action_primary, order);
                    showCancelTheOrder(holder.btn_order_action_secondary, order);
                }
                break;
            case 2:
                // Within group 2, payType 1 shows voucher buttons only for the two voucher
                // statuses and nothing for any other status; other pay types get pay and cancel.
                if(order.orderStatus != 25) {
                    if (order.payType == 1) {
                        if(order.orderStatus == OrderStatus.TO_UPLOAD_PAYMENT_VOUCHER) {
                            showUploadPaymentVoucher(holder.btn_order_action_primary, order);
                            showOtherPayMethod(holder.btn_order_action_secondary, order);
                            showCancelTheOrder(holder.btn_order_action_tertiary, order);
                        } else if(order.orderStatus == OrderStatus.TO_CHECK_PAYMENT_VOUCHER) {
                            showReUploadPaymentVoucher(holder.btn_order_action_primary, order);
                            showViewPaymentVoucher(holder.btn_order_action_secondary, order);
                            showOtherPayMethod(holder.btn_order_action_tertiary, order);
                        }
                    } else {
                        showPayTheOrder(holder.btn_order_action_primary, order);
                        showCancelTheOrder(holder.btn_order_action_secondary, order);
                    }
                }
                break;
            // Groups 3 and 4 show their single button only for delivery mode 1; other modes leave
            // the row without actions.
            case 3:
                if (order.deliveryMode == 1) {
                    showUrgeDelivery(holder.btn_order_action_primary, order);
                }
                break;
            case 4:
                if (order.deliveryMode == 1) {
                    showConfirmReceipt(holder.btn_order_action_primary, order);
                }
                break;
            case 5:
                // Group 5 always shows one button: post evaluation while the status is
                // TO_BE_EVALUATED, otherwise view evaluation.
                if (order.orderStatus == OrderStatus.TO_BE_EVALUATED) {
                    showReviewTheOrder(holder.btn_order_action_primary, order);
                } else {
                    showReviews(holder.btn_order_action_primary, order);
                }
                break;
            case 6:
                showDeleteTheOrder(holder.btn_order_action_primary, order);
                break;
            default:
                break;
        }
        // The whole action bar is removed when the switch made no button visible, so rows without
        // actions reserve no space for it.
        holder.ll_order_action.setVisibility(holder.btn_order_action_primary.getVisibility() != View.VISIBLE
                && holder.btn_order_action_secondary.getVisibility() != View.VISIBLE
                && holder.btn_order_action_tertiary.getVisibility() != View.VISIBLE ? View.GONE : View.VISIBLE);
        return convertView;
    }

    /**
     * Joins the two texts, then colors the left part from 0 to its length and the right part from
     * the first index of rightText to the end. For example, "No.: " + "A1" is colored 0..5 and
     * 5..7.
     */
    private SpannableString getSpan(String leftText, String rightText, int leftColor, int rightColor) {
        String resultText = leftText + rightText;
        SpannableString spannableString = new SpannableString(resultText);
        spannableString.setSpan(new ForegroundColorSpan(leftColor), 0,
                leftText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(rightColor), resultText.indexOf(rightText),
                resultText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Every show* helper follows the same pattern: it makes the given button visible, sets the
     * label and replaces the click listener with one bound to this order. This one starts
     * payTheOrder.
     */
    private void showPayTheOrder(Button button, final Order order) {
        button.setVisibility(View.VISIBLE);
        button.setText(R.string.pay);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payTheOrder(v.getContext(), order);
            }
        });
    }

    /**
     * Cancellation itself happens in OrderCancelActivity; the adapter only passes the order id.
     */
    private void showCancelTheOrder(Button button, final Order order) {
        button.setVisibility(View.VISIBLE);
        button.setText(R.string.cancel_the_order);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.getContext().startActivity(new Intent(v.getContext(), OrderCancelActivity.class)
                        .putExtra("order_id", order.id));
            }
        });
    }

    /**
     * Sends push message type 0 to order.userId, tagged with this order's id.
     */
    private void showRemindTheSeller(Button button, final Order order) {
        button.setVisibility(View.VISIBLE);
        button.setText(R.string.remind_the_seller);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendPushMessage(v.getContext(), String.valueOf(order.userId), 0, order.id);
            }
        });
    }

    /**
     * The order is stored in mCurrentOrder before the gallery starts, because onActivityResult
     * receives only the request code and has to find the order there. The gallery is asked for one
     * image and is started from the fragment with request code 1000.
     */
    private void showUploadPaymentVoucher(Button button, final Order order) {
        button.setVisibility(View.VISIBLE);
        button.setText(R.string.upload_payment_voucher);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCurrentOrder = order;
                Intent intentFromGallery = new Intent(v.getContext(), GalleryMoreActivity.class);
                intentFromGallery.putExtra("OVERVIEWACTIVITY_KEY_IMAGE_COUNT", 1);
                intentFromGallery.putExtra("flag", "returnpath");
                mOrdersFragment.startActivityForResult(intentFromGallery, 1000);
            }
        });
    }

    /**
     * Same request as the first upload, so onActivityResult handles both alike and calls
     * savePayVoucher again for mCurrentOrder.
     */
    private void showReUploadPaymentVoucher(Button button, final Order order) {
        button.setVisibility(View.VISIBLE);
        button.setText(R.string.re_upload);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCurrentOrder = order;
                Intent intentFromGallery = new Intent(v.getContext(), GalleryMoreActivity.class);
                intentFromGallery.putExtra("OVERVIEWACTIVITY_KEY_IMAGE_COUNT", 1);
                intentFromGallery.putExtra("flag", "returnpath");
                mOrdersFragment.startActivityForResult(intentFromGallery, 1000);
            }
        });
    }

    /**
     * Opens an image viewer on order.paymentVoucher, passing the tapped view. The context is cast
     * to Activity, so a context of another kind throws ClassCastException on click.
     */
    private void showViewPaymentVoucher(Button button, final Order order) {
        button.setVisibility(View.VISIBLE);
        button.setText(R.string.check_payment_voucher);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GalritraCenter.getInstance().helper.toBrowseSmoothImageActivity((Activity) v.getContext(), order.paymentVoucher, v);
            }
        });
    }

    /**
     * Opens the pay-mode screen with the transfer mode hidden; the id is wrapped in an ArrayList
     * because putStringArrayListExtra accepts only ArrayList.
     */
    private void showOtherPayMethod(Button button, final Order order) {
        button.setVisibility(View.VISIBLE);
        button.setText(R.string.other_payment_mode);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.getContext().startActivity(new Intent(v.getContext(), PayModeNewActivity.class)
                        .putExtra("hide_transfer_payment_mode", true)
                        .putStringArrayListExtra("order_ids", new ArrayList<>(Collections.singletonList(order.id))));
            }
        });
    }

    /**
     * The confirmation dialog and the request live in confirmReceipt.
     */
    private void showConfirmReceipt(Button button, final Order order) {
        button.setVisibility(View.VISIBLE);
        button.setText(R.string.confirm_receipt);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmReceipt(order.id, v.getContext());
            }
        });
    }

    /**
     * Same path as remind-the-seller, but with message type 5.
     */
    private void showUrgeDelivery(Button button, final Order order) {
        button.setVisibility(View.VISIBLE);
        button.setText(R.string.urge_delivery);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendPushMessage(v.getContext(), String.valueOf(order.userId), 5, order.id);
            }
        });
    }

    /**
     * Both the view and post evaluation screens are keyed by orderNumber, not by the order id.
     */
    private void showReviews(Button button, final Order order) {
        button.setVisibility(View.VISIBLE);
        button.setText(R.string.view_evaluation);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.getContext().startActivity(new Intent(v.getContext(), OrderEvaluationCheckActivity.class)
                        .putExtra("orderno", order.orderNumber));
            }
        });
    }

    private void showReviewTheOrder(Button button, final Order order) {
        button.setVisibility(View.VISIBLE);
        button.setText(R.string.post_evaluation);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.getContext().startActivity(new Intent(v.getContext(), OrderEvaluationActivity.class)
                        .putExtra("orderno", order.orderNumber));
            }
        });
    }

    /**
     * deleteOrder asks for confirmation before anything is sent.
     */
    private void showDeleteTheOrder(Button button, final Order order) {
        button.setVisibility(View.VISIBLE);
        button.setText(R.string.delete);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteOrder(order.id, v.getContext());
            }
        });
    }

    /**
     * Acts only on request code 1000 with RESULT_OK; other results are ignored. Null data or an
     * empty "pathlist" throws before any request is made.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data, final Context context) {
        if (requestCode == 1000) {
            if (resultCode == Activity.RESULT_OK) {
                final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/*");
                ArrayList<String> picturePathList = data.getStringArrayListExtra("pathlist");
                // Only the first picked path is uploaded, matching the one-image limit set when
                // the gallery was started.
                RequestBody imageBody = RequestBody.create(MEDIA_TYPE_PNG, new File(picturePathList.get(0)));
                // Upload and save run as one chain on the io scheduler. flatMap takes the url of
                // the first upload result and saves it for mCurrentOrder.id, reading that field
                // when flatMap runs.
                RestAPI.getInstance().uploadFileService().uploadImage(imageBody)
                        .flatMap(new Func1<ResponseData<List<UploadResult>>, Observable<ResponseData<Object>>>() {
                            @Override
                            public Observable<ResponseData<Object>> call(ResponseData<List<UploadResult>> listResponseData) {
                                return RestAPI.getInstance().galriTraService().savePayVoucher(GalriTraCommon.getUserId(context), mCurrentOrder.id,
                                        listResponseData.data.get(0).url);
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<ResponseData<Object>>() {
                                       @Override
                                       public void call(ResponseData<Object> responseData) {

                                           // On success the chain broadcasts "orderList" on RxBus;
                                           // a nonzero code shows the server's message instead.
                                           if (responseData.state.code != 0) {
                                               StringsApp.getInstance().showToast(responseData.state.message);
                                           } else {
                                               StringsApp.getInstance().showToast(R.string.uploaded);
                                               RxBus.getDefault().send("orderList");
                                           }
                                       }
                                   }
                                , new Action1<Throwable>() {
                                    // An error ends the chain without any toast.
                                    @Override
                                    public void call(Throwable throwable) {
                                    }
                                });
            }
        }
    }

    /**
     * The dialog is shown before AlertDialogUtil fills in the text and two buttons. The confirm
     * button sends the delete request, and the cancel button only dismisses.
     */
    private void deleteOrder(final String orderId, final Context context) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.show();

        final AlertDialog finalDialog = alertDialog;
        AlertDialogUtil.setTowButAndNotitle(alertDialog, context.getString(R.string.sure_to_delete_this_order), context.getString(R.string.yes_confirm)
                , context.getString(R.string.no_cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Progress is reported as RxBus strings; both the result path and the
                        // error path send "hideProgressDialog", so the indicator is closed either
                        // way.
                        RxBus.getDefault().send("showProgressDialog");
                        RestAPI.getInstance().galriTraService().deleteOrder(GalriTraCommon.getUserId(context), orderId)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<ResponseData<Object>>() {
                                               @Override
                                               public void call(ResponseData<Object> responseData) {
                                                   if (responseData.state.code != 0) {
                                                       StringsApp.getInstance().showToast(responseData.state.message);
                                                   } else {
                                                       StringsApp.getInstance().showToast(R.string.receipt_success);
                                                       RxBus.getDefault().send("orderList");
                                                   }
                                                   RxBus.getDefault().send("hideProgressDialog");

                                               }
                                           }
                                        , new Action1<Throwable>() {
                                            @Override
                                            public void call(Throwable throwable) {
                                                RxBus.getDefault().send("hideProgressDialog");

                                            }
                                        });

                        // The dialog closes right after the request is subscribed, without waiting
                        // for the answer.
                        finalDialog.dismiss();
                    }

                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        finalDialog.dismiss();
                    }

                });
    }

    /**
     * Fetches the wallet client info, then the token, and only then shows PayFragment with this
     * order's supplier, currency, total and id. A null oMoneyId sends the user to
     * WalletOpenProtocolActivity instead, and a nonzero code shows the server's message.
     */
    private void payTheOrder(final Context context, final Order order) {
        RxBus.getDefault().send("showProgressDialog");
        GalritraCenter.getInstance().helper.getOMoneyClientInfoOb(GalriTraCommon.getUserId(context))
                .subscribe(new Action1<ResponseData<OMoneyClientInfo>>() {
                               @Override
                               public void call(ResponseData<OMoneyClientInfo> responseData) {
                                   // Progress is hidden on the first response, before the token
                                   // request, so that second request runs without the indicator.
                                   RxBus.getDefault().send("hideProgressDialog");
                                   if (responseData.state.code == 0) {
                                       if (responseData.data.oMoneyId == null) {
                                           context.startActivity(new Intent(context, WalletOpenProtocolActivity.class));
                                       } else {
                                           GalritraCenter.getInstance().helper.saveOMoneyClientInfo(responseData.data, GalriTraCommon.getUserId(context));
                                           // A failed token request shows its message. The pay
                                           // sheet opens only after the client info and the token
                                           // have both been saved.
                                           GalritraCenter.getInstance().helper.getOMoneyTokenOb(GalriTraCommon.getUserId(context)).subscribe(new Action1<OMoneyTokenInfo>() {
                                               @Override
                                               public void call(OMoneyTokenInfo oMoneyTokenInfo) {
                                                   GalritraCenter.getInstance().helper.saveOMoneyToken(oMoneyTokenInfo, GalriTraCommon.getUserId(context));
                                                   // The pay sheet attaches to the fragment's child
                                                   // fragment manager. On success it shows a toast and
                                                   // broadcasts "orderList"; a failure does nothing
                                                   // here.
                                                   PayFragment.newInstance(1, String.valueOf(order.supplierId), null, order.currency
                                                                   , String.valueOf(order.totalPrice), order.id, null, null
                                                           )
                                                           .setListener(new PayFragment.PayListener() {
                                                               @Override
                                                               public void onPaySuccess() {
                                                                   StringsApp.getInstance().showToast(R.string.success);
                                                                   RxBus.getDefault().send("orderList");
                                                               }

                                                               @Override
                                                               public void onPayFailed() {

                                                               }
                                                           })
                                                           .show(mOrdersFragment.getChildFragmentManager(), "PayFragment");
                                               }
                                           }, new Action1<Throwable>() {
                                               @Override
                                               public void call(Throwable throwable) {
                                                   StringsApp.getInstance().showToast(throwable.getMessage());
                                               }
                                           });
                                       }
                                   } else {
                                       StringsApp.getInstance().showToast(responseData.state.message);
                                   }
                               }
                           }

                        , new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                RxBus.getDefault().send("hideProgressDialog");

                            }

                        });
    }

    /**
     * 确认收货
     */
    private void confirmReceipt(String orderId, final Context context) {
        // Same dialog flow as deleteOrder, but a successful result opens the reward alert with the
        // returned integer and then requests a list reload. A null data field would throw from
        // intValue.
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.show();
        AlertDialogUtil.setTowButAndNotitle(alertDialog,
                context.getString(R.string.acknowledge_receipt_of_the_goods),
                context.getString(R.string.yes_confirm),
                context.getString(R.string.no_cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RxBus.getDefault().send("showProgressDialog");
                        RestAPI.getInstance().galriTraService().confirmReceipt(GalriTraCommon.getUserId(context), orderId)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<ResponseData<Integer>>() {
                                               @Override
                                               public void call(ResponseData<Integer> responseData) {

                                                   if (responseData.state.code != 0) {
                                                       StringsApp.getInstance().showToast(responseData.state.message);
                                                   } else {
                                                       showsRewardAlert(context, responseData.data.intValue());

                                                       RxBus.getDefault().send("orderList");
                                                   }
                                                   RxBus.getDefault().send("hideProgressDialog");
                                               }
                                           }
                                        , new Action1<Throwable>() {
                                            @Override
                                            public void call(Throwable throwable) {
                                                RxBus.getDefault().send("hideProgressDialog");
                                            }
                                        });
                        // The dialog closes as soon as the request is subscribed.
                        alertDialog.dismiss();
                    }

                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
    }

    /**
     * 发送推送消息
     *
     * @param messageType 推送消息类型
     */
    private void sendPushMessage(Context context, String receiver_id, int messageType, String orderId) {
        // Shared by remind-the-seller (type 0) and urge-delivery (type 5). Both show the same
        // reminder_sent toast on success, and progress is hidden on both the result and the error
        // path.
        RxBus.getDefault().send("showProgressDialog");
        RestAPI.getInstance().galriTraService().sendPushMessage(GalriTraCommon.getUserId(context), receiver_id, messageType, orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseData<Object>>() {
                               @Override
                               public void call(ResponseData<Object> responseData) {

                                   if (responseData.state.code != 0) {
                                       StringsApp.getInstance().showToast(responseData.state.message);
                                   } else {
                                       StringsApp.getInstance().showToast(R.string.reminder_sent);

                                   }
                                   RxBus.getDefault().send("hideProgressDialog");
                               }
                           }
                        , new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                RxBus.getDefault().send("hideProgressDialog");

                            }
                        });
    }

    //银丝奖励提示
    private void showsRewardAlert(Context context, int point) {
        // The dialog text joins silk_power_ with the word_color format string applied to a fixed
        // "+50" piece, and ends with an HTML line break.
        SilkDialog.showAddSilkDialog(context, context.getString(R.string.silk_power_) + String.format(context.getString(R.string.word_color), "&#160" + "+50") + " <br/>");
    }

    /**
     * Views of one row, looked up once at inflation and kept in the row's tag so rebinding skips
     * findViewById.
     */
    private static class ViewHolder {

        LinearLayout ll_order_item_head;
        TextView tv_order_no;
        TextView tv_order_item_head;
        TextView tv_order_time;
        TextView tv_order_status;
        MyListView lv_products;
        LinearLayout ll_attachment;
        AddPhotoView gv_attachments;
        TextView tv_order_price;
        TextView tv_freight;
        LinearLayout ll_order_action;
        Button btn_order_action_primary;
        Button btn_order_action_secondary;
        Button btn_order_action_tertiary;
    }
}
