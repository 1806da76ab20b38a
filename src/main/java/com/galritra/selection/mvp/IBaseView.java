/*
 * Contract for a screen; showNetError receives the ApiException itself rather than a prepared
 * message.
 */
package com.galritra.selection.mvp;

import com.galritra.selection.httplibrary.ApiException;

/**
 * @desc view接口，定义了请求开始、请求结束、网络错误和Toast提示语的回调
 */

public interface IBaseView {

    void onHttpStart();

    void onHttpFinish();

    void showNetError(ApiException e);

    void showToast(String msg);
}
