/*
 * Sits between an rx request that answers a BaseResult and a caller that wants only the result.
 * onSubscribe keeps the Disposable and shows the dialog, and onNext, onError and onComplete each
 * dismiss it first. Cancelling the dialog disposes the request. Errors of the stream itself are
 * passed on to the parent's onError.
 */
package com.galritra.selection.httplibrary;

import android.app.Activity;
import android.content.Context;

import io.reactivex.disposables.Disposable;

/**
 * Unwraps a BaseResult: a success code hands the result to onHandleSuccess, any other code comes
 * to onHandleError as an ApiException. A loading dialog shows while the request runs, unless the
 * caller asks for none.
 */
public abstract class BaseObserver<T> extends BaseHandleObserver<BaseResult<T>> implements ProgressCancelListener {
    private final Context context;
    private NetProgressDialog dialog;
    private Disposable disposable;
    private String msg;

    public BaseObserver(Context context) {
        this(context, true);
    }

    public BaseObserver(Context context, boolean showProgress) {
        this.context = context;
        // A dialog is made only for an Activity context, which is what lets onSubscribe cast
        // context to Activity without a check.
        if (showProgress && context instanceof Activity) {
            dialog = new NetProgressDialog(context);
            dialog.setOnCancelListener(d -> onCancelProgress());
        }
    }

    @Override
    public void onSubscribe(Disposable d) {
        disposable = d;
        if (dialog != null && !((Activity) context).isFinishing()) {
            dialog.show();
        }
    }

    @Override
    public void onNext(BaseResult<T> result) {
        dismiss();
        // Stored before branching, so getMsg also answers the message of a failed code.
        msg = result.getMessage();
        if (result.isSuccess()) {
            onHandleSuccess(result.getResult());
        } else {
            onHandleError(new ApiException(result.getCode(), result.getMessage()));
        }
    }

    @Override
    public void onError(Throwable e) {
        dismiss();
        super.onError(e);
    }

    @Override
    public void onComplete() {
        dismiss();
    }

    @Override
    public void onCancelProgress() {
        // After disposing, the stream's further onNext and onComplete calls are not delivered, so
        // neither handler runs after a cancel.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /** The message of the last answer. */
    public String getMsg() {
        return msg;
    }

    public abstract void onHandleSuccess(T t);

    private void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
