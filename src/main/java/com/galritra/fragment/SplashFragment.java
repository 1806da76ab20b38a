/*
 * One page of the welcome slideshow. It shows the image whose resource id arrives in its
 * arguments, and on the welcome_3 page it reveals a go-now text that opens registration and closes
 * the hosting activity.
 */
package com.galritra.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.activity.regist.NewRegistActivity;
import com.galritra.fragment.basefragment.GalritraBaseFragment;

public class SplashFragment extends GalritraBaseFragment {
    private int bg_item_id;

    private ImageView imageView;
    private RelativeLayout splash_bg;
    private TextView go_now_txt;

    /**
     * The id is stored in the arguments so it survives the fragment being recreated; onCreate
     * reads it back.
     */
    public static SplashFragment newInstance(int bg_img_id, int topTextRes, int bottomTextRes) {
        SplashFragment f = new SplashFragment();
        Bundle args = new Bundle();
        args.putInt("bg_item_id", bg_img_id);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, bg_item_id stays 0.
        if (getArguments() != null) {
            bg_item_id = getArguments().getInt("bg_item_id");
        }

    }

    @Override
    protected void initView(View view) {
        imageView = (ImageView) view.findViewById(R.id.splash_img);
        splash_bg = (RelativeLayout) view.findViewById(R.id.splash_bg);
        go_now_txt = (TextView) view.findViewById(R.id.go_now_txt);
    }

    @Override
    protected void initVoid() {
        imageView.setImageResource(bg_item_id);
        go_now_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing the activity after starting registration drops the slideshow from the
                // back stack.
                toActivity(NewRegistActivity.class);
                getActivity().finish();
            }
        });

        // Visibility is only ever set here, for the welcome_3 image; other pages keep what the
        // layout declares.
        if (bg_item_id == R.mipmap.welcome_3) {
            go_now_txt.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int mainLayout() {
        return R.layout.splash_full_item_fragment;
    }
}
