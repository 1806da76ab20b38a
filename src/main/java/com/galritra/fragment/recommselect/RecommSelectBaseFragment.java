/*
 * Base for the recommendation-search result tabs, built on a pull-to-refresh list fragment whose
 * items are of type T. A host configures each instance through the setters (query text, search
 * field, category list, country, cid, flags) before its views are built, because
 * initMultiStateView reads the category list and tag taps later write into the search field. The
 * empty state shows tappable category tags; tapping one fills the host's search field and asks the
 * subclass, through setTabSelection, which tab index to report. IWish posts a wish record for the
 * current query and confirms it with a dialog.
 */
package com.galritra.fragment.recommselect;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.galritra.R;
import com.galritra.activity.RecommSelectActivity;
import com.galritra.adapter.dynamic.AddCatAdapter;
import com.galritra.app.GalritraCenter;
import com.galritra.entity.home.ResponseData;
import com.galritra.fragment.basefragment.RxBasePullRefreshFragment;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.RestAPI;
import com.galritra.util.AlertDialogUtil;
import com.galritra.view.EmptyDataView;
import com.galritra.view.MultiStateView;
import com.galritra.view.dynamicloadingview.DynamicLoadingLayout;
import com.galritra.view.dynamicloadingview.DynamicOnItemClickListener;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public abstract class RecommSelectBaseFragment<T,V extends View,P extends PullToRefreshBase<V>> extends RxBasePullRefreshFragment<T,V,P> {

    /**
     * Receives the tab index chosen in a subclass's setTabSelection; it may be null, and
     * subclasses check for that before calling it.
     */
    protected TabSelectionListener tabSelectionListener;
    protected EditText ocon_select_et;
    /**
     * Tag texts for the empty view. The same list object goes to the adapter and is read by
     * position on click, so it must be set before initMultiStateView runs, and replacing it later
     * makes clicks read a list the adapter does not show.
     */
    protected List<String> categroyList;
    protected String seletText;
    public void setTabSelectionListener (TabSelectionListener tabSelectionListener){
        this.tabSelectionListener = tabSelectionListener;
    }
    public interface TabSelectionListener{
        void tabselection(int position);
    }
    public void setEditText(EditText editText){
        ocon_select_et = editText;
    }
    public void setcategroyList(List<String> categroyList){
        this.categroyList = categroyList;
    }
    public void setSelectText(String selectText){
        this.seletText = selectText;
    }
    /**
     * Starts as an empty string, not null, so requests built from it have a value even when no
     * setter is called.
     */
    protected String country = "";

    public void setCountry(String country){
        this.country = country;
    }
    protected String cid = "";

    public void setCid(String cid){
        this.cid = cid;
    }

    @Override
    protected void initMultiStateView() {
        EmptyDataView emptyDataView=new EmptyDataView(multiStateView.getView(MultiStateView.ViewState.EMPTY));
        emptyDataView.getEmptyText().setText(getNodataStr());
        emptyDataView.getEmptyImg().setImageDrawable(getResources().getDrawable(R.drawable.icon_no_data));

        emptyDataView.getEmptyBtnText().setText(getResources().getString(R.string.i_wish));
        emptyDataView.getEmptyBtn().setBackgroundResource(R.drawable.white_bg_red_line_round);
        emptyDataView.getEmptyBtnText().setTextColor(getResources().getColor(R.color.text_red_color));
        // The button and its image are hidden here, but the click listener is still attached, so
        // showing the button routes taps to onIwishClick.
        emptyDataView.getEmptyBtn().setVisibility(View.GONE);
        emptyDataView.getEmptyBtnImg().setVisibility(View.GONE);
        emptyDataView.getEmptyBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onIwishClick();
            }
        });

        emptyDataView.getEmptyView().findViewById(R.id.every_select_lay).setVisibility(View.GONE);

        DynamicLoadingLayout everyLayout=(DynamicLoadingLayout) emptyDataView.getEmptyView().findViewById(R.id.empty_labelclass_layout);
        AddCatAdapter adapter = new AddCatAdapter<String>(getActivity(), categroyList) {
            @Override
            public <T> void convert(ViewHolder holder, T t, int position) {
                holder.tv.setTextColor(getResources().getColor(R.color.order_item_hint_color));
                holder.tv.setBackgroundResource(R.drawable.white_border_gray_bg_round);
                holder.tv.setTextSize(12);
                holder.tv.setText(t.toString());
                holder.delet.setVisibility(View.GONE);
            }
        };
        // Gaps between tags are converted from dp to pixels: 10 dp across and 20 dp down.
        everyLayout.setDividerWidth(RecommSelectActivity.dipToPx(getActivity(),10));
        everyLayout.setDividerHeight(RecommSelectActivity.dipToPx(getActivity(),20));
        everyLayout.setAdapter(adapter);
        everyLayout.setOnItemClickListener(new DynamicOnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Requires setEditText to have been called first; the cursor is put after the last
                // character, so tag "shoes" gives selection index 5.
                ocon_select_et.setText(categroyList.get(position));
                ocon_select_et.setSelection(categroyList.get(position).length());
                setTabSelection();
            }

        });
    }

    protected abstract void setTabSelection();

    /**
     * When true, subclasses show the data already handed in instead of fetching and switch
     * pull-to-refresh off, then reset the flag to false after that first use.
     */
    protected boolean isFirst = false;
    public void setFirst(boolean first){
        this.isFirst = first;
    }

    protected boolean isPush = false;

    public void setPush(boolean push){
        this.isPush = push;
    }

    /**
     * Sends a wish record. A shoptype of -1 means no filter and is sent as null; any other value
     * goes as its decimal string, so 3 becomes "3". Longitude and latitude come from the
     * "location" preferences, and "android" is passed as the last argument.
     */
    protected void IWish(String recommendtype, String recommendtxt, String recommendcountry, int shoptype, String companyid) {
        String shoptypestr;
        if (shoptype == -1) {
            shoptypestr = null;
        } else {
            shoptypestr = String.valueOf(shoptype);
        }
        // 经度
        String longitude = GalritraCenter.getInstance().sharedHelper.getString("location", "longitude");
        // 纬度
        String latitude = GalritraCenter.getInstance().sharedHelper.getString("location", "latitude");

        RestAPI.getInstance().galriTraService().SaveIwishInfo(GalriTraCommon.getUserId(getActivity()), recommendtype, recommendtxt,
                recommendcountry, shoptypestr, companyid, longitude, latitude, "android").subscribeOn
                (Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new
              Action1<ResponseData<Object>>() {
                  @Override
                  public void call(ResponseData<Object> responseData) {
                      // The response arrives on the main thread, possibly after the fragment has
                      // left its activity; with no activity there is no context to build the
                      // dialog from.
                      if(getActivity()==null) return;
                      AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                      // The dialog is shown before the helper styles it, so the helper works on a
                      // dialog whose window already exists.
                      alertDialog.show();
                      AlertDialogUtil.setNoButNoTitleAndTextAlert(alertDialog, getString(R.string.i_wish_record));
                      alertDialog.setCancelable(true);
                  }
              }, new Action1<Throwable>() {
                  // Errors are swallowed, so a failed request shows no dialog.
                  @Override
                  public void call(Throwable throwable) {}
              });
    }

    protected abstract void onIwishClick();

    /**
     * Second copy of the items as they were set, kept beside dataList; setDataList refills both in
     * the same order.
     */
    protected List<T> oriList = new ArrayList<T>();

    public String getNodataStr(){
      return getResources().getString(R.string.recomm_select_msg);
    }
    /**
     * Replaces both lists with the given items, and an empty list leaves both empty. No adapter is
     * notified here, so call it before the subclass binds its adapter, or refresh the adapter
     * afterwards.
     */
    public void setDataList(List<T> objects){
        dataList.clear();
        dataList.addAll(objects);
        oriList.clear();
        oriList.addAll(objects);
    }
}
