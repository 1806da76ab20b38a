// Stand-in for com.wxb.photoview.gestures.OnSingleTapListener (single tap on a zoomable image), written from the app's calls.
package com.wxb.photoview.gestures;

public interface OnSingleTapListener {
    void onSingleListener();
}
