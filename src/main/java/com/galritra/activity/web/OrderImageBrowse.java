/*
 * Pages full screen through the images whose urls arrive in the imgurls extra, starting at the
 * CurrentItem page, and lets the user delete the page on show. Three index-aligned collections
 * carry the state: list holds the zoomable views, imgurlList the urls as passed in, and
 * mImageViews an array copy handed to the pager adapter, while imgID follows the selected page. A
 * delete removes the same index from both lists, rebuilds the array and installs a fresh adapter.
 * Leaving by the back button, the back key or deleting the last image returns RESULT_OK with the
 * remaining urls and the deleted ones.
 */
package com.galritra.activity.web;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galritra.R;
import com.galritra.activity.SwipeBackActivity;
import com.galritra.activity.oconnect.ZoomableImageView;
import com.galritra.util.AlertDialogUtil;
import com.galritra.util.ImageOptionsBuilder;

import java.util.ArrayList;
import java.util.List;

public class OrderImageBrowse extends SwipeBackActivity implements
        ViewPager.OnPageChangeListener {

    private List<ImageView> list;
    /**
     * Urls of deleted images in deletion order; sent back under xupp_img.
     */
    private List<String> ima_list;
    private List<String> imgurlList;
    private ViewPager viewPager;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private String[] imgurls;
    private int CurrentItem;
    /**
     * Index of the selected page; set by onPageSelected and used as the delete target.
     */
    private int imgID = 0;
    private MyAdapter adapter;
    private ImageView[] mImageViews;
    private Context context = this;
    private AlertDialog canceldialog;

    @Override
    protected boolean isLoginRequired() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setIsTitleCool(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_image_browse_layout);
        imageLoader = ImageLoader.getInstance();
        options = ImageOptionsBuilder.getInstance().getNomalOptions();
        imgurls = getIntent().getStringArrayExtra("imgurls");
        CurrentItem = getIntent().getIntExtra("CurrentItem", 0);
        ima_list = new ArrayList<String>();
        // The imgurls extra is required: its length sets both the page count and this initial
        // counter.
        setNavigationTitle("1/" + imgurls.length);
        setNavRightBtnVisibility(View.VISIBLE);
        setNavRightBtnImageRes(R.drawable.order_title_img_del);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        mImageViews = new ImageView[imgurls.length];
        list = new ArrayList<ImageView>();
        imgurlList= new ArrayList<String>();
        for (int i = 0; i < mImageViews.length; i++) {
            ZoomableImageView imageView = new ZoomableImageView(this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            mImageViews[i] = imageView;
            list.add(imageView);
            imgurlList.add(imgurls[i]);
            // local paths need the file scheme for the image loader
            if (!(imgurls[i].startsWith("http:") || imgurls[i].startsWith("https:")
                    || imgurls[i].startsWith("file://"))) {
                imgurls[i] = "file://" + imgurls[i];
            }
            imageLoader.displayImage(imgurls[i], imageView, options);

        }
        adapter = new MyAdapter();
        adapter.setData(mImageViews);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(this);
        viewPager.setCurrentItem(CurrentItem);
    }

    /**
     * Serves prebuilt views: each page object is the ImageView itself, so isViewFromObject is an
     * identity check and nothing is inflated per page. setData must run before the adapter is
     * attached, because getCount reads the array.
     */
    public class MyAdapter extends PagerAdapter {

        private ImageView[] mImageViews;

        public void setData(ImageView[] mImageViews) {
            this.mImageViews = mImageViews;
        }

        @Override
        public int getCount() {
            return mImageViews.length;
        }

        @Override
        public void destroyItem(ViewGroup view, int position, Object object) {
            view.removeView(mImageViews[position]);
        }

        @Override
        public Object instantiateItem(ViewGroup view, final int position) {
            view.addView(mImageViews[position], 0);
            return mImageViews[position];
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Position is zero-based, so page index 2 of 5 shows 3/5.
        setNavigationTitle(position + 1 + "/" + mImageViews.length);
        imgID = position;

    }

    @Override
    protected void onNavBackBtnClick() {
        // Same result payload as the back key and the last-image delete: the current imgurls plus
        // every deleted url.
        Intent data = new Intent();
        data.putExtra("ORDERIMAGEBROWSE_IMAGEURLS", imgurls);
        data.putExtra("xupp_img", ima_list.toArray(new String[ima_list.size()]));
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onNavRightBtnClick() {
        // Confirms before deleting; the first button only dismisses, the second deletes the page
        // at imgID.
        canceldialog = new AlertDialog.Builder(this).create();
        canceldialog.show();
        AlertDialogUtil.setTowButAndNotitle(canceldialog,
                getResources().getString(R.string.delet_or_not),
                getString(R.string.cancel),
                getString(R.string.send_ok),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        canceldialog.dismiss();

                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With one image left the only valid index is 0.
                        if(mImageViews.length == 1 ){
                            imgID = 0;
                        }
                        // Record the url first, then drop the same index from both lists so views
                        // and urls stay aligned.
                        ima_list.add(imgurlList.get(imgID));
                        list.remove(imgID);
                        imgurlList.remove(imgID);
                        mImageViews = list.toArray(new ImageView[list.size()]);
                        imgurls = imgurlList.toArray(new String[imgurlList.size()]);
                        // A new adapter makes the pager rebuild from the shortened array. Example:
                        // three images with index 1 shown; after the delete two remain, index 1
                        // now shows what was the third image, and the title reads 2/2.
                        adapter = new MyAdapter();
                        adapter.setData(mImageViews);
                        viewPager.setAdapter(adapter);
                        viewPager.setCurrentItem(imgID);
                        if(mImageViews.length == 1 ){
                            setNavigationTitle("1/1");
                        }else if(mImageViews.length == 0 ){
                            setNavigationTitle("0/0");
                        }else {
                            setNavigationTitle(imgID + 1 + "/" + mImageViews.length);
                        }
                        canceldialog.dismiss();
                        // Nothing left to show, so the empty url array and all deleted urls are
                        // returned and the screen closes.
                        if(imgurls.length == 0){
                            Intent data = new Intent();
                            data.putExtra("ORDERIMAGEBROWSE_IMAGEURLS", imgurls);
                            data.putExtra("xupp_img", ima_list.toArray(new String[ima_list.size()]));
                            setResult(RESULT_OK, data);
                            finish();
                        }
                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down half of a back press returns the result and finishes; the event still
        // goes on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            Intent data = new Intent();
            data.putExtra("ORDERIMAGEBROWSE_IMAGEURLS", imgurls);
            data.putExtra("xupp_img", ima_list.toArray(new String[ima_list.size()]));
            setResult(RESULT_OK, data);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
