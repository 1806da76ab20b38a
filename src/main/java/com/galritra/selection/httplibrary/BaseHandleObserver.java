/*
 * Base RxJava observer that turns any stream error into an ApiException and reports it in one
 * place. onError logs the throwable, maps timeouts, JSON parse errors and network failures to
 * coded ApiExceptions with localized messages, and hands the result to onHandleError, which shows
 * a toast and clears stored preferences for one code. Subclasses must still implement onNext and
 * may override onHandleError.
 */
package com.galritra.selection.httplibrary;

import com.da.lon.wang.xlg.MyApplication;
import com.da.lon.wang.xlg.util.Logger;
import com.da.lon.wang.xlg.util.PreferenceUtils;
import com.google.gson.JsonParseException;
import com.galritra.paloma.R;
import com.galritra.selection.util.ToastUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * description：拦截异常，异常处理
 */

public abstract class BaseHandleObserver<T> implements Observer<T> {

    private static final String TAG = "BaseHandleObserver";

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onError(Throwable e) {

        e.printStackTrace();
        // Appending an empty string turns a null message into the text null.
        Logger.e(TAG, e.getMessage() + "");

        // ApiException is checked first so errors that already carry a code pass through
        // unchanged; timeouts and connection failures both get 0x10.
        if (e instanceof ApiException) {
            onHandleError((ApiException) e);
        } else if (e instanceof SocketTimeoutException) {
            onHandleError(new ApiException("0x10", MyApplication.getInstance().getString(R.string.time_out)));
        } else if (e instanceof JsonParseException) {
            onHandleError(new ApiException("0x20", MyApplication.getInstance().getString(R.string.data_error)));
        } else if (e instanceof UnknownHostException || e instanceof ConnectException) {
            onHandleError(new ApiException("0x10", MyApplication.getInstance().getString(R.string.empty_no_net_title)));
        } else {
            onHandleError(new ApiException("0x10", ""));
        }

    }

    public void onHandleError(ApiException e) {

        // Calls equals on the code, so the code must not be null.
        if (!e.getErrorCode().equals("0x60")) { //简单错误类型已处理,不提示
            ToastUtil.showToast(e.getMessage());
        }

        switch (e.getErrorCode()) {
            case "000011":
                // commit writes the cleared preferences synchronously before the switch returns.
                PreferenceUtils.getInstance().getPreferences().edit().clear().commit();
                break;
            case "-1":

                break;
            case "0x40":

                break;
            default:
                break;
        }
    }

    @Override
    public void onComplete() {

    }
}
