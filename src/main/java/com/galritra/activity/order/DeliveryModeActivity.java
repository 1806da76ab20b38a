/*
 * Lets the user pick a delivery mode and returns it to the caller. Express is preselected. On
 * confirm, "delivery_mode" is set to 1 for express and 2 for any other choice, and the activity
 * finishes with RESULT_OK.
 */
package com.galritra.activity.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioGroup;

import com.galritra.R;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;

public class DeliveryModeActivity extends GalritraBaseSwipeActivity implements View.OnClickListener {

    private RadioGroup rg_delivery_mode;

    private Button btn_confirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The keyboard-hidden mode is set on the window before super.onCreate.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        super.onCreate(savedInstanceState);
        setNavigationTitle(R.string.delivery_mode);
    }

    @Override
    protected void initView() {
        rg_delivery_mode = (RadioGroup) findViewById(R.id.rg_delivery_mode);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
    }

    @Override
    protected void initVoid() {
        btn_confirm.setOnClickListener(this);
        // Preselecting express means a choice is always made, even if the user confirms without
        // touching the group.
        rg_delivery_mode.check(R.id.rg_delivery_mode_express);
    }

    @Override
    protected int mainLayout() {
        return R.layout.activity_delivery_mode;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_confirm) {
            // Reuses the launching intent, so its extras are returned along with the chosen mode.
            Intent intent = getIntent();
            // Only the express button maps to 1; for example, any other checked option returns 2.
            intent.putExtra("delivery_mode", rg_delivery_mode.getCheckedRadioButtonId() == R.id.rg_delivery_mode_express ? 1 : 2);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }
}
