/*
 * Lets the user pick FBO service entries from a list loaded from the server and hands the picks
 * back to the caller. initVoid sets up the list with a one-pixel gray divider under each row,
 * requests the entries on an IO thread and, on the main thread, builds the adapter from them. The
 * adapter keeps checked entries in its own list, toggled by row taps. The nav right button copies
 * that list into the launching intent under "fbo_service_info", sets RESULT_OK and finishes; if
 * the list never loaded it finishes without setting a result.
 */
package com.galritra.hall;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.StringsApp;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;
import com.galritra.adapter.baserecycler.BaseQuickAdapter;
import com.galritra.adapter.baserecycler.BaseViewHolder;
import com.galritra.entity.fbo.FBOServiceInfo;
import com.galritra.entity.home.ResponseData;
import com.galritra.net.RestAPI;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/************************************************************
 *Description: 选择FBO服务信息
 *************************************************************
 */
public class FBOServiceInfoActivity extends GalritraBaseSwipeActivity
{
    private RecyclerView rv_fbo_service_info;

    private Subscription mSubscription;
    /**
     * Null until the entries arrive; onNavRightBtnClick checks it.
     */
    private FBOServiceInfoAdapter mAdapter;

    @Override
    protected int mainLayout()
    {
        return R.layout.activity_fbo_service_info;
    }

    @Override
    protected void initView()
    {
        rv_fbo_service_info = (RecyclerView) findViewById(R.id.rv_fbo_service_info);
    }

    @Override
    protected void initVoid()
    {
        setNavigationTitle(R.string.select_service_info);
        // The right nav button reads "complete"; its tap is handled by onNavRightBtnClick.
        setNavRightBtnVisibility(View.VISIBLE);
        setNavRightBtnText(R.string.complete);

        rv_fbo_service_info.setLayoutManager(new LinearLayoutManager(this));
        rv_fbo_service_info.addItemDecoration(new RecyclerView.ItemDecoration()
        {

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                       RecyclerView.State state)
            {
                // Reserves a 1 px gap below every row; onDraw paints the divider into that gap.
                outRect.set(0, 0, 0, 1);
            }

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state)
            {
                int childCount = parent.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View child = parent.getChildAt(i);

                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                            .getLayoutParams();

                    // Left and right extend past the child's margins so the line spans the row's
                    // full margin box.
                    int left = child.getLeft() - params.leftMargin;
                    int right = child.getRight() + params.rightMargin;
                    // The line starts just below the child's bottom margin and is 1 px tall,
                    // clamped inside the parent's padding; e.g. child bottom 100, no margins,
                    // parent height 500 with no padding gives top 100 and bottom 101.
                    int top = Math.max(parent.getPaddingTop(), child.getBottom() + params.bottomMargin);
                    int bottom = Math.min(parent.getHeight() - parent.getPaddingBottom(), top + 1);

                    // Saving and restoring keeps the clip from limiting later drawing on the same
                    // canvas.
                    c.save();
                    c.clipRect(left, top, right, bottom);
                    c.drawColor(ContextCompat.getColor(parent.getContext(), R.color.list_divider_color_gray));
                    c.restore();
                }
            }
        });

        mSubscription = RestAPI.getInstance().galriTraService().getFBOServiceInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseData<List<FBOServiceInfo>>>()
                {
                    @Override
                    public void call(ResponseData<List<FBOServiceInfo>> listResponseData)
                    {
                        // A new adapter starts with an empty checked list, so each reply resets
                        // the selection.
                        mAdapter = new FBOServiceInfoAdapter(listResponseData.data);
                        rv_fbo_service_info.setAdapter(mAdapter);
                    }
                }, new Action1<Throwable>()
                {
                    @Override
                    public void call(Throwable throwable)
                    {
                        // Failures show the throwable's message as a toast and leave the list
                        // empty.
                        StringsApp.getInstance().showToast(throwable.getMessage());
                    }
                });

    }

    @Override
    protected void onNavRightBtnClick()
    {
        if (mAdapter != null) {
            // mChecked is never reassigned, so once the list has loaded this passes even with
            // nothing checked, returning RESULT_OK with an empty list.
            if (mAdapter.getCheckedCenter() != null) {
                Intent intent = getIntent();
                // A copy is sent because getCheckedCenter returns the adapter's live list.
                intent.putExtra("fbo_service_info", new ArrayList<>(mAdapter.getCheckedCenter()));
                setResult(Activity.RESULT_OK, intent);
            }
        }

        // Runs in every case; if no result was set the caller gets the activity's default canceled
        // result.
        finish();
    }

    @Override
    protected void onDestroy()
    {
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    private static class FBOServiceInfoAdapter extends BaseQuickAdapter<FBOServiceInfo>
    {
        /**
         * Holds the checked entries in tap order; contains and remove match entries through
         * FBOServiceInfo's equals.
         */
        private List<FBOServiceInfo> mChecked = new ArrayList<>();

        private FBOServiceInfoAdapter(List<FBOServiceInfo> data)
        {
            super(R.layout.join_service_center_item, data);
        }

        @Override
        protected void convert(BaseViewHolder holder, final FBOServiceInfo item)
        {
            TextView tv_name = holder.getView(R.id.tv_name);
            final TextView tv_checked = holder.getView(R.id.tv_checked);
            tv_name.setText(item.name);
            // The icon is set on every bind because row views are reused for other items.
            if (mChecked.contains(item)) {
                tv_checked.setBackgroundResource(R.drawable.icon_selected_2);
            } else {
                tv_checked.setBackgroundResource(R.drawable.icon_selected_not_2);
            }
            // The listener captures this row's item, toggles its membership, then rebinds all rows
            // so each icon matches mChecked.
            holder.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (mChecked.contains(item)) {
                        mChecked.remove(item);
                    } else {
                        mChecked.add(item);
                    }
                    notifyDataSetChanged();
                }
            });
        }

        private List<FBOServiceInfo> getCheckedCenter()
        {
            return mChecked;
        }
    }
}
