/*
 * Displays another user's profile card: setCompInfo stores the Login, fades in the loading view,
 * and then fillData copies each field into the inflated layout, masking private details. Phone,
 * email and real name are partly or wholly replaced with asterisks. The verified badge and whether
 * the real name shows both depend on status being 1. setCompInfo must be called after the layout
 * is inflated, because both helpers look up views in it.
 */
package com.galritra.activity.cominfo;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galritra.R;
import com.galritra.entity.Login;
import com.galritra.fragment.basefragment.GalritraBaseFragment;
import com.galritra.util.ImageOptionsBuilder;

public class UserInfoFragment extends GalritraBaseFragment implements View.OnClickListener {
    private Context context;
    private Login userInfo;

    @Override
    protected void initData() {
        userInfo=null;
        context=getActivity();

    }
    @Override
    protected int mainLayout() {
        return R.layout.user_info_fragment;
    }

    /**
     * Can be called again with a new Login; each call refills every field from that object.
     */
    public void setCompInfo(Login cinf) {
        userInfo=cinf;
        startLoadingViewShow();
        fillData();
    }
    public void startLoadingViewShow() {
        View loadingView=layoutView.findViewById( R.id.loadinglayout);
        loadingView.setVisibility(View.VISIBLE);
        // Fades the loading view in from 10% to full opacity over one second.
        AlphaAnimation alphaAnimation=new AlphaAnimation(0.1f, 1.0f);
        alphaAnimation.setDuration(1000);
        loadingView.startAnimation(alphaAnimation);
    }


    private void fillData() {
        ImageView imgHead = (ImageView) layoutView.findViewById(R.id.user_info_head);
        ImageLoader.getInstance().displayImage(userInfo.userFace, imgHead, ImageOptionsBuilder.getInstance().getUserOptions());
        TextView userName = (TextView) layoutView.findViewById(R.id.user_info_t_1);
        userName.setText(userInfo.userName);
        //sex
        ImageView imgSex = (ImageView) layoutView.findViewById(R.id.user_info_icon_sex);
        // Values other than 0, 1 or 2 leave the sex icon as it is in the layout.
        switch (userInfo.sex){
            case 1:
                imgSex.setImageResource(R.drawable.icon_male);
                break;
            case 2:
                imgSex.setImageResource(R.drawable.icon_female);
                break;
            case 0:
                imgSex.setVisibility(View.GONE);
                break;
        }
        //countryCode
        ImageView countryFlag = (ImageView) layoutView.findViewById(R.id.user_info_flag);
        // Any failure in the code-to-flag lookup, including a null countryCode, is logged and
        // leaves the flag image as it is in the layout.
        try {
            countryFlag.setImageResource(center.helper.getImage(center.helper.getCountryName(userInfo.countryCode.toLowerCase())));
        }catch (Exception e){
            e.printStackTrace();
        }
        TextView countryName = (TextView) layoutView.findViewById(R.id.user_info_t_country);
        countryName.setText(userInfo.userCountryName);

        TextView  usersign = (TextView) layoutView.findViewById(R.id.user_info_t_sign);

        usersign.setText(userInfo.userSign);

        layoutView.findViewById( R.id.user_info_v_ch).setVisibility(View.GONE);
        layoutView.findViewById( R.id.user_info_line_ch).setVisibility(View.GONE);
        layoutView.findViewById( R.id.user_info_v_tr).setVisibility(View.GONE);
        layoutView.findViewById( R.id.user_info_line_tr).setVisibility(View.GONE);


        String phone = userInfo.Phone;
        // Keeps all but the last eight characters and appends eight asterisks, so "13812345678"
        // becomes "138********". A null number, or one shorter than eight characters, throws and
        // is shown fully masked.
        try{
            phone = phone.substring(0,phone.length()-8)+"********";
        }catch (Exception e){
            phone = "********";
        }
        ((TextView)getView( R.id.user_info_t_phone)).setText(phone);

        String email = userInfo.userEmail;
        try{
            String[] emails = email.split("@");
            email = emails[0].substring(0,emails[0].length()-8)+"********@";
            for (int i =1;i<emails.length;i++){
                email += emails[i];
            }
        }catch (Exception e){
            email = "******@**";
        }
        ((TextView)getView( R.id.user_info_t_email)).setText(email);

        String name = userInfo.firstName;

        // The real name is shown only when the viewer is a friend (isFriend non-zero) and the user
        // is verified (status 1).
        if(userInfo.isFriend==0||userInfo.status != 1){
            name = "******";
        }

        ((TextView)getView( R.id.user_info_t_real_name)).setText(name);

        ImageView imgVR = (ImageView)getView( R.id.user_info_img_ve);
        TextView textVR =(TextView)getView( R.id.user_info_vr);
        if(userInfo.status != 1){
            imgVR.setImageResource(R.mipmap.icon_unvr);
            textVR.setText(R.string.unverified_);
        }else{
            imgVR.setImageResource(R.mipmap.icon_vr);
            textVR.setText(R.string.verified);
        }

    }

    @Override
    protected void initView(View rootView) {
    }

    @Override
    public void onClick(View v) {

    }
}
