/*
 * Drives an expandable list with level-3 categories as groups and their level-4 categories as
 * children. The groups are every entry of listLv3, and the children come from grouping listLv4 by
 * parent through listAll, built on first use. A check-all flag, recomputed on every
 * notifyDataSetChanged, becomes true when the groups' shared parent, or that parent's own parent,
 * is in showCgList. While it is true, every row's indicator is enabled. Row views are recycled
 * through the same tag-stored holder pattern as the level-2/3 adapter.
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

public class CategoryLv34NewAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<Category> showCgList;
    private List<Category> listLv3;
    private List<Category> listLv4;
    private SparseArray<Category> listAll;

    private List<Category> lv3ShowList;
    /**
     * Children of each level-3 category, keyed by the objects fetched from listAll.
     */
    private Map<Category, List<Category>> lv4ShowMap;
    private TextView chcekAllBtn;
    private boolean isCheckAll;

    public CategoryLv34NewAdapter(Context context, SparseArray<Category> listAll, List<Category> listLv3, List<Category> listLv4) {
        this.context = context;
        this.listLv3 = listLv3;
        this.listLv4 = listLv4;
        this.listAll = listAll;
        lv3ShowList = new ArrayList<>();
        lv4ShowMap = new HashMap<>();
    }

    /**
     * Fills the groups with every entry of listLv3, in order, then redraws. The redraw also
     * recomputes the check-all flag.
     */
    public void setLv2Id(String id) {
        // The grouping is built only while the map is empty, so the first call pays for it.
        if(lv4ShowMap.size()==0){
            updateLv3Map();
        }

        List<Category> categories = new ArrayList<>();
        for (Category lv3 : listLv3) {
            categories.add(lv3);
        }
        lv3ShowList.clear();
        lv3ShowList.addAll(categories);
        notifyDataSetChanged();
    }

    /**
     * Each level-4 entry's ParentID is parsed and looked up in listAll to find its group. Entries
     * sharing a parent, such as ParentID "40" twice, are appended to one list. The grouping is
     * completed in a local map before it replaces lv4ShowMap.
     */
    public void updateLv3Map(){
        HashMap<Category, List<Category>> map = new HashMap<>();
        for (Category lv4 : listLv4) {
            Category lv3 = listAll.get(Integer.valueOf(lv4.ParentID));
            if(map.containsKey(lv3)){
                map.get(lv3).add(lv4);
            }else {
                List<Category> cttemps = new ArrayList<>();
                cttemps.add(lv4);
                map.put(lv3, cttemps);
            }
        }
        lv4ShowMap.clear();
        lv4ShowMap.putAll(map);
    }

    @Override
    public int getGroupCount() {
        return lv3ShowList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group with no level-4 entries shows zero children.
        if(lv4ShowMap.get(lv3ShowList.get(groupPosition))!=null) {
            return lv4ShowMap.get(lv3ShowList.get(groupPosition)).size();
        }else {
            return 0;
        }
    }

    @Override
    public Category getGroup(int groupPosition) {
        return lv3ShowList.get(groupPosition);
    }

    @Override
    public Category getChild(int groupPosition, int childPosition) {
        // Only valid for groups that have children, because a missing map entry yields null here.
        return lv4ShowMap.get(lv3ShowList.get(groupPosition)).get(childPosition);
    }

    /**
     * Returns null for a category with no level-4 entries.
     */
    public List<Category> getChildList(Category category){
        return  lv4ShowMap.get(category);
    }

    @Override
    public long getGroupId(int groupPosition) {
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
        ViewHolder vh = ViewHolder.get(context, convertView, parent, R.layout.com_category_item_lv3_new);
        Category category = getGroup(groupPosition);
        TextView txt = vh.findViewById(R.id.com_car_item_text);
        txt.setText(category.CategoryName);

        TextView btn = vh.findViewById(R.id.com_car_item_img);
        // The group indicator is enabled when the group is listed, when its checkCount is
        // positive, or when check-all is set.
        if(((showCgList != null && showCgList.contains(category)) || (category.checkCount > 0)) || this.isCheckAll){
            btn.setEnabled(true);
        }else {
            btn.setEnabled(false);
        }

        return vh.getConvertView();
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder vh = ViewHolder.get(context, convertView, parent, R.layout.com_category_item_lv4_new);
        Category category = getChild(groupPosition, childPosition);
        TextView txt = vh.findViewById(R.id.com_car_item_text);
        txt.setText(category.CategoryName);

        TextView btn = vh.findViewById(R.id.com_car_item_img);
        // A child is enabled when it is listed itself, when its group is listed, or when check-all
        // is set. Its text is enabled along with the indicator.
        if(((showCgList != null && showCgList.contains(category)) || (this.isCheckAll) ||(showCgList != null && showCgList.contains(getGroup(groupPosition))))){
            btn.setEnabled(true);
            txt.setEnabled(true);
        }else {
            btn.setEnabled(false);
            txt.setEnabled(false);
        }

        return vh.getConvertView();
    }

    public List<Category> getLv4List(Category category){
        return lv4ShowMap.get(category);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    protected static class ViewHolder {

        private final SparseArray<View> views;
        private View convertView;

        private ViewHolder(Context context, View convertView) {
            this.views = new SparseArray<View>();
            this.convertView = convertView;
            convertView.setTag(this);
        }

        public static ViewHolder get(Context context, View convertView, ViewGroup parent, int resource) {
            if (convertView == null) {
                LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = mInflater.inflate(resource, parent, false);
                return new ViewHolder(context, convertView);
            }
            return (ViewHolder) convertView.getTag();
        }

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

    public boolean isCheckAll() {
        return isCheckAll;
    }

    /**
     * The shared parent is read from the first group. For example, a group with ParentID "7" looks
     * up 7; if that category's ParentID is "2", then listing either 7 or 2 in showCgList sets the
     * flag.
     */
    public void setCheckAll() {

        if(getGroupCount()>0){
            Category tag = getGroup(0);
            Category category = listAll.get(Integer.valueOf(tag.ParentID));
            if(category != null){
                Category grandparent = listAll.get(Integer.valueOf(category.ParentID));
                // showCgList and chcekAllBtn must be set before a redraw reaches this point with a
                // known parent. An empty adapter or an unknown parent leaves the flag and button
                // as they were.
                if(showCgList.contains(category) || showCgList.contains(grandparent)){
                    isCheckAll = true;
                    chcekAllBtn.setEnabled(true);
                }else {
                    isCheckAll = false;
                    chcekAllBtn.setEnabled(false);
                }
            }
        }
    }

    public void setChcekAllBtn(TextView chcekAllBtn) {
        this.chcekAllBtn = chcekAllBtn;
    }

    @Override
    public void notifyDataSetChanged() {
        setCheckAll();
        super.notifyDataSetChanged();
    }
}
