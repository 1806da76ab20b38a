/*
 * Fades in each image view once the image loader reports a finished load. It loads the fade_in
 * animation from resources with the context given at construction.
 */
package com.galritra.ilistener;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.galritra.R;

//图片加载完成的监听事件
public class ImageAnimationListener extends SimpleImageLoadingListener {
	
	private Context mContext;
	
	public ImageAnimationListener(Context context) {
		mContext = context;
	}
	
    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // A new animation is loaded on every completed load, so views never share one instance.
        Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.fade_in);
        view.setAnimation(anim);
        anim.start();
    }
    
}
