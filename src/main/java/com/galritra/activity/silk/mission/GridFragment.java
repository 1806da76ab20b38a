/*
 * Builds a titled four-column grid. The title and scroll flag travel in the arguments bundle,
 * while the icon and adapter are plain fields set by the caller. Create it with newInstance so
 * getArguments() is set in onCreateView. Call setIcon and setAdapter before the view is created,
 * because onCreateView reads them only once.
 */
package com.galritra.activity.silk.mission;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.adapter.baserecycler.BaseQuickAdapter;

/**
 * A titled grid of items: the title (with its icon) over a four column grid that the caller's
 * adapter fills. With scrollable false the grid does not scroll on its own, for a page that scrolls.
 */
public class GridFragment extends Fragment {
    private static final String TITLE = "title";
    private static final String SCROLLABLE = "scrollable";
    private Drawable icon;
    private BaseQuickAdapter<?> adapter;

    public static GridFragment newInstance(String title, boolean scrollable) {
        GridFragment fragment = new GridFragment();
        Bundle args = new Bundle();
        args.putString(TITLE, title);
        args.putBoolean(SCROLLABLE, scrollable);
        fragment.setArguments(args);
        return fragment;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setAdapter(BaseQuickAdapter<?> adapter) {
        this.adapter = adapter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_grid, container, false);
        TextView title = (TextView) view.findViewById(R.id.grid_title);
        title.setText(getArguments().getString(TITLE));
        if (icon != null) {
            // A drawable needs bounds before setCompoundDrawables can draw it; the intrinsic size
            // keeps it at its natural size.
            icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
            title.setCompoundDrawables(icon, null, null, null);
        }
        RecyclerView grid = (RecyclerView) view.findViewById(R.id.grid_list);
        grid.setLayoutManager(new GridLayoutManager(getContext(), 4));
        // With false, an outer scrolling parent takes the scroll, so the grid moves with the page.
        grid.setNestedScrollingEnabled(getArguments().getBoolean(SCROLLABLE));
        // A null adapter leaves the grid empty.
        grid.setAdapter(adapter);
        return view;
    }
}
