/*
 * Caches two buttons, three text views, a layout and a grid view of one row, visible only inside
 * this package.
 */
package com.da.lon.wang.xlg.adapter;

import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

class Holder {
    Button choise_take;

    Button choise_location;

    TextView choise_address;

    TextView choise_dist;

    LinearLayout choise_grid_parent;

    GridView choise_images;

    TextView choise_shop_name;
}
