/*
 * Shows the app's version name in the about_version format string from BuildConfig, with a back
 * button that closes the screen.
 */
package com.da.lon.wang.xlg.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.da.lon.wang.xlg.R;
import com.galritra.BuildConfig;

/** About the app: its name and version. */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ((TextView) findViewById(R.id.tv_about_version)).setText(getString(R.string.about_version, BuildConfig.VERSION_NAME));
        findViewById(R.id.btn_about_back).setOnClickListener(v -> finish());
    }
}
