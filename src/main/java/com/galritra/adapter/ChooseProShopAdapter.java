/*
 * Lists halls as text rows and keeps one selected hall by its id, drawing the selected name in red
 * and the rest in gray. The constructor preselects the first hall when the list is not empty.
 * Tapping a row stores that hall's id, calls the onSelectChange hook, drops any footers and
 * reloads the same list so every row is recolored.
 */
package com.galritra.adapter;

import android.content.Context;
import android.view.View;

import com.galritra.R;
import com.galritra.adapter.baserecycler.BaseQuickAdapter;
import com.galritra.adapter.baserecycler.BaseViewHolder;
import com.galritra.entity.home.Hall;

import java.util.List;

public class ChooseProShopAdapter extends BaseQuickAdapter<Hall>{

    private Context context;
    private List<Hall> dataList;
    private long selectedShopID;

    public ChooseProShopAdapter(List<Hall> data, Context context) {
        super(R.layout.channel_pro_item, data);
        this.context = context;
        this.dataList = data;
        // With an empty list selectedShopID stays 0, so no row is highlighted unless a hall has id
        // 0.
        if(dataList.size()>0)
        selectedShopID = dataList.get(0).id;
    }

    @Override
    protected void convert(BaseViewHolder  viewHolder,final Hall data) {

        int position = viewHolder.getLayoutPosition() - getHeaderViewsCount();
        viewHolder.setText(R.id.p_s_t_1,data.name);

        if(selectedShopID == data.id){
            viewHolder.setTextColor(R.id.p_s_t_1,context.getResources().getColor(R.color.selling_text_color_red));
        }else{
            viewHolder.setTextColor(R.id.p_s_t_1,context.getResources().getColor(R.color.text_color_gray));
        }

        viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is stored before the reload at the end of this listener, so the rebind
                // colors the tapped row red.
                selectedShopID = data.id;
                onSelectChange(data);
                removeAllFooterView();
                setNewData(dataList);
            }
        });
    }

    /**
     * Empty hook for subclasses to override; it runs after the new id is stored and before the
     * list is refreshed.
     */
    public void onSelectChange(Hall hall){}
}
