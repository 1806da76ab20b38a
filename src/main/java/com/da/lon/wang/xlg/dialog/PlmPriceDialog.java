/*
 * Bottom sheet that shows four price lines. initVoid, which the base class runs after view
 * binding, fills them in one of two ways: as ranges from a list of stair prices, or, when that
 * list is empty or null, from a PlmPriceBean prefixed by a currency string. setData and
 * setStairPricesEntities must be called before the view is created, because initVoid reads the
 * values only once.
 */
package com.da.lon.wang.xlg.dialog;

import android.annotation.TargetApi;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.bean.DetailBean;
import com.da.lon.wang.xlg.bean.PlmPriceBean;

import java.util.ArrayList;
import java.util.List;

public class PlmPriceDialog extends BaseBottomSheetDialogFragment {

    @BindView(R.id.plm_p_dialog_t_1)
    TextView rrpPriceText;
    @BindView(R.id.plm_p_dialog_t_2)
    TextView resellerPriceText;
    @BindView(R.id.plm_p_dialog_t_3)
    TextView stockistPriceText;
    @BindView(R.id.plm_p_dialog_t_4)
    TextView distributorPriceText;
    private PlmPriceBean data;
    /**
     * Defaults to empty, so the fallback branch prints no prefix when no currency was given.
     */
    private String currcy ="";
    private List<DetailBean.StairPricesEntity> stairPricesEntities = new ArrayList<>();


    @Override
    protected void initVoid() {
        super.initVoid();
        if(stairPricesEntities != null && stairPricesEntities.size() > 0){
            // Each range is written last entry first, then first entry. With three entries, the
            // text is entry 2's value, then " - ", then entry 0's value. This branch adds no
            // currency prefix.
            rrpPriceText.setText(stairPricesEntities.get(stairPricesEntities.size() - 1).getPricespe_strformatX() + " - " + stairPricesEntities.get(0).getPricespe_strformatX());
            resellerPriceText.setText(stairPricesEntities.get(stairPricesEntities.size() - 1).getVip_pricespe_strformat() + " - " + stairPricesEntities.get(0).getVip_pricespe_strformat());
            stockistPriceText.setText(stairPricesEntities.get(stairPricesEntities.size() - 1).getStockist_price() + " - " + stairPricesEntities.get(0).getStockist_price());
            distributorPriceText.setText(stairPricesEntities.get(stairPricesEntities.size() - 1).getDistributor_price() + " - " + stairPricesEntities.get(0).getDistributor_price());
        }else {
            // This branch dereferences data, so setData with a non-null bean is required whenever
            // the stair list is empty or null.
            rrpPriceText.setText(currcy + data.rrp_price);
            resellerPriceText.setText(currcy + data.reseller_price);
            stockistPriceText.setText(currcy + data.stockist_price);
            distributorPriceText.setText(currcy + data.distributor_price);
        }
    }

    public PlmPriceDialog setData(PlmPriceBean data, String currcy) {
        this.data = data;
        // A null currency keeps the previous value. The method returns this so that calls can be
        // chained.
        if (currcy != null) {
            this.currcy = currcy;
        }
        return this;
    }

    public void setStairPricesEntities(List<DetailBean.StairPricesEntity> stairPricesEntities) {
        // Passing null is allowed and selects the PlmPriceBean branch in initVoid.
        this.stairPricesEntities = stairPricesEntities;
    }

    @TargetApi(23)
    @OnClick(R.id.cancel_txt)
    public void OnClick(View view) {
        dismiss();
    }


    @Override
    protected int mainLayout() {
        return R.layout.plm_pricedialog;
    }
}
