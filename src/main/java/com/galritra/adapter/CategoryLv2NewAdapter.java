/*
 * Lists level-2 categories and marks one of them, caShown, with an arrow whose right margin
 * follows a float set by setArrChang. Binding a row records the holder of the marked row, so the
 * arrow can later be moved without rebinding. notifyDataSetChanged recomputes a check-all state
 * from whether the items' common parent is in showCgList, rebinds the rows, and then reapplies the
 * last arrow offset.
 */
package com.galritra.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.adapter.velocity.VelocityBaseAdapter;
import com.galritra.adapter.velocity.VelocityQuickAdapter;
import com.galritra.entity.Category;

import java.util.List;

public class CategoryLv2NewAdapter extends VelocityQuickAdapter<Category> {

    private List<Category> showCgList;
    /**
     * Holder of the row currently bound for caShown. It is cleared when that holder is rebound to
     * another category.
     */
    private VelocityBaseAdapter.ViewHolder checkHolder;
    /**
     * Last value passed to setArrChang. Zero keeps the arrow hidden.
     */
    private float lastFl;
    private Category caShown;
    private SparseArray<Category> listAll;
    private TextView chcekAllBtn;
    private boolean isCheckAll;


    public CategoryLv2NewAdapter(Context context,  List<Category> datas, SparseArray<Category> listAll) {
        super(context, R.layout.com_category_item_lv2_new, datas);

        this.listAll = listAll;
    }

    @Override
    public <T> void convert(VelocityBaseAdapter.ViewHolder helper, T item, int position) {
        Category category = (Category) item;

        ((TextView) helper.findViewById(R.id.com_car_item_text)).setText(category.CategoryName);

        if(caShown!=null && caShown.TypeID.equals(category.TypeID)){
            showArr(category, helper);
        }else {
            unShowArr(category, helper);
        }

    }

    /**
     * Passing -1 clears the marked category. Any other value must be a valid item position.
     */
    public void setCaShown(int position){

        if(position == -1){
            caShown = null;
        }else {
            caShown = (Category) getItem(position);
        }

        notifyDataSetChanged();
    }

    public Category getCaShown() {
        return caShown;
    }

    public void setShowCgList(List<Category> showCgList) {
        this.showCgList = showCgList;
    }

    public void unShowArr(Category category, VelocityBaseAdapter.ViewHolder vh){
        vh.findViewById(R.id.com_car_item_arr).setVisibility(View.GONE);
        // Views get reused, so a holder that once showed caShown must stop being the arrow target
        // once it shows a different row.
        if(checkHolder == vh){
            checkHolder = null;
        }
    }
    public void showArr(Category category, VelocityBaseAdapter.ViewHolder vh){
        // The arrow is shown here only once setArrChang has set a non-zero offset.
        if(lastFl != 0) {
            vh.findViewById(R.id.com_car_item_arr).setVisibility(View.VISIBLE);
        }
        checkHolder = vh;
    }

    /**
     * The offset is stored first, even when no marked row is bound, so a later bind or
     * notifyDataSetChanged can apply it.
     */
    public void setArrChang(float fl){
        lastFl = fl;
        if(checkHolder == null ){
            return;
        }

        View arr = checkHolder.findViewById(R.id.com_car_item_arr);
        View txt = checkHolder.findViewById(R.id.com_car_item_text);
        FrameLayout.LayoutParams pram = (FrameLayout.LayoutParams) arr.getLayoutParams();
        // Right margin is fl times (text width minus 60dp), minus 4dp. For example, with fl 0.5, a
        // 400px text view and density 2, the result is 0.5*(400-120)-8 = 132px.
        pram.setMargins(0, 0, (int) (fl*((txt.getWidth()-dip2px(context, 60)))-dip2px(context, 4)), 0);
        arr.setLayoutParams(pram);
        arr.setVisibility(fl == 0 ? View.GONE : View.VISIBLE);
    }
    public void notifiyArr(){
        setArrChang(lastFl);
    }
    @Override
    public void notifyDataSetChanged() {
        setCheckAll();
        super.notifyDataSetChanged();
        setArrChang(lastFl);
    }
    /**
     * Adding 0.5 rounds to the nearest pixel; for example, 4dp at density 1.5 gives (int)(6.5) =
     * 6.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public boolean isCheckAll() {
        return isCheckAll;
    }

    /**
     * The first item's ParentID is taken as the common parent of every row. When that parent
     * exists in listAll, both showCgList and chcekAllBtn must already be set. An empty list or an
     * unknown parent leaves the state unchanged.
     */
    public void setCheckAll() {
        if(datas.size()>0){
            Category tag = (Category) getItem(0);
            Category category = listAll.get(Integer.valueOf(tag.ParentID));
            if(category != null){
                if(showCgList.contains(category)){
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

}
