/*
 * Keeps the RxLifecycle provider passed to the constructor and hands it back unchanged through
 * getProvider.
 */
package com.galritra.selection.mvp;

import com.trello.rxlifecycle2.LifecycleProvider;

public class BaseModel<T> {

    private LifecycleProvider<T> provider;

    public BaseModel(LifecycleProvider<T> provider) {

        this.provider = provider;
    }

    public LifecycleProvider<T> getProvider() {
        return provider;
    }
}
