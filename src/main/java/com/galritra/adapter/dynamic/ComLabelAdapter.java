/*
 * Shows comment labels as a list of checkboxes where at most one label can be checked at a time.
 * Each label's isCheck flag (1 checked, 0 not) is the shared state. Binding a row reads the flag,
 * and a checkbox change writes it. The selection list mirrors the checked label and is reported to
 * SelectListSizeChangeListener whenever it changes. Checking or unchecking calls
 * notifyDataSetChanged, so all rows rebind from the updated flags.
 */
package com.galritra.adapter.dynamic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.galritra.R;
import com.galritra.entity.ComLabel;
import com.galritra.view.dynamicloadingview.DynamicLoadingAdapter;

import java.util.ArrayList;
import java.util.List;

public class ComLabelAdapter extends DynamicLoadingAdapter {
    private Context con;
    private List<ComLabel> list;
    private List<ComLabel> selectlist;
    /**
     * Called without a null check whenever the selection changes, so a listener must be supplied.
     */
    private SelectListSizeChangeListener listSizeChangeListener;
    private LayoutInflater inflater;

    public ComLabelAdapter(Context con, List<ComLabel> list, SelectListSizeChangeListener listSizeChangeListener) {
        this.con = con;
        this.list = list;
        selectlist = new ArrayList<ComLabel>();
        // Starts with the labels already checked; the first bind of a checked row replaces it
        // with just that label.
        for (ComLabel label : list) {
            if (label.getIsCheck() == 1)
                selectlist.add(label);
        }
        inflater = LayoutInflater.from(this.con);
        this.listSizeChangeListener = listSizeChangeListener;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public ComLabel getItem(int position) {
        return list.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final View itemView;
        if (convertView == null) {
            holder = new ViewHolder();
            itemView = inflater.inflate(R.layout.label_choose_item, null);
            holder.checkBox = (CheckBox) itemView;
            itemView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            itemView = convertView;
        }
        ComLabel item = getItem(position);
        holder.checkBox.setText(item.getLableName());
        // The old listener is detached before setChecked. Otherwise restoring the state of a
        // recycled checkbox would fire the previous row's listener and change that row's label.
        holder.checkBox.setOnCheckedChangeListener(null);
        boolean ischeck = item.getIsCheck() == 1;
        holder.checkBox.setChecked(ischeck);
        // A checked row re-registers itself as the selection on every bind, which reports a size
        // of 1 each time.
        if (ischeck)
            addSelect(item);
        holder.checkBox.setOnCheckedChangeListener(new LabelCheckChangeListener(position));
        return itemView;
    }


    @Override
    public DynamicLoadingAdapter.ViewHolder getViewHolder(View convertView, ViewGroup parent, int position) {
        return null;
    }

    private class ViewHolder {
        public CheckBox checkBox;
    }

    /**
     * Remembers the row position it was attached for. getView creates a new one on every bind, so
     * the position stays current after recycling.
     */
    public class LabelCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
        private int position;

        public LabelCheckChangeListener(int position) {
            super();
            this.position = position;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Unchecking clears the flag and removes the label from the selection. A label whose
            // ID is 0 is also dropped from the list itself, and the list is refreshed.
            if (!isChecked) {
                getItem(position).setIsCheck(0);
                selectlist.remove(getItem(position));
                listSizeChangeListener.sizeChange(selectlist.size());
                if (getItem(position).getID() == 0) {
                    list.remove(getItem(position));
                    notifyDataSetChanged();
                }
            } else {
                //只能选一个
                for (ComLabel source : list) {
                    source.setIsCheck(0);
                }
                getItem(position).setIsCheck(1);
                addSelect(getItem(position));
                notifyDataSetChanged();
            }

        }
    }

    /**
     * The selection is cleared first, so it always ends up holding just this label, and the size
     * reported is 1.
     */
    private void addSelect(ComLabel selet) {
        selectlist.clear();
        if (!selectlist.contains(selet)) {
            selectlist.add(selet);
            listSizeChangeListener.sizeChange(selectlist.size());
        }
    }

    /**
     * Returns the adapter's own list, which keeps changing as rows are checked.
     */
    public List<ComLabel> getSelectList() {
        return selectlist;
    }

    public interface SelectListSizeChangeListener {
        public void sizeChange(int size);
    }
}
