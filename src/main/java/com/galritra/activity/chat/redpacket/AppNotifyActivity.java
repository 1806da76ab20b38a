/*
 * Shows stored app notifications in a vertical list and marks them as viewed. initData opens a
 * NotifyTable over the writable database, and initView builds the list and cancels the pending
 * status-bar notification. initVoid reads the rows for the fixed argument 132 on an IO thread,
 * refills datas on the main thread, then marks every row processed. Each row's content is a JSON
 * string parsed at bind time; tapping a row marks it processed, saves it and may open another
 * screen. Database work runs through RxJava on Schedulers.io, and errors are answered only by
 * redrawing the list.
 */
package com.galritra.activity.chat.redpacket;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.galritra.R;
import com.galritra.activity.GalritraMainActivity;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;
import com.galritra.activity.web.ShowByGetUrlAndNameActivity;
import com.galritra.adapter.baserecycler.BaseQuickAdapter;
import com.galritra.adapter.baserecycler.BaseViewHolder;
import com.galritra.db.DBHelper;
import com.galritra.db.NotifyTable;
import com.galritra.entity.NotifiyVo;
import com.galritra.global.FeatureFunction;
import com.galritra.util.ImageOptionsBuilder;
import com.galritra.util.StringHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

public class AppNotifyActivity extends GalritraBaseSwipeActivity {

    /**
     * Set to this activity in initData; setAdapter's click handler and clearNotification read it,
     * so initData must have run first.
     */
    private Context context;
    /**
     * Wraps the writable database from initData; every query and update on this screen goes
     * through it on an IO thread.
     */
    private NotifyTable notifyTable;
    private BaseQuickAdapter<NotifiyVo> adapter;
    /**
     * Given to the adapter when it is built and never reassigned, only cleared and refilled in
     * initVoid; updateAllViewed iterates this same instance.
     */
    private List<NotifiyVo> datas = new ArrayList<>();

    @Override
    protected void initData() {
        super.initData();
        context = this;
        // Opened writable because rows are updated here as well as read.
        SQLiteDatabase sdb = DBHelper.getInstance(context).getWritableDatabase();
        notifyTable = new NotifyTable(sdb);
    }

    @Override
    protected int mainLayout() {
        // Same layout as RedPacketNotifyActivity; both look up request_notify_rec in it.
        return R.layout.request_notifyl_activity;
    }

    @Override
    protected void initView() {
        setNavigationTitle(R.string.app_notify);
        RecyclerView request_notify_rec = getView(R.id.request_notify_rec);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        request_notify_rec.setLayoutManager(layoutManager);
        setAdapter(request_notify_rec);
        // Cancelling happens here because the user has now opened the list the notification
        // pointed to; it reads context, so initData must have run first.
        clearNotification();
    }

    private void setAdapter(RecyclerView request_notify_rec) {
        // Anonymous subclass so convert and its click handler can call this activity's
        // updateViewed and startActivity directly.
        adapter = new BaseQuickAdapter<NotifiyVo>(R.layout.request_notify_item, datas) {
            @Override
            protected void convert(BaseViewHolder holder, final NotifiyVo item) {
                try {
                    // If the content is not valid JSON the constructor throws, and the catch below
                    // skips the rest of this row's binding.
                    JSONObject json = new JSONObject(item.getContent());
                    // optString returns an empty string for a missing key instead of throwing, so
                    // absent fields reach the isNullOrEmpty checks below as empty strings.
                    String title = json.optString("title");
                    final String imgageUrl = json.optString("image_url");
                    String msg = json.optString("content");
                    final String source_url = json.optString("source_url");

                    if (!StringHelper.isNullOrEmpty(title)) {
                        holder.getView(R.id.request_notify_item_t1).setVisibility(View.VISIBLE);
                        holder.setText(R.id.request_notify_item_t1, title);
                    } else {
                        holder.getView(R.id.request_notify_item_t1).setVisibility(View.GONE);
                    }
                    // The content may carry HTML markup, which Html.fromHtml turns into styled
                    // text.
                    holder.setText(R.id.request_notify_item_t2, Html.fromHtml(msg));
                    // A time of 0 counts as unset and gets an empty string, so a reused row does
                    // not keep an earlier row's time.
                    if (item.getTime() != 0) {
                        holder.setText(R.id.request_notify_item_t3, FeatureFunction.getTime(item.getTime()));
                    } else {
                        holder.setText(R.id.request_notify_item_t3, "");
                    }

                    // The image view is hidden when there is no URL; otherwise it is set visible
                    // again before loading, because a recycled view may have been hidden.
                    if (!StringHelper.isNullOrEmpty(imgageUrl)) {
                        holder.getView(R.id.request_notify_item_img).setVisibility(View.VISIBLE);
                        // Universal Image Loader fetches asynchronously with the normal options;
                        // all four listener callbacks are empty.
                        ImageLoader.getInstance().displayImage(imgageUrl, (ImageView) holder.getView(R.id.request_notify_item_img),
                                ImageOptionsBuilder.getInstance().getNomalOptions(), new ImageLoadingListener() {
                                    @Override
                                    public void onLoadingStarted(String s, View view) {
                                    }

                                    @Override
                                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                                    }

                                    @Override
                                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                    }

                                    @Override
                                    public void onLoadingCancelled(String s, View view) {
                                    }
                                });
                    } else {
                        holder.getView(R.id.request_notify_item_img).setVisibility(View.GONE);
                    }

                    // The listener is replaced on every bind, so it captures this row's item and
                    // source_url and not those of a recycled row.
                    holder.convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The processed flag is set in memory and the list redrawn before the
                            // database write, so the row changes at once while updateViewed
                            // persists it on an IO thread.
                            item.setProcessed(3);
                            notifyDataSetChanged();
                            updateViewed(item);
                            if (!StringHelper.isNullOrEmpty(source_url)){
                                // Only the literal to_app_page is special and opens the main
                                // activity with page extra 2; any other non-empty value is passed
                                // as the url extra to the web screen.
                                switch (source_url){
                                    case "to_app_page":
                                        startActivity(new Intent(context, GalritraMainActivity.class).putExtra("page", 2));
                                        break;
                                    default:
                                        startActivity(new Intent(context, ShowByGetUrlAndNameActivity.class).putExtra("url", source_url));
                                        break;
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    // Any parse or binding error is only logged, and the row keeps whatever was
                    // already set on it.
                    e.printStackTrace();
                }
            }
        };
        request_notify_rec.setAdapter(adapter);
    }

