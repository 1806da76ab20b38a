/*
 * Edits a company's image set of up to six pictures. It starts from the URLs in the images extra,
 * adds local files picked in GalleryMoreActivity, and drops entries through remvoeImage. On
 * confirm, a background thread uploads each newly picked file and joins the kept URLs and the
 * returned ones with commas. It then saves the result through updateCerInfo, and the handler
 * finishes with the final list or shows an error. Three lists stay in step: images is what the
 * grid shows, upadteimages holds the remote URLs still kept, and imagesuri holds the local paths
 * still to upload.
 */
package com.galritra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.galritra.R;
import com.galritra.activity.web.GalleryMoreActivity;
import com.galritra.adapter.ComImageAdapter;
import com.galritra.entity.Login;
import com.galritra.entity.GalriTraState;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.GalriTraException;
import com.galritra.net.GalriTraParameters;
import com.galritra.view.MultiStateView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CompanyImagesActivity extends  SwipeBackActivity{
    private GridView gridView;
    private MultiStateView com_image_multview;
    private Button confirmbtn;
    private ComImageAdapter adapter;
    private List<String> images=new ArrayList<String>();
    /**
     * Holds only the remote URLs from the extra. Removing one here keeps it out of the saved list.
     */
    private List<String> upadteimages=new ArrayList<String>();
    /**
     * Bare local paths, without the prefix, waiting to be uploaded on confirm.
     */
    private List<String> imagesuri=new ArrayList<String>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_image_layout);
        setNavigationTitle(getIntent().getStringExtra("title"));
        if (getIntent().getStringArrayListExtra("images")!=null&&getIntent().getStringArrayListExtra("images").size()>0){
            images=getIntent().getStringArrayListExtra("images");
            upadteimages.addAll(images);
        }
        com_image_multview=(MultiStateView) findViewById(R.id.com_image_multview);
        if(images!=null&&!images.isEmpty()){
            com_image_multview.setViewState(MultiStateView.ViewState.CONTENT);
        }
        com_image_multview.getView(MultiStateView.ViewState.EMPTY).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(CompanyImagesActivity.this, GalleryMoreActivity.class);
                // The picker is allowed only the free slots. For example, with 2 images, 6 - 2 = 4
                // more can be picked.
                intent.putExtra("OVERVIEWACTIVITY_KEY_IMAGE_COUNT", 6-images.size());
                intent.putExtra("flag", "returnpath");
                startActivityForResult(intent, 0);
            }
        });
        gridView=(GridView) findViewById(R.id.gridview);
         adapter=new ComImageAdapter(this,images);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
             // Below six images, the position equal to images.size() starts the picker; with 3
             // images that is position 3. Taps at lower positions do nothing here.
             if(images.size()<6){
                 if (position==images.size()){
                     Intent intent=new Intent(CompanyImagesActivity.this, GalleryMoreActivity.class);
                     intent.putExtra("OVERVIEWACTIVITY_KEY_IMAGE_COUNT", 6-images.size());
                     intent.putExtra("flag", "returnpath");
                     startActivityForResult(intent, 0);
                 }
             }
            }
        });

        findViewById(R.id.confirmbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateCominfo();
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode==0&& resultCode==RESULT_OK){
            List<String> tempimage= (List<String>) data.getSerializableExtra("pathlist");
            for (int i = 0; i<tempimage.size();i++){
                images.add("file://"+tempimage.get(i));
                imagesuri.add(tempimage.get(i));
            }
            // The view state follows whether any image is left after the additions.
            adapter.setImages(images);
            if (!images.isEmpty()){
                com_image_multview.setViewState(MultiStateView.ViewState.CONTENT);
            }else {
                com_image_multview.setViewState(MultiStateView.ViewState.EMPTY);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void updateCominfo(){
        if (GalriTraCommon.verifyNetwork(this)){
            showProgressDialog(getString(R.string.footer_loading_text));
            new Thread(){
                @Override
                public void run() {
                    super.run();
                    // Starts from the kept remote URLs and appends upload results after them. The
                    // saved order is therefore the old images first, then the new ones in pick
                    // order.
                    final ArrayList<String> saveimages=new ArrayList<String>(upadteimages);
                    try {
                        // Each new local image is uploaded and its returned URL appended. An
                        // upload failure stops the loop and nothing is saved; message 1 goes
                        // with no state.
                        for (int i = 0; i < imagesuri.size(); i++) {
                            String str = GalriTraCommon.getGalriTraInfo().updataImage(imagesuri.get(i));
                            saveimages.add(str);
                        }
                    } catch (GalriTraException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(1);
                        return;
                    }
                    // For example, kept [a, b] plus one upload returning c gives "a,b,c".
                    String updateStr = TextUtils.join(",", saveimages);
                   GalriTraParameters params=new GalriTraParameters();
                    params.add("comimages",updateStr);
                    params.add("supplierid",getLoginInfo().userID);
                    params.add("updatetype","supcomimg");
                    Message msg=new Message();
                    msg.what=1;
                    Bundle data=new Bundle();
                    data.putStringArrayList("list",saveimages);
                    msg.setData(data);
                    // msg.what is 1 whatever happens next. If updateCerInfo throws, msg.obj stays
                    // null and the handler shows the network error.
                    try {
                        msg.obj=GalriTraCommon.getGalriTraInfo().updateCerInfo(params);
                        handler.sendMessage(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendMessage(msg);
                    }
                }
            }.start();
        }else {
            showToast(R.string.network_error);
        }
    }

    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // code 0 means saved; the final URL list is returned to the caller in the "list"
            // extra. No state (the upload or the save failed) shows the network error.
            if (msg.what==1){
              GalriTraState  ostate=(GalriTraState) msg.obj;
              if (ostate==null){
                  showToast(R.string.network_error);
              }else if (ostate.code==0){
                  // The caller receives this activity's own starting intent with the saved URL
                  // list added under list.
                  Intent intent=getIntent();
                  setResult(RESULT_OK,intent);
                  intent.putExtra("list",(Serializable)msg.getData().getStringArrayList("list"));
                  finish();
                }else{
                  showToast(ostate.errorMsg);
              }
            }
        }
    };

    public void remvoeImage(int position){
        if(!imagesuri.isEmpty()){
            String str=images.get(position);
            str=str.replace("file://","");
            imagesuri.remove(str);
        }
        // Both lookups read images.get(position) before that entry is removed from images, so they
        // see the right item.
        upadteimages.remove(images.get(position));
        images.remove(position);
        adapter.notifyDataSetChanged();
        if (!images.isEmpty()){
            com_image_multview.setViewState(MultiStateView.ViewState.CONTENT);
        }else {
            com_image_multview.setViewState(MultiStateView.ViewState.EMPTY);
        }
    }

    @Override
    protected boolean isLoginRequired() {
        return false;
    }
}
