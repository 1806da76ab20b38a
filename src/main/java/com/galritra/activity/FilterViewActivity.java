/*
 * Shows a list of filter options picked by the "type" extra and returns the tapped row's value to
 * the caller. The value is sent as a result extra, and the activity then finishes. initView
 * depends on initData having already set context and type. datas is the list the adapter reads, so
 * rows added after setAdapter appear only after notifyDataSetChanged.
 */
package com.galritra.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.activity.baseactivity.GalritraBaseActivity;
import com.galritra.adapter.velocity.VelocityBaseAdapter;
import com.galritra.adapter.velocity.VelocityQuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class FilterViewActivity extends GalritraBaseActivity implements AdapterView.OnItemClickListener {

    private Context context;
    /**
     * Chooses both the option set and the result extra key: 0 moq, 1 sample, 2 good, 3 shop; a
     * missing extra falls back to 0.
     */
    private int type;
    private List<String> datas = new ArrayList<>();

    @Override
    protected int mainLayout() {
        return R.layout.filter_activity_view;
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        type = intent.getIntExtra("type", 0);
        context = this;
    }

    @Override
    protected void initView() {
        ListView listView = (ListView) findViewById(R.id.listview);
        // Each row shows one string from datas in the item layout's textview; the adapter holds
        // datas itself, so later additions show up after a notify.
        VelocityQuickAdapter<String> adapter = new VelocityQuickAdapter<String>(context,R.layout.filter_activity_item,datas) {
            @Override
            public <T> void convert(VelocityBaseAdapter.ViewHolder holder, T data, int postion) {
                // convert is declared generically, so the String item arrives as T and must be
                // cast back.
                String text = (String) data;
                TextView textView = (TextView) holder.findViewById(R.id.textview);
                textView.setText(text);
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Type 3 adds no rows, so its list stays empty; any type outside 0 to 3 leaves both title
        // and list untouched.
        switch (type) {
            case 0:
                setNavigationTitle(R.string.filter_view_moq);
                datas.add(getString(R.string.moq_1_100));
                datas.add(getString(R.string.moq_100_500));
                datas.add(getString(R.string.moq_500_1000));
                datas.add(getString(R.string.moq_1000_up));
                adapter.notifyDataSetChanged();
                break;
            case 1:
                setNavigationTitle(R.string.filter_view_sample);
                datas.add(getString(R.string.NotificationActivity_tiyan_yes));
                datas.add(getString(R.string.NotificationActivity_tiyan_no));
                adapter.notifyDataSetChanged();
                break;
            case 2:
                setNavigationTitle(R.string.filter_view_good);
                datas.add(getString(R.string.NotificationActivity_tiyan_yes));
                datas.add(getString(R.string.NotificationActivity_tiyan_no));
                adapter.notifyDataSetChanged();
                break;
            case 3:
                setNavigationTitle(R.string.filter_view_shop);
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        switch (type) {
            case 0://moq
                // Rows 0 to 3 map to moqLv 1 to 4; e.g. tapping the 500 to 1000 row (position 2)
                // returns 3.
                intent.putExtra("moqLv", (position + 1));
                break;
            case 1://sample
                // The yes row (position 0) returns 1 and the no row (position 1) returns 0.
                intent.putExtra("sample", 1 - position);
                break;
            case 2://good
                // The same yes/no rows are encoded differently here: yes gives 1 and no gives 2.
                intent.putExtra("good", position + 1);
                break;
            case 3://shop
                intent.putExtra("shop", position);
                break;
        }
        // RESULT_OK is always returned; for an unrecognized type the intent carries no extra.
        setResult(RESULT_OK, intent);
        finish();
    }
}
