/*
 * Shows a list of shipping methods anchored to the bottom at half the screen height, lets the user
 * pick one, and hands the pick to an onResultListener on confirm. Each show replaces the adapter's
 * data with the given list and preselects the first item whose check flag is set. Item clicks move
 * the check flag and the chosen bean, and a Handler message refreshes the list afterwards. The
 * dialog, list and adapter are created once on the first show.
 */
package com.galritra.selection.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.da.lon.wang.xlg.adapter.ShippingMethodAdapter;
import com.da.lon.wang.xlg.bean.ShippingMethodBean;
import com.galritra.paloma.R;
import com.galritra.selection.util.ScreenTool;
import com.galritra.selection.widget.CustomDialog;

import java.util.List;

public class ShippingMethodDialog implements BaseQuickAdapter.OnItemClickListener {

    private Context context;
    private CustomDialog dialog;
    private RecyclerView recyclerView;
    private ShippingMethodAdapter adapter;
    private onResultListener listener;

    public ShippingMethodDialog(Context context) {
        this.context = context;
    }

    public void setListener(onResultListener listener) {
        this.listener = listener;
    }


    public void show(List<ShippingMethodBean> list) {
        if (dialog == null) {
            dialog = new CustomDialog(context);
            dialog.setNeedResetParams(false);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_shipping_method, null);
            findView(view);
            dialog.setContentView(view);
        }

        adapter.getData().clear();
        adapter.addData(list);
        // Window attributes are rewritten on every show. The window takes full width, a height of
        // half of ScreenTool.getHeight (e.g. 960 for a 1920-pixel height) and bottom gravity.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = (int) (ScreenTool.getHeight(context) * 0.5);
        layoutParams.gravity = Gravity.BOTTOM;
        window.setAttributes(layoutParams);
        dialog.show();

        // If no item in the list is checked, bean keeps the value from an earlier show or click.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isCheck()) {
                bean = list.get(i);
                break;
            }
        }
    }

    private void findView(View view) {
        recyclerView = view.findViewById(R.id.shippingMethodList);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new ShippingMethodAdapter();
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);

        view.findViewById(R.id.cancelBtn).setOnClickListener(v -> {
            close();
        });
        // The dialog is dismissed before the listener runs. The listener gets the bean from the
        // last preselection or item click.
        view.findViewById(R.id.confirmBtn).setOnClickListener(v -> {
            close();
            if (listener != null) {
                listener.onResult(bean);
            }
        });
    }

    public void close() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private ShippingMethodBean bean;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * constructs this dialog. handleMessage ignores the message content.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            adapter.notifyDataSetChanged();
            return false;
        }
    });

    /**
     * Sets the check flag on the clicked position and clears it on every other item of the
     * adapter's list, so at most one item is checked afterwards. The redraw is deferred through
     * the handler.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        List<ShippingMethodBean> shippingMethodBeanList = adapter.getData();
        bean = shippingMethodBeanList.get(position);
        for (int i = 0; i < shippingMethodBeanList.size(); i++) {
            if (i == position) {
                shippingMethodBeanList.get(position).setCheck(true);
            } else {
                shippingMethodBeanList.get(i).setCheck(false);
            }
        }
        handler.sendEmptyMessage(1);
    }

    public interface onResultListener {
        void onResult(ShippingMethodBean bean);
    }
}
