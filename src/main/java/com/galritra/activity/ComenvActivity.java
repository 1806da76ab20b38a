/*
 * Shows the image URLs passed in the workimages extra as a list; tapping a row opens that image in
 * the image browser.
 */
package com.galritra.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galritra.R;
import com.galritra.adapter.ComEvnAdapter;
import com.galritra.app.GalritraCenter;

import java.util.List;

public class ComenvActivity extends SwipeBackActivity{
    private ListView EnvList;
    private ComEvnAdapter adapter;
    private List<String> imageList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_env_layout);
        setNavigationTitle(R.string.bangong);
        initView();
    }
    private void initView(){
        EnvList=(ListView) findViewById(R.id.image_list);
        imageList=getIntent().getStringArrayListExtra("workimages");
        // The adapter and click handler are attached only when at least one image was passed;
        // otherwise the list stays empty.
        if (imageList.size()>0){
            adapter=new ComEvnAdapter(this,imageList);
            EnvList.setAdapter(adapter);
            EnvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // adapter.getItem(position) supplies the tapped row's image, and the tapped
                    // row view is passed along with it.
                    GalritraCenter.getInstance().helper.toBrowseSmoothImageActivity(ComenvActivity.this, adapter.getItem(position),view);
                }
            });
        }
    }

    @Override
    protected boolean isLoginRequired() {
        return false;
    }
}
