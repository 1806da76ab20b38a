/*
 * Three side-by-side single-choice lists hold the province, city and district levels. Choosing in
 * one level refills the lists below it and clears their picks. levels keeps the JSON objects
 * behind each list's rows and chosen keeps the picked row per level; confirm reads both.
 */
package com.da.lon.wang.xlg.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.util.PreferenceUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks province, city and district from the areas the server gave
 * ({"province":[{"id","name","city":[{"id","name","area":[{"id","name"}]}]}]}). Confirming writes
 * "province,city[,district]" into the location view and the three ids into the preferences
 * (proviceid, cityid, areaid) that the address screen saves.
 */
public class AddressPopupWindow extends PopupWindow {
    private final TextView locationView;
    private final JSONArray provinces;
    /**
     * lists, levels and chosen are all indexed by level: 0 province, 1 city, 2 district.
     */
    private final ListView[] lists = new ListView[3];
    private final List<List<JSONObject>> levels = new ArrayList<>();
    /**
     * -1 means no row is picked at that level; fill resets its own level and every lower level to
     * -1.
     */
    private final int[] chosen = {-1, -1, -1};

    public AddressPopupWindow(Activity activity, TextView locationView, String adlocation, int key, JSONObject jsonObject) {
        super(activity);
        this.locationView = locationView;
        provinces = jsonObject.optJSONArray("province");
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        LinearLayout row = new LinearLayout(activity);
        for (int i = 0; i < 3; i++) {
            final int level = i;
            levels.add(new ArrayList<>());
            lists[i] = new ListView(activity);
            // Copied into level because the lambda needs an effectively final value; each list
            // reports its own level.
            lists[i].setOnItemClickListener((parent, view, position, id) -> choose(level, position));
            // Zero width with weight 1 splits the row into three equal columns, each 600 pixels
            // tall.
            row.addView(lists[i], new LinearLayout.LayoutParams(0, 600, 1));
        }
        Button sure = new Button(activity);
        sure.setText(R.string.sure);
        sure.setOnClickListener(v -> confirm());
        layout.addView(row);
        layout.addView(sure);
        setContentView(layout);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Provinces must be filled before setAdlocation, which matches names only against rows
        // already in levels.
        fill(0, provinces);
        setAdlocation(adlocation);
    }

    /** Preselects the province and city named in "province,city[,district]". */
    public void setAdlocation(String adlocation) {
        if (adlocation == null) {
            return;
        }
        String[] names = adlocation.split(",");
        // Works level by level because choose(0, …) fills the city list that the next pass
        // searches. Example: "A,B" picks province A, loads its cities, then picks B. A name that
        // is not found leaves that level unpicked.
        for (int level = 0; level < names.length && level < 3; level++) {
            List<JSONObject> items = levels.get(level);
            for (int i = 0; i < items.size(); i++) {
                if (names[level].trim().equals(items.get(i).optString("name"))) {
                    choose(level, i);
                    break;
                }
            }
        }
    }

    private void choose(int level, int position) {
        chosen[level] = position;
        lists[level].setItemChecked(position, true);
        JSONObject item = levels.get(level).get(position);
        if (level == 0) {
            // A new province loads its cities and empties the district list, since the old
            // districts belong to another city.
            fill(1, item.optJSONArray("city"));
            fill(2, null);
        } else if (level == 1) {
            fill(2, item.optJSONArray("area"));
        }
    }

    /**
     * Resets chosen from this level down, since any pick there pointed at the old rows; a null
     * array gives an empty list.
     */
    private void fill(int level, JSONArray array) {
        List<JSONObject> items = levels.get(level);
        items.clear();
        for (int l = level; l < 3; l++) {
            chosen[l] = -1;
        }
        List<String> names = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            items.add(array.optJSONObject(i));
            names.add(array.optJSONObject(i).optString("name"));
        }
        lists[level].setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lists[level].setAdapter(new ArrayAdapter<>(lists[level].getContext(),
                android.R.layout.simple_list_item_single_choice, names));
    }

    private void confirm() {
        // A province and a city are required; without a district, areaid is stored as "" and the
        // text holds two names.
        if (chosen[0] < 0 || chosen[1] < 0) {
            return;
        }
        String[] keys = {"proviceid", "cityid", "areaid"};
        StringBuilder text = new StringBuilder();
        for (int level = 0; level < 3; level++) {
            JSONObject item = chosen[level] < 0 ? null : levels.get(level).get(chosen[level]);
            PreferenceUtils.getInstance().SetSettingString(keys[level], item == null ? "" : item.optString("id"));
            if (item != null) {
                // Example: province P, city C and no district give "P,C".
                text.append(level > 0 ? "," : "").append(item.optString("name"));
            }
        }
        locationView.setText(text.toString());
        dismiss();
    }
}
