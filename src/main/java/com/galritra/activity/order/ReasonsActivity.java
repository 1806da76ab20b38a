/*
 * Shows reasons fetched from the order service for the group key passed in the launching intent,
 * and hands the tapped one back to the caller. onCreate picks the title from the group key and
 * starts the request. When the reply arrives, its list is wrapped in CancellationReasonAdapter and
 * set on the list view that initView looked up. Tapping a row puts that Reason in a result intent
 * under "reason" with RESULT_OK and finishes, so the screen is meant to be started for a result.
 * The request is kept in mSubscription so that onDestroy can cancel it.
 */
package com.galritra.activity.order;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;
import com.galritra.entity.home.ResponseData;
import com.galritra.net.RestAPI;
import com.galritra.order.Reason;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 取消原因
 */
public class ReasonsActivity extends GalritraBaseSwipeActivity {
    /**
     * Assigned in initView and read by both initVoid and the load callback, so initView has to run
     * before either of them.
     */
    private ListView lv_reasons;

    /**
     * Held so that onDestroy can unsubscribe, which stops the callbacks from touching views after
     * the activity is gone.
     */
    private Subscription mSubscription;

    @Override
    protected int mainLayout() {
        return R.layout.activity_reasons;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same key chooses the title and tells the server which group of reasons to return; a
        // missing extra gives null, which falls to the cancellation title.
        String groupKey = getIntent().getStringExtra("group_key");
        if ("ReturnMoney".equals(groupKey)) {
            setNavigationTitle(R.string.reason_for_refund);
        } else {
            setNavigationTitle(R.string.order_cancellation_reasons);
        }

        // Both the success and the error callback hide this dialog, so it does not stay up when
        // the request fails.
        showProgressDialog(getString(R.string.footer_loading_text));
        // The request runs on the io scheduler and is observed on the main thread, because the
        // callbacks set an adapter and dismiss a dialog.
        mSubscription = RestAPI.getInstance().orderService().getReasons(groupKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseData<List<Reason>>>() {
                    @Override
                    public void call(ResponseData<List<Reason>> listResponseData) {
                        // A null data list is accepted here, because the adapter's getCount
                        // reports zero rows for it.
                        lv_reasons.setAdapter(new CancellationReasonAdapter(listResponseData.data));
                        hideProgressDialog();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A failure only dismisses the dialog; the list stays empty and no message
                        // is shown.
                        hideProgressDialog();
                    }
                });
    }

    @Override
    protected void initView() {
        lv_reasons = (ListView) findViewById(R.id.lv_reasons);
    }

    @Override
    protected void initVoid() {
        lv_reasons.setDivider(new ColorDrawable(ResourcesCompat.getColor(getResources(), R.color.list_divider_color_gray, getTheme())));
        // setDividerHeight takes pixels, so the divider is one physical pixel on every screen
        // density.
        lv_reasons.setDividerHeight(1);
        lv_reasons.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // getItemAtPosition goes through the adapter's getItem, so the extra is the Reason
                // object itself; callers read it back under the key "reason".
                intent.putExtra("reason", (Reason) parent.getItemAtPosition(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Draws each Reason as one TextView showing its text field. It keeps the list it is given by
     * reference.
     */
    private static class CancellationReasonAdapter extends BaseAdapter {

        private List<Reason> mReasons;

        public CancellationReasonAdapter(List<Reason> reasons) {
            mReasons = reasons;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so a reply without data leaves a blank list instead of
            // failing at this point.
            return mReasons == null ? 0 : mReasons.size();
        }

        @Override
        public Object getItem(int position) {
            return mReasons.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are simply positions; the click handler works from position, not from this
            // id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are built in code with no layout file. A recycled convertView is already a
            // styled TextView, so only its text is reset below.
            if (convertView == null) {
                convertView = new TextView(parent.getContext());
                ((TextView) convertView).setTextColor(ResourcesCompat.getColor(parent.getResources(), R.color.text_color_dark_gray, parent.getContext().getTheme()));
                ((TextView) convertView).setTextSize(16);
                // The 16 dp and 8 dp paddings are converted to pixels for the screen density and
                // then truncated; at density 2.0 they become 32 px and 16 px.
                int horizontalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, parent.getResources().getDisplayMetrics());
                int verticalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, parent.getResources().getDisplayMetrics());
                convertView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
            }
            TextView textView = (TextView) convertView;
            textView.setText(((Reason) getItem(position)).text);
            return convertView;
        }
    }

    @Override
    protected void onDestroy() {
        // mSubscription stays null only if onCreate never reached the request.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        super.onDestroy();
    }
}
