/*
 * Lists stored red-packet notifications and marks them as viewed, in the same way as
 * AppNotifyActivity but with query argument 131 and its own title. Setup runs in order: initData
 * opens the NotifyTable, initView builds the list and cancels notification 10023, and initVoid
 * loads the rows off the main thread, refills datas and then marks them all processed. When bound,
 * a row's JSON content supplies its title, body, time and image. A bundled icon stands in for one
 * image name. Tapping a row persists it as processed and opens either the new-user guide or a web
 * page, depending on source_url.
 */
package com.galritra.activity.chat.redpacket;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galritra.R;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;
import com.galritra.activity.silk.LuckyPacketNewUserGuideActivity;
import com.galritra.activity.web.ShowByGetUrlActivity;
import com.galritra.adapter.baserecycler.BaseQuickAdapter;
import com.galritra.adapter.baserecycler.BaseViewHolder;
import com.galritra.db.DBHelper;
import com.galritra.db.NotifyTable;
import com.galritra.entity.NotifiyVo;
import com.galritra.global.FeatureFunction;
import com.galritra.ilistener.ImageAnimationListener;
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

public class RedPacketNotifyActivity extends GalritraBaseSwipeActivity {

    /**
     * Assigned in initData and read later by the click handler, the image listener and
     * clearNotification.
     */
    private Context context;
    /**
     * All database reads and writes on this screen go through this one table object, always on an
     * IO thread.
     */
    private NotifyTable notifyTable;
    private BaseQuickAdapter<NotifiyVo> adapter;
    /**
     * One list kept for the activity's life; initVoid clears and refills it in place instead of
     * replacing it.
     */
    private List<NotifiyVo> datas = new ArrayList<>();

    @Override
    protected void initData() {
        super.initData();
        context = this;
        SQLiteDatabase sdb = DBHelper.getInstance(context).getWritableDatabase();
        notifyTable = new NotifyTable(sdb);
    }

    @Override
    protected int mainLayout() {
        return R.layout.request_notifyl_activity;
    }

    @Override
    protected void initView() {
        setNavigationTitle(R.string.red_packet_notify);
        RecyclerView request_notify_rec = getView(R.id.request_notify_rec);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        request_notify_rec.setLayoutManager(layoutManager);
        setAdapter(request_notify_rec);
        // Depends on context, so it must run after initData.
        clearNotification();
    }


    private void setAdapter(RecyclerView request_notify_rec) {
        // Built as an anonymous subclass so binding can reach updateViewed, startActivity and
        // context.
        adapter = new BaseQuickAdapter<NotifiyVo>(R.layout.request_notify_item, datas) {
            @Override
            protected void convert(BaseViewHolder holder, final NotifiyVo item) {
                try {
                    // Invalid JSON throws here and the catch skips the rest of this row's binding.
                    JSONObject json = new JSONObject(item.getContent());
                    // optString returns an empty string for a missing key, so missing fields fall
                    // into the hidden or blank branches.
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
                    // HTML in the content is rendered as styled text.
                    holder.setText(R.id.request_notify_item_t2, Html.fromHtml(msg));
                    // A zero time is treated as unset, and the text is cleared so a recycled row
                    // shows no old time.
                    if (item.getTime() != 0) {
                        holder.setText(R.id.request_notify_item_t3, FeatureFunction.getTime(item.getTime()));
                    } else {
                        holder.setText(R.id.request_notify_item_t3, "");
                    }

                    if (!StringHelper.isNullOrEmpty(imgageUrl)) {
                        // Made visible again because a recycled view may have been hidden by an
                        // earlier row without an image.
                        holder.getView(R.id.request_notify_item_img).setVisibility(View.VISIBLE);
                        // The exact name icon_lucky_packets_cyw is drawn from the bundled mipmap
                        // with no network load; any other value is treated as a URL for Universal
                        // Image Loader.
                        switch (imgageUrl){
                            case "icon_lucky_packets_cyw":
                                ((ImageView) holder.getView(R.id.request_notify_item_img)).setImageResource(R.mipmap.icon_lucky_packets_cyw);
                                break;
                            default:
                                ImageLoader.getInstance().displayImage(imgageUrl, (ImageView) holder.getView(R.id.request_notify_item_img),
                                        ImageOptionsBuilder.getInstance().getNomalOptions(), new ImageAnimationListener(context));
                                break;
                        }
                    } else {
                        holder.getView(R.id.request_notify_item_img).setVisibility(View.GONE);
                    }

                    // Set on every bind so the handler closes over this row's item and source_url.
                    holder.convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Changed in memory and redrawn first for an immediate update, then
                            // written to the database asynchronously.
                            item.setProcessed(3);
                            notifyDataSetChanged();
                            updateViewed(item);
                            if (!StringHelper.isNullOrEmpty(source_url)){
                                // source_url_new_register opens the new-user guide and is itself
                                // passed as the url extra; every other non-empty value opens the
                                // web screen with that url.
                                switch (source_url){
                                    case "source_url_new_register":
                                        Intent luck = new Intent(context, LuckyPacketNewUserGuideActivity.class);
                                        luck.putExtra("url", source_url);
                                        startActivity(luck);
                                        break;
                                    default:
                                        Intent intent = new Intent(context, ShowByGetUrlActivity.class);
                                        intent.putExtra("url", source_url);
                                        startActivity(intent);
                                        break;
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    // Errors are only logged; the row is left as far as binding got.
                    e.printStackTrace();
                }
            }
        };
        request_notify_rec.setAdapter(adapter);
    }

    protected void initVoid() {
        super.initVoid();

        // Deferred so the query runs when subscribed, on the io scheduler, and not while initVoid
        // runs.
        Observable.defer(new Func0<Observable<List<NotifiyVo>>>() {
                             @Override
                             public Observable<List<NotifiyVo>> call() {
                                 // Queries on a background thread. The list the adapter reads
                                 // from is refilled on the main thread.
                                 List<NotifiyVo> rows = new ArrayList<>(notifyTable.query(131));
                                 return Observable.just(rows);
                             }
                         }
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<NotifiyVo>>() {
                               @Override
                               public void call(List<NotifiyVo> rows) {
                                   datas.clear();
                                   datas.addAll(rows);
                                   adapter.notifyDataSetChanged();
                                   // Called after the refill so the rows just loaded are the ones
                                   // marked processed.
                                   updateAllViewed();
                               }
                           },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // On query failure the previous list stays and is only redrawn.
                                adapter.notifyDataSetChanged();
                            }
                        });
    }


    @Override
    protected void onNavRightBtnClick() {
        // Right navigation button marks every loaded row processed and redraws.
        updateAllViewed();
        adapter.notifyDataSetChanged();
    }

    /**
     * 更新全部为浏览过了
     * */
    private void updateAllViewed() {
        // Runs on the IO thread: sets processed to 3 on each entry in datas, then saves them in
        // one updateAll call; the empty-string item only signals completion.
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
                                // The only response to a failed write is a redraw; the in-memory
                                // flags are not reverted.
                                adapter.notifyDataSetChanged();
                            }
                        });
    }
    /**
     * 更新此条为浏览过了
     * */
    private void updateViewed(final NotifiyVo nv) {
        // Writes a single entry, already changed by the click handler, on the IO thread.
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
        // The result is checked for null before use.
        NotificationManager mgr = (NotificationManager)context.getSystemService(NOTIFICATION_SERVICE);
        if (mgr != null){
            // Cancels only id 10023, which AppNotifyActivity also cancels.
            mgr.cancel(10023);
        }
    }
}
