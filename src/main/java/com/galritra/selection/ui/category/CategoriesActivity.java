/*
 * Hosts the category fragment in the categories_content container. The fragment is added only on a
 * fresh start, because after recreation the fragment manager restores it by itself and adding it
 * again would stack a second copy.
 */
package com.galritra.selection.ui.category;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.da.lon.wang.xlg.fragment.ClassyTypeFragment;
import com.galritra.paloma.R;

/**
 * The product categories, opened from a banner's category link: hosts the category screen.
 */
public class CategoriesActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_categories);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.categories_content, new ClassyTypeFragment())
                    .commit();
        }
    }
}
