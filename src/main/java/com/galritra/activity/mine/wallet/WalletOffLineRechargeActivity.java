/*
 * Inflates the shared pull-refresh recycler layout on the base swipe activity and binds no views
 * or data.
 */
package com.galritra.activity.mine.wallet;

import com.galritra.R;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;

public class WalletOffLineRechargeActivity extends GalritraBaseSwipeActivity {


    @Override
    protected int mainLayout() {
        return R.layout.base_pull_recycler_layout;
    }

    @Override
    protected void initView() {


    }

}
