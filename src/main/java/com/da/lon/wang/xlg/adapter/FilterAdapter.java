/*
 * Builds the rows of a filter panel: row 0 is a category grid, row 1 is a low/high price input
 * pair, and each later row is one attribute group whose values appear in a selectable grid. Row
 * data, unfold flags, selection flags and price text all live in the MyApplication singleton, so
 * the nested grid adapters and this adapter read and write the same objects. Tapping a value edits
 * the "sattr_hr" preference string, whose groups are joined by "," and whose values within a group
 * are joined by "|". Tapping a row header flips its stored unfold flag and resizes its grid
 * through showTypeChange.
 */
package com.da.lon.wang.xlg.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.da.lon.wang.xlg.MyApplication;
import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.bean.ResultSearchBean;
import com.da.lon.wang.xlg.util.PreferenceUtils;
import com.da.lon.wang.xlg.util.ToastUtils;

import java.util.ArrayList;

public class FilterAdapter extends BaseAdapter {
    private Context context = null;
    private LayoutInflater inflater;
    /**
     * Shared expand state for whichever header was tapped last: 0 means expanded and 1 means
     * collapsed. Each click listener sets it before calling showTypeChange, which reads it.
     */
    private int type = 1;
    /**
     * Working copy of the "sattr_hr" preference, re-read before each edit so that changes made
     * from other rows are kept.
     */
    private String attr = "";
    private ArrayList<ResultSearchBean.ResultSearchListBean.SearchResultOther> otherlist;
    private ArrayList<ResultSearchBean.ResultSearchListBean.SearchResultCategory> categorylist;

