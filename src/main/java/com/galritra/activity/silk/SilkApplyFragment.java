/*
 * Shows app entries grouped by category, loaded from a server list. initData creates the
 * subscription holder, and initVoid requests the list on a background scheduler and passes each
 * category on the main thread to dispenserCategory. dispenserCategory maps category codes 1–3 to a
 * container view, and addCategorView either hides that container or adds a child grid fragment
 * bound to an item adapter. Tapping an entry reaches onEvent, which branches on the entry's Type
 * to a native screen, a web page or the onebuy helper. The subscription holder is shared by the
 * list request and the helper call, and is cleared when the view is destroyed.
 */
package com.galritra.activity.silk;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galritra.R;
import com.galritra.activity.silk.entity.SilkAPPCategory;
import com.galritra.activity.silk.entity.SilkApplicationInfo;
import com.galritra.activity.silk.mission.GridFragment;
import com.galritra.activity.web.ShowByGetUrlAndNameActivity;
import com.galritra.adapter.baserecycler.BaseQuickAdapter;
import com.galritra.adapter.baserecycler.BaseViewHolder;
import com.galritra.entity.home.ResponseData;
import com.galritra.fragment.basefragment.GalritraBaseFragment;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.RestAPI;
import com.galritra.net.netthrowable.ActionThrowable;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class SilkApplyFragment extends GalritraBaseFragment{

    /**
     * Holds the list request, and is handed to the onebuy helper too, so clearing it in
     * onDestroyView stops callbacks from running once the view is gone.
     */
    private CompositeSubscription compositeSubscription;

    @Override
    protected void initData() {
        super.initData();
        // Created only once per instance, so a repeated initData keeps the existing holder.
        if(compositeSubscription==null){
            compositeSubscription=new CompositeSubscription();
        }
    }

    @Override
    protected void initView(View view) {
        view.findViewById(R.id.silk_events_join_applys).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), AppApplyActivity.class));
            }
        });
        view.findViewById(R.id.silk_events_banner_top).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(), ShowByGetUrlAndNameActivity.class);
                // The language check picks the "cn/" path segment when getLanguage() returns "zh"
                // and "en/" for any other value; for example, "fr" gets the en page.
                intent.putExtra("url","https://www.partner-portal.example/"+
                        (GalriTraCommon.getLanguage().equals("zh")?"cn/":"en/")+"partnership/silkallh5.html");
                intent.putExtra("isNoTitle",true);
                startActivity(intent);
            }
        });
    }

    private void dispenserCategory(SilkAPPCategory appcategory){
        // Only codes 1, 2 and 3 have a container, so a category with any other code is skipped
        // without a message.
        switch (appcategory.category){
            case 1:
                addCategorView(R.id.silk_events_recommen,appcategory);
                break;
            case 2:
                addCategorView(R.id.silk_events_amusement,appcategory);
                break;
            case 3:
                addCategorView(R.id.silk_events_ecommerce,appcategory);
                break;
        }
    }


    private void addCategorView(@IdRes int viewId, SilkAPPCategory category) {

        // An empty category hides its container with GONE rather than adding an empty grid.
        if(category.APPinfos.isEmpty()){
            getView(viewId).setVisibility(View.GONE);
            return;
        }
        GridFragment gridFragment=GridFragment.newInstance(category.name,false);
        Drawable drawable=null;
        // Uses the same code mapping as dispenserCategory, so drawable stays null only for codes
        // outside 1–3, which never reach this method.
        switch (category.category){
            case 1:
                drawable= getResources().getDrawable(R.mipmap.icon_silk_app_recom);
                break;
            case 2:
                drawable= getResources().getDrawable(R.mipmap.icon_silk_app_amusements);
                break;
            case 3:
                drawable= getResources().getDrawable(R.mipmap.icon_silk_app_ecommerce);
                break;
        }
        if(drawable!=null)gridFragment.setIcon(drawable);
        gridFragment.setAdapter(new BaseQuickAdapter<SilkApplicationInfo>(R.layout.item_mission_silk,category.APPinfos) {

            @Override
            protected void convert(BaseViewHolder helper, final SilkApplicationInfo item) {
                ImageView iv_icon= helper.getView(R.id.item_mission_silk_image);
                // An entry whose image URL is null or empty shows the bundled default icon;
                // otherwise the image loader fetches ApplyImg into the view.
                if(TextUtils.isEmpty(item.ApplyImg)){
                    iv_icon.setImageResource(R.mipmap.icon_silk_app_default);
                }else {
                    ImageLoader.getInstance().displayImage(item.ApplyImg, iv_icon);
                }
                helper.setText(R.id.item_mission_silk_text,item.ApplyName);
                // The listener is set on every bind, so a recycled row always dispatches the item
                // it currently shows.
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SilkApplyFragment.this.onEvent(item);
                    }
                });
            }
        });
        // Uses the child fragment manager so the grids are tied to this fragment's lifecycle.
        getChildFragmentManager()
                .beginTransaction()
                .add(viewId,gridFragment)
                .commit();
    }

    /**
     * 点击事件
     * @param item
     */
    private void onEvent(SilkApplicationInfo item) {
        // Type 0 opens a native screen, 1 loads UrlAddress directly, and 2 passes it to the
        // helper; any other value only shows the "coming soon" toast.
        switch (item.Type){
            case 0:
                toNativeView(item);
                break;
            case 1:
                toWebView(item);
                break;
            case 2:
                toWebViewAfterFetchUrl(item);
                break;
            default:
                showToast(getString(R.string.come_soon));
                break;

        }
    }

    private void toWebViewAfterFetchUrl(SilkApplicationInfo item) {
        // Both web paths treat a missing UrlAddress as not yet available and show a toast instead
        // of navigating.
        if(TextUtils.isEmpty(item.UrlAddress)){
            showToast(R.string.come_soon);
            return;
        }
        // Passes the shared subscription holder and the logged-in user name, so the helper can
        // register its work where onDestroyView will clear it.
        center.helper.onebuy(getActivity(),compositeSubscription,item.UrlAddress,getLoginInfo().userName);
    }

    private void toWebView(SilkApplicationInfo item) {
        if(TextUtils.isEmpty(item.UrlAddress)){
            showToast(R.string.come_soon);
            return;
        }
        Intent intent=new Intent(getActivity(), ShowByGetUrlAndNameActivity.class);
        intent.putExtra("url",item.UrlAddress);
        intent.putExtra("isNoTitle",true);
        startActivity(intent);
    }

    private void toNativeView(SilkApplicationInfo item) {
        // Only ApplyType 1 has a native destination; any other value does nothing on tap.
        if(item.ApplyType==1){
            startActivity(new Intent(getActivity(),SendLuckyPacketActivity.class));
        }
    }

    @Override
    protected void initVoid() {
        super.initVoid();
        // Relies on initData having run first, since compositeSubscription is only created there.
        compositeSubscription.add(
                RestAPI.getInstance()
                    .galriTraService()
                    .getApplicationList()
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<ResponseData<List<SilkAPPCategory>>>() {
                        @Override
                        public void call(ResponseData<List<SilkAPPCategory>> r) {
                            List<SilkAPPCategory> list=r.data;
                            // A null data list adds nothing and leaves the layout's containers as
                            // they are; request errors go to ActionThrowable instead.
                            if(list!=null){
                                for(SilkAPPCategory category:list){
                                    dispenserCategory(category);
                                }
                            }
                        }
                    },new ActionThrowable())
        );
    }

    @Override
    public void onDestroyView() {
        if(compositeSubscription!=null){
            // clear() unsubscribes everything but, unlike unsubscribe(), leaves the holder usable
            // if the view is created again.
            compositeSubscription.clear();
        }
        super.onDestroyView();
    }

    @Override
    protected int mainLayout() {
        return R.layout.activity_silk_events;
    }

    @Override
    protected boolean getIsLogin() {
        return false;
    }


}
