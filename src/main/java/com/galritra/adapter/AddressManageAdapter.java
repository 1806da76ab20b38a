/*
 * Shows addresses with a check box on the default one. mSelectedItem holds that row's data index
 * and is recomputed from each address's isDefault whenever setNewData replaces the list. In manage
 * mode, the edit, delete and row box views get item child click listeners; in choose mode the
 * icons are hidden and no listeners are set.
 */
package com.galritra.adapter;

import com.galritra.R;
import com.galritra.adapter.baserecycler.BaseQuickAdapter;
import com.galritra.adapter.baserecycler.BaseViewHolder;
import com.galritra.entity.order.Address;

import java.util.List;

/**
 * The user's shipping addresses. Type "1" manages them (edit, delete, make default: the row at
 * mSelectedItem is the default); type "2" only chooses one.
 */
public class AddressManageAdapter extends BaseQuickAdapter<Address> {

    /**
     * -1 means no address is the default.
     */
    public int mSelectedItem = -1;
    private final boolean mManage;

    public AddressManageAdapter(int layoutResId, List<Address> data, String type) {
        super(layoutResId, data);
        mManage = "1".equals(type);
    }

    @Override
    public void setNewData(List<Address> data) {
        mSelectedItem = -1;
        for (int i = 0; data != null && i < data.size(); i++) {
            if (data.get(i).isDefault) {
                // There is no break, so if several are default the last one wins: defaults at 1
                // and 3 give 3.
                mSelectedItem = i;
            }
        }
        super.setNewData(data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Address item) {
        helper.setText(R.id.tv_name, item.name)
                .setText(R.id.tv_phone, item.phone)
                .setText(R.id.tv_address, item.address + " " + item.city + " " + item.state + " " + item.countryName + " " + item.postCode)
                .setChecked(R.id.cb_default, helper.getLayoutPosition() - getHeaderViewsCount() == mSelectedItem)
                .setVisible(R.id.iv_edit, mManage)
                .setVisible(R.id.iv_delete_address, mManage);
        if (mManage) {
            helper.setOnClickListener(R.id.iv_edit, new OnItemChildClickListener())
                    .setOnClickListener(R.id.iv_delete_address, new OnItemChildClickListener())
                    .setOnClickListener(R.id.ll_box, new OnItemChildClickListener());
        }
    }
}