    /**
     * Row data comes from the lists held by MyApplication rather than from the list arguments, so
     * rows show the shared state that the grid adapters also change.
     */
    public FilterAdapter(Context context, ArrayList<ResultSearchBean.ResultSearchListBean.SearchResultOther> otherlist, ArrayList<ResultSearchBean.ResultSearchListBean.SearchResultCategory> categorylist) {
        this.context = context;
        this.attr = PreferenceUtils.getInstance().getSettingStr("sattr_hr", "");
        this.otherlist = MyApplication.getInstance().getOtherlist();
        this.categorylist = MyApplication.getInstance().getCategorylist();
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Two fixed rows (categories and price) come before the attribute groups. For example, 3
        // groups give 5 rows.
        if (otherlist != null && !otherlist.isEmpty()) {
            return otherlist.size() + 2;
        } else {
            return 2;
        }
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Each call inflates a fresh row with a new holder rather than reusing convertView, so
        // listeners always capture the current position.
        final FilterHolder holder = new FilterHolder();
        View view = convertView;
        try {
            if (position == 0) {
                view = inflater.inflate(R.layout.ouka_filter_listview_item, null);
                holder.titleTextView = (TextView) view.findViewById(R.id.ouka_filter_item_title);
                holder.titleTextView.setText(R.string.classify);
                holder.imgImageView = (ImageView) view.findViewById(R.id.ouka_filter_item_img);
                holder.itemGridView = (GridView) view.findViewById(R.id.ouka_filter_item_gv);
                holder.titleAdapter = new FilterGridTitleAdapter(context, categorylist);
                holder.itemGridView.setAdapter(holder.titleAdapter);
                // Row 0 takes its expanded state from the unfold flag of the first category entry
                // (index equal to position 0).
                if (categorylist != null && categorylist.size() > position && categorylist.get(position).getIsUnfold() != null && categorylist.get(position).getIsUnfold()) {
                    holder.imgImageView.setBackgroundResource(R.drawable.ouka_filter_itemin);
                    setListViewHeightBasedOnChildren(holder.itemGridView, 0);
                } else {
                    holder.imgImageView.setBackgroundResource(R.drawable.ouka_filter_itemout);
                    setListViewHeightBasedOnChildren(holder.itemGridView, 1);
                }
                holder.itemGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int itemPosition, long id) {
                        holder.titleAdapter.chooceState(itemPosition);
                    }
                });
                holder.titleLinearLayout = (LinearLayout) view.findViewById(R.id.ouka_filter_item_ll);
                holder.titleLinearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //展开与收起交替
                        type = (categorylist != null && categorylist.size() > position && categorylist.get(position).getIsUnfold() != null && categorylist.get(position).getIsUnfold()) ? 0 : 1;
                        if (type == 1) {
                            type = 0;
                            if (MyApplication.getInstance().getCategorylist() != null) {
                                if (MyApplication.getInstance().getCategorylist().size() > position && MyApplication.getInstance().getCategorylist().get(position) != null) {
                                    MyApplication.getInstance().getCategorylist().get(position).setIsUnfold(true);
                                }
                            }

                        } else {
                            type = 1;
                            if (MyApplication.getInstance().getCategorylist() != null) {
                                if (MyApplication.getInstance().getCategorylist().size() > position && MyApplication.getInstance().getCategorylist().get(position) != null) {
                                    MyApplication.getInstance().getCategorylist().get(position).setIsUnfold(false);
                                }
                            }
                        }
                        // The icon and grid height change only when the shared list exists, which
                        // matches the cases where a flag could be stored.
                        if (MyApplication.getInstance().getCategorylist() != null) {
                            showTypeChange(holder.imgImageView, holder.itemGridView);
                        }

                    }
                });

            } else if (position == 1) {
                // Price row: the low and high boxes write straight into MyApplication, so the
                // values survive the row being rebuilt.
                view = inflater.inflate(R.layout.ouka_filter_listview_price, null);
                holder.price_small = (EditText) view.findViewById(R.id.price_small);
                holder.price_hight = (EditText) view.findViewById(R.id.price_hight);
                // The tags tell the boxes apart, 1 for the low box and -1 for the high box, which
                // matches the values stored in touchedPosition.
                holder.price_small.setTag(position);
                holder.price_hight.setTag(-1);
                holder.price_small.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            // Returning false lets the EditText still take the touch and focus.
                            // Only the box that was touched last is recorded.
                            touchedPosition = position;
                        }
                        return false;
                    }
                });
                holder.price_hight.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            touchedPosition = -1;
                        }
                        return false;
                    }
                });
                // Copies every edit of the low box into MyApplication. Empty or null text is
                // stored as "".
                class MyTextWatcher implements TextWatcher {
                    private FilterHolder mHolder;

                    public MyTextWatcher(FilterHolder holder) {
                        mHolder = holder;
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (s == null || "".equals(s.toString())) {
                            MyApplication.getInstance().setPrice_small("");
                        } else {
                            int position = (Integer) mHolder.price_small.getTag();
                            MyApplication.getInstance().setPrice_small(s.toString());
                        }

                    }
                }
                holder.price_small.addTextChangedListener(new MyTextWatcher(holder));

                // Same as the low-price watcher, but for the high-price value.
                class MyTextWatcherH implements TextWatcher {
                    private FilterHolder mHolder;

                    public MyTextWatcherH(FilterHolder holder) {
                        mHolder = holder;
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (s == null || "".equals(s.toString())) {
                            MyApplication.getInstance().setPrice_hight("");
                        } else {
                            int position = (Integer) mHolder.price_hight.getTag();
                            MyApplication.getInstance().setPrice_hight(s.toString());
                        }
                    }

                }
                holder.price_hight.addTextChangedListener(new MyTextWatcherH(holder));
                //清除原焦点
                holder.price_small.clearFocus();
                holder.price_hight.clearFocus();
                //按最后触摸的输入框恢复焦点
                if (touchedPosition == position) {
                    holder.price_small.requestFocus();
                } else if (touchedPosition == -1) {
                    holder.price_hight.requestFocus();
                } else {
                    holder.price_small.clearFocus();
                    holder.price_hight.clearFocus();
                }
                //填入已保存的价格，光标置于末尾
                holder.price_small.setText(MyApplication.getInstance().getPrice_small());
                holder.price_small.setSelection(holder.price_small.getText().length());
                holder.price_hight.setText(MyApplication.getInstance().getPrice_hight());
                holder.price_hight.setSelection(holder.price_hight.getText().length());
            } else {
                // Attribute rows. If the list or the entry is null, the row is returned with only
                // its title view found.
                view = inflater.inflate(R.layout.ouka_filter_listview_item, null);
                holder.titleTextView = (TextView) view.findViewById(R.id.ouka_filter_item_title);
                if (otherlist == null)
                    return view;
                // Attribute rows are offset by the two fixed rows, so row 2 maps to otherlist
                // index 0.
                ResultSearchBean.ResultSearchListBean.SearchResultOther other = otherlist.get(position - 2);
                if (other == null)
                    return view;
                holder.titleTextView.setText(other.getName());
                holder.itemGridView = (GridView) view.findViewById(R.id.ouka_filter_item_gv);
                holder.adapter = new FilterGridAdapter(context, other.getItems());
                holder.itemGridView.setAdapter(holder.adapter);

                holder.imgImageView = (ImageView) view.findViewById(R.id.ouka_filter_item_img);
                // A null unfold flag counts as collapsed, which shows at most 6 values.
                if (other.getIsUnfold() != null && other.getIsUnfold()) {
                    holder.imgImageView.setBackgroundResource(R.drawable.ouka_filter_itemin);
                    setListViewHeightBasedOnChildren(holder.itemGridView, 0);
                } else {
                    holder.imgImageView.setBackgroundResource(R.drawable.ouka_filter_itemout);
                    setListViewHeightBasedOnChildren(holder.itemGridView, 1);
                }
                holder.itemGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int index, long id) {        //position  当前listview的位置,index  当前gridview的item的子位置
                        // chooceState flips the value's isSelect in MyApplication before the
                        // string edit below, so the check further down reads the new state. When
                        // the 5-item limit refuses a selection, the value stays unselected and the
                        // removal branch runs.
                        boolean back = holder.adapter.chooceState(position, index);//进行状态的操作 （选择）并返回是否超过了5个

                        if (back == true) {
                            ToastUtils.showShort(context, "亲，最多只能选择5项哦！");
                        }
                        String attr_temp = other.getItems().get(index).getName();
                        attr = PreferenceUtils.getInstance().getSettingStr("sattr_hr", "");
                        // False here means the value was just deselected, or its selection was
                        // refused.
                        if (!MyApplication.getInstance().getOtherlist().get(position - 2).getItems().get(index).isSelect()) {        //取消选择时从属性串中移除
                            String[] attrs = attr.split(",");
                            attr = "";

                            // A group matches when it contains both the part of the value before
                            // "/" and the whole value. The value is removed along with the "|"
                            // next to it, so the other values in the group keep their separators.
                            for (int i = 0; attrs != null && i < attrs.length; i++) {
                                // A group is matched by the text before "/" in the value name. A
                                // group containing that prefix and the value itself matches.
                                if (attrs[i].contains(attr_temp.split("/")[0]) && attrs[i].indexOf(attr_temp) >= 0) {
                                    int groupLength = attrs[i].length();
                                    int valueIndex = attrs[i].indexOf(attr_temp);
                                    // The value ends its group, e.g. "a/x|a/y" with "a/y" has
                                    // valueIndex 4, length 3, total 7.
                                    if (attr_temp.length() + valueIndex == groupLength) { //属性在字符串最后一个位置
                                        if (valueIndex == 0) {//      只有一个属性的分类
                                            attrs[i] = attrs[i].replace(attr_temp, "");
                                        } else {    //    多个属性的分类  且在list的最后位置
                                            // The value is last in its group but not first, so the
                                            // "|" before it is removed too. For example, removing
                                            // "a/y" from "a/x|a/y" leaves "a/x".
                                            if (attrs[i].substring(valueIndex - 1, valueIndex).equals("|")) {
                                                attrs[i] = attrs[i].replace("|" + attr_temp, "");
                                            } else {
                                                attrs[i] = attrs[i].replace(attr_temp, "");
                                            }
                                        }
                                    } else {//属性在字符串中间位置
                                        // The value has text after it. For example, removing "a/x"
                                        // from "a/x|a/y,b/z" finds "|" at index 3, removes "a/x|",
                                        // and leaves "a/y" for that group.
                                        if (attrs[i].substring(attr_temp.length() + valueIndex, attr_temp.length() + valueIndex + 1).equals("|")) {
                                            attrs[i] = attrs[i].replace(attr_temp + "|", "");
                                        } else {
                                            attrs[i] = attrs[i].replace(attr_temp, "");
                                        }

                                    }
                                }
                                // Rejoins the groups. Non-final groups get a trailing "," and are
                                // dropped if removal left them empty, while the final group is
                                // appended as it is.
                                if (attrs != null && i == attrs.length - 1) {//   防止所删除的一个属性位于字符串最后一个位置 导致删除后末尾有','
                                    attr += attrs[i];
                                } else {
                                    if (!attrs[i].equals(""))
                                        attr += attrs[i] + ",";
                                }
                            }
                        } else {//                选中时加入属性串
                            // Selection: if any group already holds the value's prefix, the value
                            // is appended to it with "|". Otherwise it becomes a new ","-separated
                            // group. For example, "a/x" plus "a/y" gives "a/x|a/y", and "a/x" plus
                            // "b/z" gives "a/x,b/z".
                            String[] attrParts = attr_temp.split("/");
                            if (attr.contains(attrParts[0])) {
                                String[] attrs = attr.split(",");
                                for (int i = 0; attrs != null && i < attrs.length; i++) {
                                    if (attrs[i].contains(attrParts[0])) {
                                        String att_last = attrs[i] + "|" + other.getItems().get(index).getName();
                                        // String.replace swaps every occurrence of the matched
                                        // group text in attr, not only the one at index i.
                                        attr = attr.replace(attrs[i], att_last);
                                    }
                                }
                            } else {
                                if (attr != null && attr.length() > 0)
                                    attr += "," + other.getItems().get(index).getName();
                                else {
                                    attr += other.getItems().get(index).getName();
                                }
                            }
                        }
                        // Persists the edited string under the same key that the constructor and
                        // the click handler read.
                        PreferenceUtils.getInstance().SetSettingString("sattr_hr", attr);



                    }
                });
                holder.titleLinearLayout = (LinearLayout) view.findViewById(R.id.ouka_filter_item_ll);
                holder.titleLinearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same toggle as row 0, but it uses this group's own unfold flag and
                        // writes to the group at index position - 2.
                        type = (other.getIsUnfold() != null && other.getIsUnfold()) ? 0 : 1;
                        if (type == 1) {
                            type = 0;
                            if (MyApplication.getInstance().getOtherlist() != null) {
                                MyApplication.getInstance().getOtherlist().get(position - 2).setIsUnfold(true);
                            }

                        } else {
                            type = 1;
                            if (MyApplication.getInstance().getOtherlist() != null) {
                                MyApplication.getInstance().getOtherlist().get(position - 2).setIsUnfold(false);
                            }
                        }
                        if (MyApplication.getInstance().getOtherlist() != null) {
                            showTypeChange(holder.imgImageView, holder.itemGridView);
                        }

                    }
                });
            }

            if (view.getTag() == null) {
                view.setTag(holder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Holds which price box was touched last: 1, the price row's position, for the low box, and -1
     * for the high box.
     */
    protected int touchedPosition = -1;

    /**
     * Applies the current type to a header: the icon and grid height for expanded (0) or collapsed
     * (1). Any other value leaves both unchanged.
     */
    public void showTypeChange(final ImageView img, final GridView gridView) {
        switch (type) {
            case 0:
                img.setBackgroundResource(R.drawable.ouka_filter_itemin);
                setListViewHeightBasedOnChildren(gridView, type);
                break;
            case 1:
                img.setBackgroundResource(R.drawable.ouka_filter_itemout);
                setListViewHeightBasedOnChildren(gridView, type);
                break;
        }
    }

    /**
     * A GridView inside a list row does not size itself to its content, so this sets an explicit
     * height from measured cells. types 0 shows every cell, types 1 shows at most 6, and any other
     * value gives zero height.
     */
    public void setListViewHeightBasedOnChildren(GridView gridView, int types) {
        // 获取gridview的adapter
        ListAdapter listAdapter = gridView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        // 固定列宽，有多少列
        int col = 3;
        int totalHeight = 0;
        int length = 6;
        // 收起时最多显示6项，展开时显示全部
        if (types == 1) {
            if (listAdapter.getCount() < 6) {
                length = listAdapter.getCount();
            }
        } else if (types == 0) {
            length = listAdapter.getCount();
        } else {
            length = 0;
        }
        // i每次加上列数
        for (int i = 0; i < length; i += col) {
            // 获取gridview的item
            View listItem = listAdapter.getView(i, null, gridView);
            // 测量参数
            listItem.measure(0, 0);
            // 累加每行的高度
            totalHeight += listItem.getMeasuredHeight();
        }

        // 设置高度
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = totalHeight;
        // 设置边距
        ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) params;
        // The margins are raw pixels. The cast relies on the grid's parent supplying
        // margin-capable layout params.
        mp.setMargins(7, 7, 7, 7);

        gridView.setLayoutParams(params);
    }


}
