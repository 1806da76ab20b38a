/*
 * Lets the user pick one of two store types before filling in store details. The incoming
 * ChooseHall, if there is one, is kept in initData. Each option's click opens
 * ChooseStoreFillActivity with ShopType "1" or "2" plus that ChooseHall, and this screen then
 * finishes so going back skips it. The navigation bar's right button opens a help page in a web
 * screen, with the current language appended as a query parameter.
 */
package com.galritra.activity.join;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.galritra.R;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;
import com.galritra.activity.web.ShowByGetUrlAndNameActivity;
import com.galritra.entity.ChooseHall;

public class ChooseStoreTypeActivity extends GalritraBaseSwipeActivity {
    //商家
    private RelativeLayout choose_store_poc;
    //个人
    private RelativeLayout choose_store_voc;
    private ChooseHall chooseHall;
    @Override
    protected void initData() {
        super.initData();
        // chooseHall stays null when the extra is absent, and the click handler checks for that so
        // no null extra is forwarded.
        if(getIntent().getSerializableExtra("chooseHall")!=null){
            chooseHall=(ChooseHall) getIntent().getSerializableExtra("chooseHall");
        }
    }

    @Override
    protected void initView() {
        setNavigationTitle(R.string.choose_store_title);
        setNavRightBtnVisibility(View.VISIBLE);
        setNavRightBtnImageRes(R.drawable.new_help);
        choose_store_poc= (RelativeLayout) findViewById(R.id.choose_store_poc);
        choose_store_voc= (RelativeLayout) findViewById(R.id.choose_store_voc);
    }

    @Override
    protected void initVoid() {
        // Both rows share one listener, which tells them apart by view id.
        choose_store_poc.setOnClickListener(onClickListener);
        choose_store_voc.setOnClickListener(onClickListener);
    }

    private View.OnClickListener onClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.choose_store_poc:
                    Intent pocIntent=new Intent(ChooseStoreTypeActivity.this,ChooseStoreFillActivity.class);
                    pocIntent.putExtra("ShopType", "1");
                    if(chooseHall!=null) {
                        pocIntent.putExtra("chooseHall", chooseHall);
                    }
                    startActivity(pocIntent);
                    finish();
                    break;
                case R.id.choose_store_voc:
                    Intent vocIntent=new Intent(ChooseStoreTypeActivity.this,ChooseStoreFillActivity.class);
                    vocIntent.putExtra("ShopType","2");
                    if(chooseHall!=null) {
                        vocIntent.putExtra("chooseHall", chooseHall);
                    }
                    startActivity(vocIntent);
                    finish();
                    break;
            }
        }
    };

    @Override
    protected int mainLayout() {
        return R.layout.choose_store_type_layout;
    }

    @Override
    protected void onNavRightBtnClick() {
        // Only the language part of the help address varies. getLanguage() is inherited, since it
        // is not declared in this class.
        startActivity(new Intent(this,ShowByGetUrlAndNameActivity.class).putExtra("url","https://api.storehall.example/Help/HallHelp?lang="+getLanguage()));
    }
}
