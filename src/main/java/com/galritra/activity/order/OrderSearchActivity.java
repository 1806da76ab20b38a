/*
 * Search screen for orders with a keyword history. The history is a single comma-joined string
 * under "search_order_history" in the "search_history" preferences: initVoid reads it into the
 * list, an IME search appends to it, and the clear button removes it. Choosing a history entry or
 * submitting a keyword opens OrderSearchResultActivity with "keywords" and the caller's
 * "order_type" passed on.
 */
package com.galritra.activity.order;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OrderSearchActivity extends GalritraBaseSwipeActivity implements View.OnClickListener, TextView.OnEditorActionListener {

    /**
     * 搜索框
     */
    private EditText et_search_order;
    /**
     * 取消
     */
    private TextView tv_search_order_cancel;
    /**
     * 清空搜索记录
     */
    private ImageButton btn_clear_search_order_history;
    /**
     * 搜索历史记录
     */
    private ListView lv_search_order_history;

    @Override
    protected void initView() {
        et_search_order = (EditText) findViewById(R.id.et_search_order);
        tv_search_order_cancel = (TextView) findViewById(R.id.tv_search_order_cancel);
        btn_clear_search_order_history = (ImageButton) findViewById(R.id.btn_clear_search_order_history);
        lv_search_order_history = (ListView) findViewById(R.id.lv_search_order_history);
    }

    @Override
    protected void initVoid() {
        tv_search_order_cancel.setOnClickListener(this);
        btn_clear_search_order_history.setOnClickListener(this);
        et_search_order.setOnEditorActionListener(this);
        lv_search_order_history.setDivider(new ColorDrawable(ResourcesCompat.getColor(getResources(), R.color.list_divider_color_gray, getTheme())));
        lv_search_order_history.setDividerHeight(1);
        // With no saved history the default "" splits into one empty entry, which the adapter
        // drops, so the list starts empty.
        SharedPreferences sp = getSharedPreferences("search_history", Context.MODE_PRIVATE);
        String search_order_history = sp.getString("search_order_history", "");
        lv_search_order_history.setAdapter(new SearchOrderHistoryAdapter(search_order_history.split(",")));

        lv_search_order_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped entry becomes the search keyword, and order_type is passed on from
                // this screen's intent, defaulting to 0.
                startActivity(new Intent(parent.getContext(), OrderSearchResultActivity.class)
                        .putExtra("keywords", (String) parent.getItemAtPosition(position))
                        .putExtra("order_type", getIntent().getIntExtra("order_type", 0)));
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_search_order_cancel) {
            onBackPressed();
        } else if (id == R.id.btn_clear_search_order_history) {
            SharedPreferences sp = getSharedPreferences("search_history", Context.MODE_PRIVATE);
            // Removes the stored history and swaps in an empty adapter at once, since the shown
            // list is not tied to the stored value.
            sp.edit().remove("search_order_history").apply();
            lv_search_order_history.setAdapter(new SearchOrderHistoryAdapter(null));
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Handles only the search action of the search field; returning false for anything else
        // lets the default editor handling run.
        if (v.getId() == R.id.et_search_order && actionId == EditorInfo.IME_ACTION_SEARCH) {
            String keyword = et_search_order.getEditableText().toString();
            if (!TextUtils.isEmpty(keyword)) {
                SharedPreferences sp = getSharedPreferences("search_history", Context.MODE_PRIVATE);
                String search_order_history = sp.getString("search_order_history", "");
                // split never gives zero entries, so this check always passes; with empty history
                // the list starts as [""], and adding "shoes" stores ",shoes", whose empty first
                // entry the adapter skips.
                String[] split = search_order_history.split(",");
                List<String> search_order_history_list = new ArrayList<>();
                if (split.length != 0) {
                    search_order_history_list.addAll(Arrays.asList(split));
                }
                // The keyword is appended as typed: a repeated search is stored again, and a
                // keyword with a comma splits into several entries when read back.
                search_order_history_list.add(keyword);
                sp.edit().putString("search_order_history", TextUtils.join(",", search_order_history_list)).apply();
                startActivity(new Intent(this, OrderSearchResultActivity.class).putExtra("keywords", keyword)
                        .putExtra("order_type", getIntent().getIntExtra("order_type", 0)));
            }
            // Search actions are consumed even when the field is empty, so nothing happens then.
            return true;
        }
        return false;
    }

    @Override
    protected int mainLayout() {
        return R.layout.activity_order_search;
    }

    /**
     * Holds the non-empty history entries in stored order, oldest first; a null array gives an
     * empty list.
     */
    private static class SearchOrderHistoryAdapter extends BaseAdapter {
        private List<String> mSearchOrderHistories = new ArrayList<>();

        private SearchOrderHistoryAdapter(String[] search_order_history) {
            if (search_order_history != null) {
                for (String s : search_order_history) {
                    if (!TextUtils.isEmpty(s)) {
                        mSearchOrderHistories.add(s);
                    }
                }
            }
        }

        @Override
        public int getCount() {
            // The list is created at construction and never replaced, so this always returns its
            // size.
            return mSearchOrderHistories == null ? 0 : mSearchOrderHistories.size();
        }

        @Override
        public Object getItem(int position) {
            return mSearchOrderHistories.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are plain TextViews built in code with gray 16sp text and 8dp vertical padding;
            // recycled views only get new text.
            if (convertView == null) {
                convertView = new TextView(parent.getContext());
                ((TextView) convertView).setTextColor(ResourcesCompat.getColor(parent.getResources(), R.color.text_color_light_gray, parent.getContext().getTheme()));
                ((TextView) convertView).setTextSize(16);
                int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, parent.getResources().getDisplayMetrics());
                convertView.setPadding(0, padding, 0, padding);
            }
            ((TextView) convertView).setText((String) getItem(position));
            return convertView;
        }
    }
}
