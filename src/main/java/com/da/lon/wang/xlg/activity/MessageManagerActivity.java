/*
 * Shows a paged list of messages on top of BaseListActivity. getHttpListObservable supplies each
 * page and createAdapter wraps the items in MessageManagerAdapter. Tapping a child view in a row
 * marks that message read locally, opens WebViewActivity with flag 1800 and the message's order
 * URL, tells the server the message was read, and redraws the row. Errors from the read-status
 * request are ignored, and any exception during the tap handling is swallowed.
 */
package com.da.lon.wang.xlg.activity;

import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.adapter.MessageManagerAdapter;
import com.da.lon.wang.xlg.bean.MessageBean;
import com.galritra.selection.httplibrary.ApiException;
import com.galritra.selection.httplibrary.BaseObserver;
import com.galritra.selection.httplibrary.BaseResult;
import com.galritra.selection.httplibrary.HttpRxObservable;
import com.galritra.selection.httplibrary.api.ApiUtils;
import com.galritra.selection.mvp.BaseListActivity;
import com.galritra.selection.mvp.BasePresenter;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.List;

/**
 * 消息管理列表
 */

public class MessageManagerActivity extends BaseListActivity {


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        super.onItemChildClick(adapter, view, position);
        // Any exception along the way, such as a missing content or extras object or a stale
        // position, is swallowed and the remaining steps are skipped.
        try {
            MessageBean item = (MessageBean) adapter.getData().get(position);
            // The message is marked read locally first so that notifyItemChanged below redraws the
            // row as read, whatever the server answers.
            item.setRead_status("1");
            Intent intent = new Intent(MessageManagerActivity.this, WebViewActivity.class);
            intent.putExtra("flag", 1800);
            intent.putExtra("url",item.getMessage_content().getExtras().getOrder_url());
            startActivity(intent);
            editMessageStatus(item.getMessage_id());
            adapter.notifyItemChanged(position);
        }catch (Exception e){
        }
    }

    @Override
    protected void findView() {
        setCenterTitle(getString(R.string.message_manager));
    }

    @Override
    public void showNetError(ApiException e) {

    }

    @Override
    protected Observable<List> getHttpListObservable() {
        // Requests the current page with a fixed page size of 10. It then unwraps BaseResult so
        // the list class gets the bare item list.
        return HttpRxObservable.getObservable(ApiUtils
                .getApiService().getMessageList(getPage(),10),MessageManagerActivity.this)
                .map(new Function<BaseResult<List<MessageBean>>, List>() {
                    @Override
                    public List apply(BaseResult<List<MessageBean>> messageBeans) throws Exception {


                        return messageBeans.getResult();
                    }
                });
    }

    @Override
    protected BaseQuickAdapter createAdapter(List list) {
        return new MessageManagerAdapter(list);
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    /**
     * Tells the server a message was read. Both handlers are empty, so the outcome is ignored and
     * the local read flag stays set either way.
     */
    private void editMessageStatus(String messageId){
        HttpRxObservable.getObservable(ApiUtils
                .getApiService().messageEditSatus(messageId),MessageManagerActivity.this)
                .subscribe(new BaseObserver<JSONObject>(mAty) {
                    @Override
                    public void onHandleError(ApiException mApiException) {

                    }

                    @Override
                    public void onHandleSuccess(JSONObject o) {

                    }
                });
    }
}
