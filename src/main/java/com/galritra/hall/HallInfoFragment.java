/*
 * Shows the details of one hall passed in whole through newInstance: address, map image, positive
 * rating share, three score bars with their values, profile, optional business hours and channel
 * entry, category tags and administrator avatars. onCreate restores the Hall from the arguments,
 * initView binds every view, and initVoid fills them from that Hall, so hall must be non-null
 * before initVoid runs. Taps go through onClick: the navigation label calls navigate, which
 * launches the first installed map app found by isAvailable, and the channel label opens
 * ChannelActivity for the hall.
 */
package com.galritra.hall;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galritra.R;
import com.galritra.activity.channel.ChannelActivity;
import com.galritra.adapter.baserecycler.BaseQuickAdapter;
import com.galritra.adapter.baserecycler.BaseViewHolder;
import com.galritra.entity.AdminchildAccount;
import com.galritra.entity.hall.ShopEditInfo;
import com.galritra.entity.home.Hall;
import com.galritra.fragment.basefragment.GalritraBaseFragment;
import com.galritra.util.ImageOptionsBuilder;
import com.galritra.view.scrollablelayout.ScrollableHelper;
import com.galritra.widget.CircleImageView;

import java.net.URISyntaxException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class HallInfoFragment extends GalritraBaseFragment implements ScrollableHelper.ScrollableContainer, View.OnClickListener {

    private ScrollView sv_hall_info;
    private TextView tv_shop_address;
    private TextView tv_start_navigation_to_shop;
    private TextView tv_positive_proportion;
    private ProgressBar pb_description_conformity;
    private ProgressBar pb_service_attitude;
    private ProgressBar pb_logistics_service;
    private TextView tv_description_conformity;
    private TextView tv_service_attitude;
    private View v_divider_channel_circle;
    private TextView tv_channel_circle;
    private TextView tv_logistics_service;
    private View v_divider_business_hours;
    private LinearLayout ll_business_hours;
    private TextView tv_profile;
    private TextView tv_business_hours;
    private ImageView iv_hall_map;
    private RecyclerView rv_categories;
    private RecyclerView rv_administrators;

    /**
     * Set only in onCreate from the arguments; every later method reads it without a null check.
     */
    private Hall hall;
    private View v_divider_profile;

    public static HallInfoFragment newInstance(Hall hall) {
        HallInfoFragment fragment = new HallInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("hall", hall);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            hall = (Hall) getArguments().getSerializable("hall");
        }
    }

    @Override
    protected void initView(View view) {
        // Each view is looked up once here; initVoid and onClick work only through these
        // references.
        sv_hall_info = (ScrollView) view.findViewById(R.id.sv_hall_info);
        tv_shop_address = (TextView) view.findViewById(R.id.tv_shop_address);
        tv_start_navigation_to_shop = (TextView) view.findViewById(R.id.tv_start_navigation_to_shop);
        tv_positive_proportion = (TextView) view.findViewById(R.id.tv_positive_proportion);
        pb_description_conformity = (ProgressBar) view.findViewById(R.id.pb_description_conformity);
        pb_service_attitude = (ProgressBar) view.findViewById(R.id.pb_service_attitude);
        pb_logistics_service = (ProgressBar) view.findViewById(R.id.pb_logistics_service);
        tv_description_conformity = (TextView) view.findViewById(R.id.tv_description_conformity);
        tv_service_attitude = (TextView) view.findViewById(R.id.tv_service_attitude);
        v_divider_channel_circle = view.findViewById(R.id.v_divider_channel_circle);
        tv_channel_circle = (TextView) view.findViewById(R.id.tv_channel_circle);
        tv_logistics_service = (TextView) view.findViewById(R.id.tv_logistics_service);
        v_divider_business_hours = view.findViewById(R.id.v_divider_business_hours);
        ll_business_hours = (LinearLayout) view.findViewById(R.id.ll_business_hours);
        tv_profile = (TextView) view.findViewById(R.id.tv_profile);
        tv_business_hours = (TextView) view.findViewById(R.id.tv_business_hours);
        iv_hall_map = (ImageView) view.findViewById(R.id.iv_hall_map);
        rv_categories = (RecyclerView) view.findViewById(R.id.rv_categories);
        rv_administrators = (RecyclerView) view.findViewById(R.id.rv_administrators);
    }

    @Override
    protected int mainLayout() {
        return R.layout.fragment_hall_info;
    }

    @Override
    protected void initVoid() {
        tv_shop_address.setText(hall.hallAddress);
        ImageLoader.getInstance().displayImage(hall.mapUrl, iv_hall_map);
        NumberFormat numberFormat = NumberFormat.getPercentInstance();
        // The percent format keeps at most three integer digits and no fraction digits, so 0.956
        // shows as "96%" and a value of 1.0 shows as "100%".
        numberFormat.setMaximumIntegerDigits(3);
        numberFormat.setMinimumFractionDigits(0);
        // An empty positiveProportion counts as 0 and shows "0%"; a non-empty one must parse as a
        // float, or Float.parseFloat throws, and "0.5" shows as "50%".
        tv_positive_proportion.setText(numberFormat.format(TextUtils.isEmpty(hall.positiveProportion) ? 0.00 : Float.parseFloat(hall.positiveProportion)));
        // 描述相符
        pb_description_conformity.setProgress((int) (getScore(hall.ratings, getString(R.string.description_conformity)) * 20));
        pb_service_attitude.setProgress((int) (getScore(hall.ratings, getString(R.string.service_attitude)) * 20));
        pb_logistics_service.setProgress((int) (getScore(hall.ratings, getString(R.string.logistics_service)) * 20));

        // The same scores are printed with one decimal, so 4.86 shows as "4.9" and a missing
        // rating as "0.0"; getScore runs twice per rating, once for the bar and once for the text.
        tv_description_conformity.setText(new DecimalFormat("0.0").format(getScore(hall.ratings, getString(R.string.description_conformity))));
        tv_service_attitude.setText(new DecimalFormat("0.0").format(getScore(hall.ratings, getString(R.string.service_attitude))));
        tv_logistics_service.setText(new DecimalFormat("0.0").format(getScore(hall.ratings, getString(R.string.logistics_service))));

        tv_profile.setText(hall.description);
        // The divider and the hours row are only ever set VISIBLE here, so when the hours are
        // empty they keep whatever visibility the layout gives them.
        if (!TextUtils.isEmpty(hall.businessHours)) {
            v_divider_business_hours.setVisibility(View.VISIBLE);
            ll_business_hours.setVisibility(View.VISIBLE);
            tv_business_hours.setText(hall.businessHours);
        }
        // Only a channelStatus of exactly 1 reveals the channel entry and its divider; any other
        // value leaves them as laid out.
        if (hall.channelStatus == 1) {
            v_divider_channel_circle.setVisibility(View.VISIBLE);
            tv_channel_circle.setVisibility(View.VISIBLE);
        }

        // Both listeners are attached whether or not the channel entry is shown; onClick tells the
        // two views apart by id.
        tv_channel_circle.setOnClickListener(this);
        tv_start_navigation_to_shop.setOnClickListener(this);

        // Category tags flow down three vertical columns.
        rv_categories.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        if (hall.categories != null && !hall.categories.isEmpty()) {
            // Reuses the size-item layout, showing only its text and hiding its image and delete
            // views, so each category becomes a plain text tag.
            rv_categories.setAdapter(new BaseQuickAdapter<ShopEditInfo.Category>(R.layout.product_push_size_item, hall.categories) {
                @Override
                protected void convert(BaseViewHolder holder, ShopEditInfo.Category item) {
                    holder.setVisible(R.id.size_item_t, true)
                            .setVisible(R.id.size_item_i, false)
                            .setVisible(R.id.size_item_delete, false);
                    holder.setText(R.id.size_item_t, item.name);
                }
            });
        } else {
            // A null or empty category list hides the grid entirely rather than leaving an empty
            // area.
            rv_categories.setVisibility(View.GONE);
        }

        // Administrators line up in a single horizontal row.
        rv_administrators.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        if (hall.accounts != null && !hall.accounts.isEmpty()) {
            rv_administrators.setAdapter(new BaseQuickAdapter<AdminchildAccount>(R.layout.shop_administrator_item, hall.accounts) {
                @Override
                protected void convert(BaseViewHolder holder, AdminchildAccount item) {
                    CircleImageView iv_administrator_avatar = (CircleImageView) holder.getView(R.id.iv_administrator_avatar);
                    // Avatars load through the shared ImageLoader with the user image options.
                    ImageLoader.getInstance().displayImage(item.faceimage, iv_administrator_avatar, ImageOptionsBuilder.getInstance().getUserOptions());
                    holder.setText(R.id.tv_administrator_name, item.name);
                }
            });
        } else {
            // Same rule as for categories: no accounts, no row.
            rv_administrators.setVisibility(View.GONE);
        }
    }

    //导航至商店
    private void navigate(Context context) {
        // Map apps are tried in a fixed order and only the first installed one is launched; each
        // check queries the full package list again, so up to four lookups run before the browser
        // fallback.
        if (isAvailable(context, "com.google.android.apps.maps")) {
            //Google 地图
            Uri gmmIntentUri = Uri.parse("google.navigation:q=" + hall.latitude + "," + hall.longitude + ",+ " + hall.name);
            // The URI carries latitude, longitude and hall name; setPackage pins the intent to
            // that one package, so only that app can handle it.
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            mapIntent.setPackage("com.google.android.apps.maps");
            context.startActivity(mapIntent);
        } else if (isAvailable(context, "com.autonavi.minimap")) {
            //高德地图
            Intent gaodeIntent = null;
            try {
                // Intent.getIntent parses the whole URI string into an intent; if the string is
                // malformed, the URISyntaxException below only prints its stack trace and no
                // navigation starts.
                gaodeIntent = Intent.getIntent("androidamap://navi?sourceApplication=GalriTra&lat=" + hall.latitude + "&lon=" + hall.longitude + "&dev=0&style=2");
                context.startActivity(gaodeIntent);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        } else if (isAvailable(context, "com.baidu.BaiduMap")) {
            //百度地图
            Intent baiduIntent = null;
            try {
                // This string names its own scheme and target package inside the intent URI, with
                // driving mode and the hall name as the destination label; parse failures end the
                // same way as above.
                baiduIntent = Intent.getIntent("intent://map/direction?destination=latlng:" + hall.latitude + "," + hall.longitude + "|name:" + hall.name + "&mode=driving#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
                context.startActivity(baiduIntent);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        } else if (isAvailable(context, "com.mapbar.android.mapbarmap")) {
            //图吧地图
            Intent mapbarIntent = new Intent(Intent.ACTION_VIEW);
            // A geo URI with latitude, longitude and name, sent through setClassName to one named
            // activity of that package instead of to any handler.
            mapbarIntent.setData(Uri.parse("geo:" + hall.latitude + "," + hall.longitude + "," + hall.name));
            mapbarIntent.setClassName("com.mapbar.android.mapbarmap", "com.mapbar.android.mapbarmap.FilterServiceActivity");
            context.startActivity(mapbarIntent);
        } else {
            //浏览器
            Intent otherIntent = new Intent(Intent.ACTION_VIEW);
            // With none of the checked apps installed, a web map page opens in whatever app
            // handles http views, given only the coordinates.
            otherIntent.setData(Uri.parse("http://m.amap.com/?q=" + hall.latitude + "," + hall.longitude));
            context.startActivity(otherIntent);
        }
    }

    /**
     * 判断是否安装了某个app
     */
    public static boolean isAvailable(Context context, String packageName) {
        // Collects the names of all installed packages, with no extra info flags, and checks
        // whether the given name is among them; a null list yields false.
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        List<String> pName = new ArrayList<String>();
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                pName.add(pinfo.get(i).packageName);
            }
        }
        return pName.contains(packageName);
    }

    /**
     * Returns the score of the first rating whose title equals the given localized label, or 0
     * when none matches, so titles must match the current language's string resources exactly and
     * ratings must not be null.
     */
    private float getScore(List<Hall.Rating> ratings, String title) {
        for (Hall.Rating rating : ratings) {
            if (rating.title.equals(title)) {
                return rating.score;
            }
        }
        return 0;
    }

    @Override
    public View getScrollableView() {
        return sv_hall_info;
    }

    @Override
    public void onClick(View v) {
        // Only the navigation label and the channel entry register this listener, so no other id
        // reaches here.
        switch (v.getId()) {
            case R.id.tv_start_navigation_to_shop:
                navigate(v.getContext());
                break;
            case R.id.tv_channel_circle:
                // The hall id goes as a String extra, so an id of 7 becomes "7".
                startActivity(new Intent(v.getContext(), ChannelActivity.class).putExtra("hall_id", hall.id + ""));
                break;
        }
    }
}
