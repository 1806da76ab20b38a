/*
 * Reuses the whole cart screen and changes only its data source, so loadCart asks for the fast-buy
 * trolley of hallId. setHallId must be called before initData starts the load, or hallId is sent
 * as null.
 */
package com.galritra.fragment;

import com.galritra.entity.Login;
import com.galritra.entity.home.ResponseData;
import com.galritra.entity.home.ShopingCarEntity;
import com.galritra.fragment.osellmain.ShoppingCarFragment;
import com.galritra.net.RestAPI;

import rx.Observable;

/**
 * The cart of one hall, for buying fast there.
 */
public class FastBuyFragment extends ShoppingCarFragment {

    private String hallId;

    public void setHallId(String hallId) {
        this.hallId = hallId;
    }

    @Override
    protected Observable<ResponseData<ShopingCarEntity>> loadCart() {
        return RestAPI.getInstance().galriTraService().GetTrolleyListFastBuy(hallId, getLoginInfo().userID);
    }
}
