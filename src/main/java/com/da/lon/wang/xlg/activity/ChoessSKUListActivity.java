/*
 * The screen is built in code as two lists side by side: countries, and the partner shops of one
 * area. load asks the server for the store list of one area and refills both adapters from the
 * reply; it runs once at start with the stored area and again on each country tap. areaId holds
 * the current country from the last reply, and a partner tap writes it to the shared preferences
 * together with that partner's app name.
 */
package com.da.lon.wang.xlg.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;

import com.da.lon.wang.xlg.adapter.ChooseCountryAdapter;
import com.da.lon.wang.xlg.adapter.ChooseCountryListAdapter;
import com.da.lon.wang.xlg.bean.CountryBean;
import com.galritra.selection.httplibrary.BaseObserver;
import com.galritra.selection.httplibrary.HttpRxObservable;
import com.galritra.selection.httplibrary.api.ApiUtils;
import com.galritra.selection.util.SharedPreferenceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Chooses where to shop: the countries on the left, the partner shops of the checked country on the
 * right (those visited before first). Choosing a shop makes its app and area the current ones, which
 * every later request sends, and closes the screen.
 */
public class ChoessSKUListActivity extends BaseActivity {
    private ChooseCountryListAdapter countryAdapter;
    private ChooseCountryAdapter partnerAdapter;
    private String areaId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        RecyclerView countries = new RecyclerView(this);
        countries.setLayoutManager(new LinearLayoutManager(this));
        RecyclerView partners = new RecyclerView(this);
        partners.setLayoutManager(new GridLayoutManager(this, 2));
        // Width 0 with weights 1 and 3 splits the row so the country list takes a quarter and the
        // shops take three quarters.
        layout.addView(countries, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        layout.addView(partners, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 3));
        setContentView(layout);

        countryAdapter = new ChooseCountryListAdapter(new ArrayList<>());
        countryAdapter.setOnItemClickListener((adapter, view, position) -> {
            load(countryAdapter.getItem(position).getId());
        });
        countries.setAdapter(countryAdapter);
        partnerAdapter = new ChooseCountryAdapter(new ArrayList<>());
        partnerAdapter.setOnItemClickListener((adapter, view, position) -> {
            CountryBean.ResultBean.PartersBean partner = partnerAdapter.getItem(position);
            // Partners whose app_status is "0" cannot be chosen; the tap is ignored and the screen
            // stays open.
            if ("0".equals(partner.getApp_status())) {
                return;
            }
            SharedPreferenceManager.getInstance().setString("app_name", partner.getApp_name());
            // areaId is the country the last reply marked as current, which may differ from the
            // tapped one; it is null before any reply and is then stored as an empty string.
            SharedPreferenceManager.getInstance().setString("area_id", areaId == null ? "" : areaId);
            setResult(RESULT_OK);
            finish();
        });
        partners.setAdapter(partnerAdapter);
        // With nothing stored, the first request sends an empty area id.
        load(SharedPreferenceManager.getInstance().getString("area_id", ""));
    }

    private void load(String areaid) {
        // The stored app_name goes with every request, so a shop chosen earlier affects the list
        // that comes back.
        HttpRxObservable.getObservable(ApiUtils.getApiService().getStoreList(areaid,
                SharedPreferenceManager.getInstance().getString("app_name", "")))
                .subscribe(new BaseObserver<CountryBean.ResultBean>(this) {
                    @Override
                    public void onHandleSuccess(CountryBean.ResultBean result) {
                        // The reply's current country, not the id that was requested, becomes
                        // areaId.
                        areaId = result.getCurrent_country_id();
                        List<CountryBean.ResultBean.ContryareaListBean> list = result.getContryarea_list() == null
                                ? new ArrayList<>() : result.getContryarea_list();
                        for (CountryBean.ResultBean.ContryareaListBean c : list) {
                            // Only countries whose id equals areaId are checked; with a null
                            // areaId none is.
                            c.setChecked(c.getId() != null && c.getId().equals(areaId));
                        }
                        countryAdapter.setNewData(list);
                        // History partners come first: history [A] and partners [B, C] give A, B,
                        // C, and a null part is skipped, so a reply with neither part gives an
                        // empty grid.
                        List<CountryBean.ResultBean.PartersBean> partners = new ArrayList<>();
                        if (result.getParters_history() != null) {
                            partners.addAll(result.getParters_history());
                        }
                        if (result.getParters() != null) {
                            partners.addAll(result.getParters());
                        }
                        partnerAdapter.setNewData(partners);
                    }
                });
    }
}
