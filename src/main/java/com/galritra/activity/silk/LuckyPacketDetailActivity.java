/*
 * Shows a single lucky packet: a header with the sender's avatar, name, message, amount and coin
 * type, above a list of slices, each row with a user avatar, name, time and amount. initVoid
 * builds the list, its one-pixel dividers, the adapter and the header, then fetches the packet
 * using the "packet_id" Intent extra. The success callback stores the packet in mLuckyPacket,
 * fills the header and replaces the slice list. Rows read mLuckyPacket.coinType when they are
 * bound. This works because mData stays empty until that same callback has set the field.
 */
package com.galritra.activity.silk;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.galritra.R;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;
import com.galritra.activity.silk.entity.LuckyPacket;
import com.galritra.adapter.baserecycler.BaseQuickAdapter;
import com.galritra.adapter.baserecycler.BaseViewHolder;
import com.galritra.entity.home.ResponseData;
import com.galritra.net.RestAPI;
import com.galritra.net.netthrowable.ActionThrowable;
import com.galritra.util.ScreenUtils;
import com.galritra.util.Spans;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 拆红包页面
 */

public class LuckyPacketDetailActivity extends GalritraBaseSwipeActivity implements View.OnClickListener {
    private ImageButton btn_back;
    private RecyclerView rv_packet_slice;
    /**
     * The success callback refills mData in place and then notifies this adapter, which was built
     * over that list.
     */
    private BaseQuickAdapter<LuckyPacket.Slice> mAdapter;
    private List<LuckyPacket.Slice> mData;
    
    /**
     * Stays null until a successful response arrives; convert reads its coinType, so rows must not
     * be bound before then.
     */
    private LuckyPacket mLuckyPacket;

    /**
     * These header views belong to the inflated header layout, not the activity layout, so
     * initVoid finds them after inflating it, not initView.
     */
    private ImageView iv_packet_user_avatar;
    private TextView tv_packet_user_name;
    private TextView tv_packet_type;
    private TextView tv_packet_des;
    private TextView tv_packet_you_received_amount;
    private TextView tv_silk;
    private TextView tv_transferred_to_wallet;
    private TextView tv_packet_status_summary;
    
    @Override
    protected int mainLayout() {
        return R.layout.activity_lucky_packet_detail;
    }
    
    @Override
    protected void initView() {
        btn_back = findViewById(R.id.btn_back);
        rv_packet_slice = findViewById(R.id.rv_packet_slice);
    }
    
    @Override
    protected void initVoid() {
        btn_back.setOnClickListener(this);
        
        // Tells the RecyclerView that changes to the adapter do not change its own size, so an
        // update does not force a relayout of the view itself.
        rv_packet_slice.setHasFixedSize(true);
        rv_packet_slice.setLayoutManager(new LinearLayoutManager(this));
        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Reserves one pixel below each item, for the divider that onDraw paints there.
                outRect.set(0, 0, 0, 1);
            }
            
            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                // top and bottom mark the list's padded area; dividers are clamped to it so they
                // never paint into the padding.
                final int top = parent.getPaddingTop();
                final int bottom = parent.getHeight() - parent.getPaddingBottom();
                
                final int childCount = parent.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    final View child = parent.getChildAt(i);
                    final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                    final int left = child.getLeft() - params.leftMargin;
                    final int right = child.getRight() + params.rightMargin;
                    // The divider starts right under the child's bottom margin. For example, a
                    // child bottom of 120 with margin 0 gives a strip from 120 to 121, but if the
                    // padded bottom is 120, dividerBottom is cut to 120 and nothing is painted.
                    final int dividerTop = Math.max(top, child.getBottom() + params.bottomMargin);
                    final int dividerBottom = Math.min(bottom, dividerTop + 1);
                    
