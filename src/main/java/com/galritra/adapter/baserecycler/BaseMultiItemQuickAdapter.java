/*
 * Lets a quick adapter use a different row layout for each item type. Each item reports its type,
 * and the layout registered for that type with addItemType is inflated for it.
 */
package com.galritra.adapter.baserecycler;

import android.support.annotation.LayoutRes;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.galritra.adapter.baserecycler.entity.MultiItemEntity;

import java.util.List;

public abstract class BaseMultiItemQuickAdapter<T extends MultiItemEntity> extends BaseQuickAdapter{
    private SparseArray<Integer> layouts;

    public BaseMultiItemQuickAdapter(List data) {
        super(data);
    }

    @Override
    protected int getDefItemViewType(int position) {
        // Every item in mData must implement MultiItemEntity, or this cast throws.
        return ((MultiItemEntity) mData.get(position)).getItemType();
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(parent, getLayoutId(viewType));
    }

    private int getLayoutId(int viewType) {
        // A type never passed to addItemType makes get return null, and unboxing that null throws.
        // layouts is also null until the first addItemType call.
        return layouts.get(viewType);
    }

    /**
     * add  layout  by view type
     *
     * @param type
     * @param layoutResId layoutId
     */
    protected void addItemType(int type, @LayoutRes int layoutResId) {
        if (layouts == null) {
            layouts = new SparseArray<>();
        }
        layouts.put(type, layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object o) {
        convert(baseViewHolder, (T) (MultiItemEntity) o);
    }

    protected abstract void convert(BaseViewHolder baseHolder, T item);
}
