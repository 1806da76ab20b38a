/*
 * Makes Observables of BaseResult<T> subscribe on RxJava's IO scheduler and deliver on the Android
 * main thread. The overloads that take a LifecycleProvider also end the stream at a lifecycle
 * event, and a null provider falls back to the threading-only version.
 */
package com.galritra.selection.httplibrary;

import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class HttpRxObservable {
    public static <T> Observable<BaseResult<T>> getObservable(Observable<BaseResult<T>> observable) {
        return observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * bindToLifecycle ends the stream at the event that pairs with the one in which it was
     * subscribed; a stream subscribed during onCreate completes at onDestroy.
     */
    public static <T> Observable<BaseResult<T>> getObservable(Observable<BaseResult<T>> observable, LifecycleProvider<ActivityEvent> lifecycleProvider) {
        if (lifecycleProvider != null) {
            return observable
                    .compose(lifecycleProvider.bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        } else {
            return getObservable(observable);
        }
    }

    /**
     * bindUntilEvent completes the stream when the provider emits the given event;
     * ActivityEvent.PAUSE stops delivery at onPause.
     */
    public static <T> Observable<BaseResult<T>> getObservable(Observable<BaseResult<T>> observable, LifecycleProvider<ActivityEvent> lifecycleProvider, ActivityEvent event) {
        if (lifecycleProvider != null) {
            return observable
                    .compose(lifecycleProvider.bindUntilEvent(event))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        } else {
            return getObservable(observable);
        }
    }

    /**
     * Fragment form of the same rule, keyed on a FragmentEvent.
     */
    public static <T> Observable<BaseResult<T>> getObservable(Observable<BaseResult<T>> observable, LifecycleProvider<FragmentEvent> lifecycleProvider, FragmentEvent event) {
        if (lifecycleProvider != null) {
            return observable
                    .compose(lifecycleProvider.bindUntilEvent(event))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        } else {
            return getObservable(observable);
        }
    }

}
