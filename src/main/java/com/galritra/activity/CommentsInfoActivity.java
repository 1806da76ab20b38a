/*
 * Shows the comment text from the info extra. A right-hand navigation button opens a web page for
 * the product's reviews, addressed by the id extra.
 */
package com.galritra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galritra.OChatBaseActivity;
import com.galritra.R;
import com.galritra.activity.web.ShowByGetUrlAndNameActivity;

public class CommentsInfoActivity extends OChatBaseActivity {
    private TextView comments;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comments_info_layout);
        comments=(TextView) findViewById(R.id.comment_info);
        setNavigationTitle(getString(R.string.comment));
        setNavRightBtnVisibility(View.VISIBLE);
        setNavRightBtnText(getString(R.string.view));
        comments.setText(getIntent().getStringExtra("info"));
    }

    @Override
    protected boolean isLoginRequired() {
        return false;
    }

    @Override
    protected void onNavRightBtnClick() {
        super.onNavRightBtnClick();
        Intent intent = new Intent(this, ShowByGetUrlAndNameActivity.class);
        // The id extra goes into the path of the jump URL. The page receives that URL under the
        // product_id_url_key extra.
        intent.putExtra("product_id_url_key", "https://api.vendor.example/Product/ProductJump/" + getIntent().getStringExtra("id") + "?taget=reviews");
        startActivity(intent);
    }
}
