/*
 * startLocation passes the coordinates as double extras. onCreate reads them back, shows them as
 * "lat,lng", and builds a button that sends a geo URI to whatever app can view it.
 */
package com.galritra.selection.ui.map;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.da.lon.wang.xlg.R;

/**
 * Shows a place: its coordinates, and a button that hands them to a map app on the device.
 */
public class MapActivity extends Activity {
    private static final String LAT = "lat";
    private static final String LNG = "lng";

    public static void startLocation(Context context, double lat, double lng) {
        context.startActivity(new Intent(context, MapActivity.class).putExtra(LAT, lat).putExtra(LNG, lng));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives 0, so the text then reads "0.0,0.0".
        double lat = getIntent().getDoubleExtra(LAT, 0);
        double lng = getIntent().getDoubleExtra(LNG, 0);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(this);
        text.setText(lat + "," + lng);
        Button open = new Button(this);
        open.setText(R.string.map_open);
        open.setOnClickListener(v -> {
            try {
                // For lat 1.5 and lng 2.25 this becomes "geo:1.5,2.25?q=1.5,2.25". The q part asks
                // the map app to mark that point, not only to centre on it.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + lat + "," + lng + "?q=" + lat + "," + lng)));
            } catch (ActivityNotFoundException e) {
                // When no app handles the geo URI the button is disabled, so further taps do
                // nothing.
                open.setEnabled(false);
            }
        });
        layout.addView(text);
        layout.addView(open);
        setContentView(layout);
    }
}
