/*
 * Hosts a two-tab ViewPager holding CompInfoFragment21 and CompInfoFragment22; the tab views
 * select a page on click and follow the page while it scrolls. initFrag creates the children
 * lazily, and both initData and setUserId call it, so setUserId can hand the id to both children
 * before any view exists. A touch listener on the root view detects a downward swipe while at the
 * top and asks CompInfoActivity to turn to page 1.
 */
package com.galritra.activity.cominfo;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.galritra.R;
import com.galritra.activity.baseactivity.GalritraBaseActivity;
import com.galritra.adapter.GalritraMainAdapter;
import com.galritra.fragment.basefragment.GalritraBaseFragment;

import java.util.ArrayList;
import java.util.List;

public class CompInfoFragment2 extends GalritraBaseFragment      implements
        ViewPager.OnPageChangeListener, View.OnClickListener {

    private View tab1;
    private View tab2;
    private ViewPager viewPager;
    /**
     * Index 0 is CompInfoFragment21 and index 1 is CompInfoFragment22; the casts in setUserId
     * depend on this order.
     */
    private List<GalritraBaseFragment> fragments;
    private Activity context;
    private GalritraMainAdapter adapter;
    

    @Override
    protected void initData() {
        context = getActivity();
        initFrag();
    }


    @Override
    protected int mainLayout() {
        return R.layout.company_info_fragment2;
    }

    @Override
    protected void initView(View view) {
        tab1 = context.findViewById(R.id.com_tab_1);
        tab2 = context.findViewById(R.id.com_tab_2);

        viewPager = (ViewPager)context.findViewById(R.id.cominfo_viewpager);
        try {
        	// If the host is not an GalritraBaseActivity, the exception is swallowed and the pager
        	// stays without an adapter or listener.
        	adapter = new GalritraMainAdapter(((GalritraBaseActivity)context).getSupportFragmentManager(), fragments);
            viewPager.setAdapter(adapter);
            viewPager.setOnPageChangeListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        tab1.setSelected(true);
        tab1.setOnClickListener(this);
        tab2.setOnClickListener(this);
        // The listener returns false, so touches still reach the view's normal handling.
        view.setOnTouchListener(new TouchListenerImpl());
    }

    /**
     * arriveBootmFlag is set on a down or move at scroll position 0. A later move, still at the
     * top, whose downward travel exceeds twice its horizontal drift calls showNextPage. Example:
     * down at (50,100), move to (60,180): 80 > 20, so the page turns.
     */
    private class TouchListenerImpl implements View.OnTouchListener {
        boolean arriveBootmFlag =false;
    	
        float dx = 0;
        float dy = 0;
        
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			Log.d("arriveBootmFlag", dx-event.getX() + "   " +( dy-event.getY())  );
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
		        dx = event.getX();
		        dy = event.getY();
				int sy = v.getScrollY();
				if(sy == 0){
					arriveBootmFlag = true;
				}
				break;
			case MotionEvent.ACTION_UP:

				// Releasing the finger resets the flag, so each swipe must start at the top.
				arriveBootmFlag = false;
				break;
			case MotionEvent.ACTION_MOVE:
				int scrollY = v.getScrollY();
				int height = v.getHeight();
				
				if(scrollY == 0){
					if(arriveBootmFlag){
						if ( event.getY()-dy > Math.abs(event.getX()-dx)*2) {
							showNextPage();
						}
					}
					arriveBootmFlag = true;
				}else{
					arriveBootmFlag = false;
				}
				
				break;
			}
			return false;
		}
        
    }

    private void showNextPage() {
    	if(context instanceof CompInfoActivity){
    		((CompInfoActivity)context).toPage(1);
    	}
	}

	@Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // position is the page at the left edge during a drag; positions other than 0 and 1 leave
        // the tabs unchanged.
        switch (position) {
            case 0:
                tab1.setSelected(true);
                tab2.setSelected(false);
                break;
            case 1:
                tab1.setSelected(false);
                tab2.setSelected(true);
                break;

        }
    }

    @Override
    public void onPageSelected(int i) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.com_tab_1:
                viewPager.setCurrentItem(0);
                break;
            case R.id.com_tab_2:
                viewPager.setCurrentItem(1);
                break;
        }
    }
    
    /**
     * Safe to call before initData, because initFrag creates the children if needed.
     */
    public void setUserId(String id) {
    	initFrag();
    	((CompInfoFragment21)fragments.get(0)).setUserId(id);
    	((CompInfoFragment22)fragments.get(1)).setUserId(id); 
    	
	}


	/**
	 * Idempotent: the children are created only once and then reused.
	 */
	private void initFrag() {
		if (fragments == null) {
	    	fragments = new ArrayList<GalritraBaseFragment>();
	    	fragments.add(new CompInfoFragment21());
	    	fragments.add(new CompInfoFragment22());
		}
	}
}
