/*
 * Base adapter that gives DynamicLoadingLayout one view per item. getView delegates to
 * getViewHolder and returns the holder's view. ViewHolder.get reuses a passed view whose tag is
 * already a holder and otherwise inflates the layout. maxCount starts at -1, which means no cap,
 * and subclasses read it in getCount.
 */
package com.galritra.view.dynamicloadingview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Adapter of a DynamicLoadingLayout: one chip view per item. A subclass either overrides getView
 * or returns a ViewHolder from getViewHolder; maxCount > 0 lets a subclass trim its rows.
 */
public abstract class DynamicLoadingAdapter extends BaseAdapter {

    protected int maxCount = -1;

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getViewHolder(convertView, parent, position).getConvertView();
    }

    public abstract ViewHolder getViewHolder(View convertView, ViewGroup parent, int position);

    /**
     * Holds one chip view, made once from a layout and kept in the view's tag.
     */
    public static class ViewHolder {
        private final View convertView;

        public ViewHolder(View convertView) {
            this.convertView = convertView;
            // Storing the holder in the tag is what lets ViewHolder.get find it again on a reused
            // view.
            convertView.setTag(this);
        }

        public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
            // A view whose tag is anything else is not reused; a new one is inflated.
            if (convertView != null && convertView.getTag() instanceof ViewHolder) {
                return (ViewHolder) convertView.getTag();
            }
            // With attachToRoot false, the parent's layout params apply but the view is not added;
            // the layout adds it itself.
            return new ViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
        }

        public View findViewById(int id) {
            return convertView.findViewById(id);
        }

        public View getConvertView() {
            return convertView;
        }
    }
}
