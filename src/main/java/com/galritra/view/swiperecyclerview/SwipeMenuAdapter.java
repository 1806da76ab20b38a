/*
 * Single-layout adapter that, inside a SwipeMenuRecyclerView, wraps each row in a SwipeMenuLayout.
 * Every bind rebuilds the row's menus from the list's SwipeMenuCreator and click listener. The
 * list comes from onAttachedToRecyclerView, because binding needs it, not just the creation
 * parent. In any other RecyclerView, rows are left as the base adapter makes them.
 */
package com.galritra.view.swiperecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.galritra.adapter.baserecycler.BaseQuickAdapter;
import com.galritra.adapter.baserecycler.BaseViewHolder;

import java.util.List;

/**
 * Quick adapter of one row layout whose rows, in a SwipeMenuRecyclerView, carry the swipe menus
 * that the list's creator makes for each position. Subclasses bind the row in convert.
 */
public class SwipeMenuAdapter<T> extends BaseQuickAdapter<T> {

    /**
     * Set on attach. While it is null, binding adds no menus.
     */
    private RecyclerView recyclerView;

    public SwipeMenuAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    /**
     * Does nothing, so unless a subclass overrides it, rows stay exactly as inflated.
     */
    @Override
    protected void convert(BaseViewHolder helper, T item) {
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = super.onCreateDefViewHolder(parent, viewType);
        if (!(parent instanceof SwipeMenuRecyclerView)) {
            return holder;
        }
        // The inflated row becomes the content of a new SwipeMenuLayout, and a new holder wraps
        // that layout.
        return new BaseViewHolder(new SwipeMenuLayout(parent.getContext(), holder.itemView));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (holder.itemView instanceof SwipeMenuLayout && recyclerView instanceof SwipeMenuRecyclerView) {
            SwipeMenuRecyclerView swipeList = (SwipeMenuRecyclerView) recyclerView;
            // New menus on every bind, since a recycled row may now stand at a position with other
            // menus.
            SwipeMenu leftMenu = new SwipeMenu();
            SwipeMenu rightMenu = new SwipeMenu();
            if (swipeList.getSwipeMenuCreator() != null) {
                // Without a creator both menus stay empty, and the row cannot be dragged open.
                swipeList.getSwipeMenuCreator().onCreateMenu(leftMenu, rightMenu, position);
            }
            ((SwipeMenuLayout) holder.itemView).bindMenus(leftMenu, rightMenu, position,
                    swipeList.getSwipeMenuItemClickListener());
        }
    }
}
