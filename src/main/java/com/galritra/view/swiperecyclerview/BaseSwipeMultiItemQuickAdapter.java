/*
 * Extends the multi-type adapter so that, inside a SwipeMenuRecyclerView, each row is wrapped in a
 * SwipeMenuLayout. Every bind rebuilds the row's menus from the list's SwipeMenuCreator and click
 * listener. The list comes from onAttachedToRecyclerView, because binding needs it, not just the
 * parent the row was created in. In any other RecyclerView, rows stay as the base adapter makes
 * them.
 */
package com.galritra.view.swiperecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.galritra.adapter.baserecycler.BaseMultiItemQuickAdapter;
import com.galritra.adapter.baserecycler.BaseViewHolder;
import com.galritra.adapter.baserecycler.entity.MultiItemEntity;

import java.util.List;

/**
 * Multi-type quick adapter whose rows, in a SwipeMenuRecyclerView, carry the swipe menus that the
 * list's creator makes for each position.
 */
public abstract class BaseSwipeMultiItemQuickAdapter<T extends MultiItemEntity> extends BaseMultiItemQuickAdapter<T> {

    /**
     * Set on attach. While it is null, binding adds no menus.
     */
    private RecyclerView recyclerView;

    public BaseSwipeMultiItemQuickAdapter(List<T> data) {
        super(data);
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
        // The base holder is dropped; its item view becomes the content of the new
        // SwipeMenuLayout, and a new holder wraps the layout.
        return new BaseViewHolder(new SwipeMenuLayout(parent.getContext(), holder.itemView));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (holder.itemView instanceof SwipeMenuLayout && recyclerView instanceof SwipeMenuRecyclerView) {
            SwipeMenuRecyclerView swipeList = (SwipeMenuRecyclerView) recyclerView;
            // New menus on every bind, because a recycled row may now stand at a position with
            // different menus.
            SwipeMenu leftMenu = new SwipeMenu();
            SwipeMenu rightMenu = new SwipeMenu();
            if (swipeList.getSwipeMenuCreator() != null) {
                // Without a creator both menus stay empty, and SwipeMenuLayout then never starts a
                // drag.
                swipeList.getSwipeMenuCreator().onCreateMenu(leftMenu, rightMenu, position);
            }
            ((SwipeMenuLayout) holder.itemView).bindMenus(leftMenu, rightMenu, position,
                    swipeList.getSwipeMenuItemClickListener());
        }
    }
}
