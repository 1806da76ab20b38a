/*
 * Drives a two-level expandable list in which each group is a level-2 category and its children
 * are the level-3 categories under it. setLv1Id picks the groups whose ParentID matches a level-1
 * id and, on first use, groups every level-3 entry under its parent, looked up in listAll by
 * numeric id. The Android list then reads counts and rows through the adapter overrides. Text
 * turns red for categories found in the list passed to setShowCgList, and for groups whose
 * checkCount is above zero. Rows are recycled through a holder object stored in each view's tag.
 */
package com.galritra.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.entity.Category;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategoryLv23Adapter extends BaseExpandableListAdapter {

    private Context context;
    /**
     * Categories to show in red; stays null until setShowCgList is called, and the null checks in
     * both row builders allow that.
     */
    private List<Category> showCgList;
    private List<Category> listLv2;
    private List<Category> listLv3;
    private SparseArray<Category> listAll;

    private List<Category> lv2ShowList;
    /**
     * Children of each level-2 category, built from listLv3 by updateLv3Map. Keys are the objects
     * taken from listAll, so a group from lv2ShowList finds its children only when it matches such
     * a key under Category's equality.
     */
    private Map<Category, List<Category>> lv3ShowMap;

    public CategoryLv23Adapter(Context context, SparseArray<Category> listAll, List<Category> listLv2, List<Category> listLv3) {
        this.context = context;
        this.listLv2 = listLv2;
        this.listLv3 = listLv3;
        this.listAll = listAll;
        lv2ShowList = new ArrayList<>();
        lv3ShowMap = new HashMap<>();
    }

    /**
     * Replaces the groups with the level-2 categories whose ParentID equals id, then redraws. An
     * id with no matches leaves the list empty.
     */
    public void setLv1Id(String id) {
        // The child map is built only once, on the first call with an empty map. Calling
        // updateLv3Map directly rebuilds it.
        if(lv3ShowMap.size()==0){
            updateLv3Map();
        }

        List<Category> categories = new ArrayList<>();
        for (Category lv2 : listLv2) {
            if(lv2.ParentID.equals(id)){
                categories.add(lv2);
            }
        }
        lv2ShowList.clear();
        lv2ShowList.addAll(categories);
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the child map in a fresh HashMap and then copies it into lv3ShowMap, so the shared
     * map is only changed once the grouping is complete.
     */
    public void updateLv3Map(){
        HashMap<Category, List<Category>> map = new HashMap<>();
        for (Category lv3 : listLv3) {
            // ParentID is a numeric string used as the listAll key. For example, two level-3
            // entries with ParentID "12" both land in the list keyed by listAll.get(12). An id
            // missing from listAll gives a null key, which HashMap accepts.
            Category lv2 = listAll.get(Integer.valueOf(lv3.ParentID));
            if(map.containsKey(lv2)){
                map.get(lv2).add(lv3);
            }else {
                List<Category> cttemps = new ArrayList<>();
                cttemps.add(lv3);
                map.put(lv2, cttemps);
            }
        }
        lv3ShowMap.clear();
        lv3ShowMap.putAll(map);
    }

    @Override
    public int getGroupCount() {
        return lv2ShowList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Groups with no map entry report zero children rather than failing.
        if(lv3ShowMap.get(lv2ShowList.get(groupPosition))!=null) {
            return lv3ShowMap.get(lv2ShowList.get(groupPosition)).size();
        }else {
            return 0;
        }
    }

    @Override
    public Category getGroup(int groupPosition) {
        return lv2ShowList.get(groupPosition);
    }

    @Override
    public Category getChild(int groupPosition, int childPosition) {
        // Only valid for a group that has children, since a missing entry makes the map lookup
        // return null. The list asks for children only below getChildrenCount.
        return lv3ShowMap.get(lv2ShowList.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // TypeID must parse as a number. Row ids come straight from it, which fits hasStableIds
        // returning true.
        return Long.valueOf(getGroup(groupPosition).TypeID);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return Long.valueOf(getChild(groupPosition, childPosition).TypeID);
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder vh = ViewHolder.get(context, convertView, parent, R.layout.com_category_item_lv2);
        Category category = getGroup(groupPosition);
        TextView txt = vh.findViewById(R.id.com_car_item_text);
        txt.setText(category.CategoryName);
        // A group is also red when checkCount is positive, even if it is not itself in showCgList.
        if((showCgList != null && showCgList.contains(category)) || (category.checkCount > 0)){
            txt.setTextColor(context.getResources().getColor(R.color.text_red_color));
        }else {
            txt.setTextColor(context.getResources().getColor(R.color.text_color_gray));
        }
        return vh.getConvertView();
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder vh = ViewHolder.get(context, convertView, parent, R.layout.com_category_item_lv3);
        Category category = getChild(groupPosition, childPosition);
        TextView txt = vh.findViewById(R.id.com_car_item_text);
        txt.setText(category.CategoryName);
        // Children go red only when they themselves are in showCgList.
        if(showCgList != null && showCgList.contains(category)){
            txt.setTextColor(context.getResources().getColor(R.color.text_red_color));
        }else {
            txt.setTextColor(context.getResources().getColor(R.color.text_color_gray));
        }
        return vh.getConvertView();
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Holds a view and caches its subviews by id, so findViewById walks the layout only once per
     * id.
     */
    protected static class ViewHolder {

        private final SparseArray<View> views;
        private View convertView;

        private ViewHolder(Context context, View convertView) {
            this.views = new SparseArray<View>();
            this.convertView = convertView;
            convertView.setTag(this);
        }

        /**
         * A null convertView means a fresh inflate, and the constructor tags it with a new holder.
         * A recycled view already carries its holder in the tag, so the same layout resource must
         * be passed for it.
         */
        public static ViewHolder get(Context context, View convertView, ViewGroup parent, int resource) {
            if (convertView == null) {
                LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = mInflater.inflate(resource, parent, false);
                return new ViewHolder(context, convertView);
            }
            return (ViewHolder) convertView.getTag();
        }

        /**
         * The first call for an id searches the view and caches the result. Later calls return the
         * cached view, cast to whatever type the caller assigns it to.
         */
        public <T extends View> T findViewById(int viewId) {
            View view = views.get(viewId);
            if (view == null) {
                view = convertView.findViewById(viewId);
                views.put(viewId, view);
            }
            return (T) view;
        }

        public void setText(int viewId, int resId) {
            TextView view = findViewById(viewId);
            view.setText(resId);
        }

        public void setText(int viewId, String text) {
            TextView view = findViewById(viewId);
            view.setText(text);
        }

        public View getConvertView() {
            return convertView;
        }

        public void setConvertView(View convertView) {
            this.convertView = convertView;
        }
    }

    public void setShowCgList(List<Category> showCgList) {
        this.showCgList = showCgList;
    }
}
