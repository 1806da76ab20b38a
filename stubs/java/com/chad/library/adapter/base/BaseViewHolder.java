// Stand-in for com.chad.library.adapter.base.BaseViewHolder (RecyclerView row holder); the project's own copy com.galritra.adapter.baserecycler does the work.
package com.chad.library.adapter.base;

import android.view.View;

public class BaseViewHolder extends com.galritra.adapter.baserecycler.BaseViewHolder {

    public BaseViewHolder(View view) {
        super(view);
    }
}
