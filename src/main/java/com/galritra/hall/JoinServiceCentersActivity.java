/*
 * Lets the user pick a join service center from a list fetched from the server, storing the choice
 * in the "http_cache" shared store under a per-user key ending in "_home_info_hall_id". initData
 * reads the current id, initVoid builds a list with thin dividers and requests the centers,
 * marking the one whose id matches. Tapping a row writes its id back under the same key and closes
 * the screen, and onDestroy cancels the request if it is still running.
 */
package com.galritra.hall;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.StringsApp;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;
import com.galritra.adapter.baserecycler.BaseQuickAdapter;
import com.galritra.adapter.baserecycler.BaseViewHolder;
import com.galritra.app.GalritraCenter;
import com.galritra.entity.hall.JoinServiceCenter;
import com.galritra.entity.home.ResponseData;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.RestAPI;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class JoinServiceCentersActivity extends GalritraBaseSwipeActivity {

    private RecyclerView rv_service_centers;

    private Long mHallID;

    @Override
    protected int mainLayout() {
        return R.layout.activity_join_service_centers;
    }

    @Override
    protected void initData() {
        // The key is the user id followed by "_home_info_hall_id", the same key the adapter writes
        // on selection.
        String id = center.sharedHelper.getString("http_cache", GalriTraCommon.getUserId(this) + "_home_info_hall_id");
        // An empty value means nothing is chosen yet and becomes 0; a stored value that is not a
        // number makes parseLong throw NumberFormatException.
        mHallID = TextUtils.isEmpty(id) ? 0L : Long.parseLong(id);
    }

    @Override
    protected void initView() {
        rv_service_centers = (RecyclerView) findViewById(R.id.rv_service_centers);
    }

    private Subscription mSubscription;
    private JoinServiceCenterAdapter mAdapter;

    @Override
    protected void initVoid() {
        setNavigationTitle(R.string.select_join_service_center);
        setNavRightBtnVisibility(View.VISIBLE);
        rv_service_centers.setLayoutManager(new LinearLayoutManager(this));
        rv_service_centers.addItemDecoration(new android.support.v7.widget.RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Reserves 1px below each row; onDraw paints that strip.
                outRect.set(0, 0, 0, 1);
            }

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                // Dividers are clamped to the padded area between top and bottom.
                final int top = parent.getPaddingTop();
                final int bottom = parent.getHeight() - parent.getPaddingBottom();

                final int mDividerHeight = 1;
                final int childCount = parent.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    final View child = parent.getChildAt(i);
                    final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                    final int leftM = child.getLeft() - params.leftMargin;
                    final int rightM = child.getRight() + params.rightMargin;
                    // Each divider spans the child's width plus its side margins and starts just
                    // below its bottom margin: for example a child bottom of 120, margin 0 and
                    // bottom limit 500 give a strip from 120 to 121.
                    final int topM = Math.max(top, child.getBottom() + params.bottomMargin);
                    final int bottomM = Math.min(bottom, topM + mDividerHeight);
                    // save and restore keep each clip from narrowing the drawing of the next
                    // child's divider.
                    c.save();
                    c.clipRect(leftM, topM, rightM, bottomM);
                    c.drawColor(ContextCompat.getColor(parent.getContext(), R.color.list_divider_color_gray));
                    c.restore();
                }
            }
        });
        mSubscription = RestAPI.getInstance().galriTraService()
                .getJoinServiceCenters()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseData<List<JoinServiceCenter>>>() {
                    @Override
                    public void call(ResponseData<List<JoinServiceCenter>> listResponseData) {
                        JoinServiceCenter checked = null;
                        for (JoinServiceCenter serviceCenter : listResponseData.data) {
                            // equals compares the ids by value rather than by boxed identity; the
                            // first match wins, and with no match nothing is shown as checked.
                            if (serviceCenter.id.equals(mHallID)) {
                                checked = serviceCenter;
                                break;
                            }
                        }
                        // The adapter is created only once data arrives, so until then the list
                        // has no adapter.
                        mAdapter = new JoinServiceCenterAdapter(listResponseData.data, checked, JoinServiceCentersActivity.this);
                        rv_service_centers.setAdapter(mAdapter);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        StringsApp.getInstance().showToast(throwable.getMessage());
                    }
                });
    }

    @Override
    protected void onDestroy() {
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    private static class JoinServiceCenterAdapter extends BaseQuickAdapter<JoinServiceCenter> {

        /**
         * Compared by reference in convert, so it must be an element of this adapter's own list,
         * which the activity's search ensures.
         */
        private JoinServiceCenter mChecked;
        private JoinServiceCentersActivity mActivity;

        private JoinServiceCenterAdapter(List<JoinServiceCenter> data, JoinServiceCenter checked, JoinServiceCentersActivity activity) {
            super(R.layout.join_service_center_item, data);
            mChecked = checked;
            mActivity = activity;
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, final JoinServiceCenter joinServiceCenter) {
            TextView tvName = baseViewHolder.getView(R.id.tv_name);
            TextView tvChecked = baseViewHolder.getView(R.id.tv_checked);
            tvName.setText(joinServiceCenter.name);
            String countryName = GalritraCenter.getInstance().helper.getCountryName(joinServiceCenter.countryCode);
            // When the code maps to "OTHERS", the center's own countryName, if present, is used
            // for the flag lookup instead.
            if (TextUtils.equals(countryName, "OTHERS")) {
                if (!TextUtils.isEmpty(joinServiceCenter.countryName)) {
                    countryName = joinServiceCenter.countryName;
                }
            }
            tvName.setCompoundDrawablesWithIntrinsicBounds(GalritraCenter.getInstance().helper.getImage(countryName), 0, 0, 0);
            if (mChecked == joinServiceCenter) {
                tvChecked.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the mark's space, so names line up on every
                // row.
                tvChecked.setVisibility(View.INVISIBLE);
            }
            baseViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Records the chosen id under the same per-user key initData reads, then
                    // closes the screen.
                    mChecked = joinServiceCenter;
                    mActivity.center.sharedHelper
                            .putString("http_cache", GalriTraCommon.getUserId(mActivity) + "_home_info_hall_id", String.valueOf(mChecked.id));
                    ((JoinServiceCentersActivity) v.getContext()).finish();
                }
            });
        }
    }
}