    protected void initVoid() {
        super.initVoid();

        // defer holds the query back until subscription, so it runs on the io scheduler named
        // below rather than on the calling thread.
        Observable.defer(new Func0<Observable<List<NotifiyVo>>>() {
                             @Override
                             public Observable<List<NotifiyVo>> call() {
                                 // Rows are read on the IO thread into a separate list; the
                                 // adapter's list is refilled on the main thread.
                                 List<NotifiyVo> result = new ArrayList<>(notifyTable.query(132));
                                 return Observable.just(result);
                             }
                         }
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<NotifiyVo>>() {
                               @Override
                               public void call(List<NotifiyVo> info) {
                                   // Refills the shared list and redraws it before marking
                                   // everything viewed.
                                   datas.clear();
                                   datas.addAll(info);
                                   adapter.notifyDataSetChanged();
                                   updateAllViewed();
                               }
                           },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // On a failed query datas keeps its previous contents and is only
                                // redrawn.
                                adapter.notifyDataSetChanged();
                            }
                        });
    }


    @Override
    protected void onNavRightBtnClick() {
        // Right navigation button runs the same bulk marking as after loading, then redraws.
        updateAllViewed();
        adapter.notifyDataSetChanged();
    }

    /**
     * 更新全部为浏览过了
     * */
    private void updateAllViewed() {
        // Sets processed to 3 on each row in datas and writes the whole list with updateAll, both
        // on the IO thread; the emitted empty string only signals completion, and the success
        // callback does nothing.
        Observable.defer(new Func0<Observable<String>>() {
                             @Override
                             public Observable<String> call() {
                                 for (NotifiyVo nv : datas){
                                     nv.setProcessed(3);
                                 }
                                 notifyTable.updateAll(datas);
                                 return Observable.just("");
                             }
                         }
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                               @Override
                               public void call(String info) {
                               }
                           },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // A failed write is answered only by a redraw; the in-memory flags
                                // already set stay as they are.
                                adapter.notifyDataSetChanged();
                            }
                        });
    }
    /**
     * 更新此条为浏览过了
     * */
    private void updateViewed(final NotifiyVo nv) {
        // Persists one row's current state; the click handler calls it after setting processed to
        // 3 in memory.
        Observable.defer(new Func0<Observable<String>>() {
                             @Override
                             public Observable<String> call() {
                                 notifyTable.update(nv);
                                 return Observable.just("");
                             }
                         }
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                               @Override
                               public void call(String info) {
                               }
                           },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                adapter.notifyDataSetChanged();
                            }
                        });
    }

    private void clearNotification(){
        // getSystemService may return null, hence the check before cancelling.
        NotificationManager mgr = (NotificationManager)context.getSystemService(NOTIFICATION_SERVICE);
        if (mgr != null){
            // Cancels only the notification with id 10023, the same id RedPacketNotifyActivity
            // cancels; other notifications stay.
            mgr.cancel(10023);
        }
    }
}