                    // save and restore keep this clip to one strip, so later children and later
                    // drawing are not clipped by it.
                    c.save();
                    c.clipRect(left, dividerTop, right, dividerBottom);
                    // drawColor fills the whole current clip, which is only the one-pixel strip.
                    c.drawColor(ContextCompat.getColor(parent.getContext(), R.color.list_divider_color_gray));
                    c.restore();
                }
            }
        };
        rv_packet_slice.addItemDecoration(itemDecoration);

        mData = new ArrayList<>();
        mAdapter = new BaseQuickAdapter<LuckyPacket.Slice>(R.layout.lucky_packet_slice_item, mData) {
            // A single options object serves every row: the default avatar shows while loading or
            // when the URL is empty, the image is cropped to a circle, and it is cached in memory
            // and on disk.
            private DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.avatar_default)
                    .showImageForEmptyUri(R.drawable.avatar_default)
                    .displayer(new CircleBitmapDisplayer())
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .build();

            @Override
            protected void convert(final BaseViewHolder helper, LuckyPacket.Slice item) {
                ImageView iv_packet_slice_user_avatar = helper.getView(R.id.iv_packet_slice_user_avatar);
                ImageLoader.getInstance().displayImage(item.getUserAvatar, iv_packet_slice_user_avatar, options);
                // The amount is joined directly to the packet's coin type with no space, so an
                // amount of 2.5 with coinType "ABC" shows "2.5ABC". The extra text is set to "" so
                // a recycled row shows no leftover text.
                helper.setText(R.id.tv_packet_slice_user_name, item.getUserName)
                        .setText(R.id.tv_packet_slice_create_time, item.getTime)
                        .setText(R.id.tv_packet_slice_amount, item.getAmount + mLuckyPacket.coinType)
                        .setText(R.id.tv_packet_slice_extra, "");
            }
        };

        // The RecyclerView is passed as parent for layout params but attachToRoot is false;
        // addHeaderView places the view above the slices.
        View topViewContainer = LayoutInflater.from(this).inflate(R.layout.lucky_packet_detail_header, rv_packet_slice, false);
        iv_packet_user_avatar = topViewContainer.findViewById(R.id.iv_packet_user_avatar);
        tv_packet_user_name = topViewContainer.findViewById(R.id.tv_packet_user_name);
        tv_packet_type = topViewContainer.findViewById(R.id.tv_packet_type);
        tv_packet_des = topViewContainer.findViewById(R.id.tv_packet_des);
        tv_packet_you_received_amount = topViewContainer.findViewById(R.id.tv_packet_you_received_amount);
        tv_silk = topViewContainer.findViewById(R.id.tv_silk);
        tv_transferred_to_wallet = topViewContainer.findViewById(R.id.tv_transferred_to_wallet);
        tv_packet_status_summary = topViewContainer.findViewById(R.id.tv_packet_status_summary);
        mAdapter.addHeaderView(topViewContainer);
        rv_packet_slice.setAdapter(mAdapter);

        // get data from network
        showProgressDialog("");
        // The request runs on the io scheduler and its callbacks run on the main thread, so they
        // can change the header and list views.
        compositeSubscription.add(RestAPI.getInstance()
                .galriTraService()
                .getPacketDetail(getIntent().getStringExtra("packet_id"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseData<LuckyPacket>>() {
                    @Override
                    public void call(ResponseData<LuckyPacket> luckyPacketResponseData) {
                        hideProgressDialog();
                        // Code 0 is success. Any other code only shows the message as a toast,
                        // leaving the header unfilled and the list empty.
                        if (luckyPacketResponseData.state.code == 0) {
                            // This has to be set before notifyDataSetChanged below, because
                            // binding a row reads mLuckyPacket.coinType.
                            mLuckyPacket = luckyPacketResponseData.data;
                            // 设置红包发送者信息
                            ImageLoader.getInstance().displayImage(mLuckyPacket.profilePic, iv_packet_user_avatar, new DisplayImageOptions.Builder()
                                    .displayer(new RoundedBitmapDisplayer(ScreenUtils.dip2px(8)))
                                    .cacheInMemory(true)
                                    .cacheOnDisk(true)
                                    .build());
                            // The sender's name is shown in bold, followed by a fixed suffix
                            // naming the packet as theirs.
                            tv_packet_user_name.setText(new Spans().append(mLuckyPacket.createUserName, new StyleSpan(Typeface.BOLD)).append("的红包"));
                            tv_packet_des.setText(mLuckyPacket.message);
                            // String.valueOf turns the amount into text in its default string
                            // form.
                            tv_packet_you_received_amount.setText(String.valueOf(mLuckyPacket.amount));
                            tv_silk.setText(mLuckyPacket.coinType);

                            // Clearing first makes the list hold exactly this response's slices.
                            mData.clear();
                            mData.addAll(luckyPacketResponseData.data.slices);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            showToast(luckyPacketResponseData.state.message);
                        }
                    }
                }, new ActionThrowable() {
                    @Override
                    public void call(Throwable throwable) {
                        // super.call passes the error to ActionThrowable's shared handling; the
                        // dialog is hidden in either order.
                        super.call(throwable);
                        hideProgressDialog();
                    }
                }));
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                // The back button goes through onBackPressed, so it acts the same as the system
                // back key.
                onBackPressed();
                break;
        }
    }
}
