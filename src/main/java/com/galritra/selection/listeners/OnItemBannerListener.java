/*
 * Callback that receives the position and BannerBean of a tapped banner item.
 */
package com.galritra.selection.listeners;

import com.galritra.selection.widget.BannerView;

public interface OnItemBannerListener {

    void onBannerItemClick(int position, BannerView.BannerBean bannerBean);
}
