/*
 * Lists the user's saved bank cards in a swipe-menu list and reloads them from the pay service on
 * every onResume, so cards added in other screens show up on return. Each row shows the card's
 * creation date and the last four characters of its account number. Swiping shows a delete item;
 * after confirmation it calls deletecard and, on success, reloads the list. A footer row starts
 * the add-card flow. Both requests go into compositeSubscription and show a progress dialog that
 * is hidden on result or on error.
 */
package com.galritra.activity.mine.wallet;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galritra.OChatBaseActivity;
import com.galritra.R;
import com.galritra.activity.baseactivity.GalritraBaseActivity;
import com.galritra.adapter.baserecycler.BaseViewHolder;
import com.galritra.entity.home.ResponseData;
import com.galritra.entity.mine.wallet.BankCard;
import com.galritra.net.RestAPI;
import com.galritra.util.AlertDialogUtil;
import com.galritra.view.swiperecyclerview.Closeable;
import com.galritra.view.swiperecyclerview.OnSwipeMenuItemClickListener;
import com.galritra.view.swiperecyclerview.SwipeMenu;
import com.galritra.view.swiperecyclerview.SwipeMenuAdapter;
import com.galritra.view.swiperecyclerview.SwipeMenuCreator;
import com.galritra.view.swiperecyclerview.SwipeMenuItem;
import com.galritra.view.swiperecyclerview.SwipeMenuRecyclerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class BankCardListActivity extends GalritraBaseActivity {
    private SwipeMenuRecyclerView pull_list;
    private SwipeMenuAdapter<BankCard> adapter;
    /**
     * Parses server timestamps of the form yyyy-MM-ddTHH:mm:ssZ; the quoted 'Z' is matched as
     * literal text, so the time is read in the device's default time zone.
     */
    private SimpleDateFormat timegetFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
    /**
     * Display format for the creation date: four-digit year, month and day separated by slashes.
     */
    private SimpleDateFormat timeshowFormat = new SimpleDateFormat("yyyy/MM/dd");
    @Override
    protected void initView() {
        pull_list = (SwipeMenuRecyclerView) getView(R.id.pull_list);
    }

    @Override
    protected void initVoid() {
        super.initVoid();
        setNavigationTitle(R.string.cards);
        pull_list.setItemAnimator(new DefaultItemAnimator());
        pull_list.setLayoutManager(new LinearLayoutManager(this));
        pull_list.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Puts 15dp, converted to pixels, of space above each item view.
                outRect.set(0, OChatBaseActivity.dipToPx(mActivity, 15f), 0, 0);
            }
        });
        // Starts with no data; the first getBankCardList call, from onResume, fills it through
        // setNewData.
        adapter = new SwipeMenuAdapter<BankCard>(R.layout.layout_bank_card_item, null) {
            @Override
            protected void convert(BaseViewHolder helper, BankCard item) {
                super.convert(helper, item);
                // The date is parsed before either setText runs, so a create_time that fails to
                // parse skips the last-four text as well and only prints the stack trace.
                try {
                    // Numbers shorter than four characters are shown whole; otherwise only the
                    // last four show, so "6222021234567890" displays "7890".
                    helper.setText(R.id.bank_card_time, timeshowFormat.format(timegetFormat.parse(item.create_time)))
                            .setText(R.id.end_no_txt, item.card_account_no.length() < 4 ? item.card_account_no : item.card_account_no.substring(item.card_account_no.length() - 4, item.card_account_no.length()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        };
        View footerView = LayoutInflater.from(this).inflate(R.layout.layout_bank_card_add_item, pull_list, false);
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The add flow opens WalletRepetPassActivity with "type" set to 1, not the card
                // form directly.
                startActivity(new Intent(BankCardListActivity.this, WalletRepetPassActivity.class).putExtra("type", 1));
            }
        });
        adapter.addFooterView(footerView);
        pull_list.setAdapter(adapter);
        pull_list.setSwipeMenuCreator(swipeMenuCreator);
        pull_list.setSwipeMenuItemClickListener(menuItemClickListener);
    }

    /**
     * The dialog is shown before AlertDialogUtil fills in its text and buttons. Cancel only
     * dismisses; the confirm button deletes the card at the given adapter position, using its id
     * turned into a string by concatenation.
     */
    private void showRemindDialog(final int position) {
        final AlertDialog deldialog = new AlertDialog.Builder(mActivity).create();
        deldialog.show();
        AlertDialogUtil.setTwoButNoTitleAndTextAlertForRemind(
                deldialog,
                getString(R.string.sure_to_delete_bank_card), getString(R.string.cancel), getString(R.string.yes),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deldialog.dismiss();
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteBankCardList(adapter.getData().get(position).id + "");
                        deldialog.dismiss();
                    }
                });
    }


    /**
     * Each row, whatever its view type, gets one right-side delete item that is as wide as the
     * item_height dimension and as tall as the row.
     */
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {

        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
            int width = getResources().getDimensionPixelSize(R.dimen.item_height);
            SwipeMenuItem deleteItem = new SwipeMenuItem(mActivity)
                    .setBackgroundDrawable(R.drawable.selector_red)
                    .setImage(R.drawable.ic_action_delete)
                    .setText(getString(R.string.delete_friend))
                    .setTextColor(Color.WHITE)
                    .setWidth(width)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            swipeRightMenu.addMenuItem(deleteItem);

        }
    };

    /**
     * Closes the open swipe menu before asking, so the row slides back under the dialog; direction
     * and menuPosition are not used because there is only one menu item.
     */
    private OnSwipeMenuItemClickListener menuItemClickListener = new OnSwipeMenuItemClickListener() {

        @Override
        public void onItemClick(Closeable closeable, int adapterPosition, int direction, int menuPosition) {
            closeable.smoothCloseMenu();
            showRemindDialog(adapterPosition);

        }
    };

    /**
     * Reloading here covers both the first display and returning from the add-card flow.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getBankCardList();
    }

    @Override
    protected int mainLayout() {
        return R.layout.activity_bank_card_list;
    }


    private void getBankCardList() {
        showProgressDialog("");
        compositeSubscription.add(RestAPI.getInstance().payService()
                .getBankCards(center.helper.getOMoneyClientInfo(getLoginInfo().userID).oMoneyId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseData<List<BankCard>>>() {
                    @Override
                    public void call(ResponseData<List<BankCard>> bankCardlistResponseData) {
                        hideProgressDialog();
                        // Code 0 replaces the whole list with the server's data; any other code
                        // keeps the current rows and shows the message. The progress dialog is
                        // hidden first in both cases.
                        if (bankCardlistResponseData.state.code == 0) {
                            adapter.setNewData(bankCardlistResponseData.data);
                        } else {
                            showToast(bankCardlistResponseData.state.message);
                        }

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        hideProgressDialog();
                        // A failed load only hides the dialog and logs, leaving the current rows
                        // on screen.
                        Log.e("throwable", "getBankCards=" + throwable.toString());
                    }
                }));
    }

    private void deleteBankCardList(String card_id) {
        showProgressDialog("");
        compositeSubscription.add(RestAPI.getInstance().payService()
                .deletecard(card_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseData<Object>>() {
                    @Override
                    public void call(ResponseData<Object> objectResponseData) {
                        hideProgressDialog();
                        if (objectResponseData.state.code == 0) {
                            // A successful delete reloads the full list from the server instead of
                            // removing the row locally, so the list always matches the server;
                            // this opens a fresh progress dialog.
                            getBankCardList();
                        } else {
                            showToast(objectResponseData.state.message);
                        }

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        hideProgressDialog();
                        Log.e("throwable", "deletecard=" + throwable.toString());
                    }
                }));
    }

}
