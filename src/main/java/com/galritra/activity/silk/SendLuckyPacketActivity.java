/*
 * Lets the user build and send a lucky packet with a total amount, a count, a description, up to
 * nine photos, and a type toggled between random and identical amounts. On start it builds the
 * type link and fetches the user's balance and the received/sent packet links. The send button
 * uploads local photos, keeps photos that are already URLs, and sends their comma-joined URLs with
 * the form values. On success it either returns the packet URL and description to a chat caller or
 * opens the share screen, then finishes.
 */
package com.galritra.activity.silk;

import android.content.Intent;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;
import com.galritra.activity.silk.entity.SilkPacketLinks;
import com.galritra.activity.silk.entity.SilkUser;
import com.galritra.activity.silk.entity.UploadResult;
import com.galritra.activity.web.ShowByGetUrlAndNameActivity;
import com.galritra.entity.home.ResponseData;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.RestAPI;
import com.galritra.net.netthrowable.ActionThrowable;
import com.galritra.order.AddPhotoView;
import com.galritra.util.Spans;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.FuncN;
import rx.schedulers.Schedulers;

/**
 * Serves as the click listener for the cancel and send controls and as the text watcher for both
 * the amount and quantity fields, so one method handles every edit.
 */
public class SendLuckyPacketActivity extends GalritraBaseSwipeActivity implements View.OnClickListener, TextWatcher {
    private TextView tv_cancel;
    private TextView tv_available_amount;
    private TextView tv_lucky_packet_amount;
    private TextView tv_lucky_packet_type_sign;
    private TextView tv_lucky_packet_type;
    private EditText et_lucky_packet_amount;
    private EditText et_lucky_packet_quantity;
    private EditText et_lucky_packet_des;
    private AddPhotoView gv_lucky_packet_photo;
    private TextView tv_silk_links;
    private Button btn_prepare_lucky_packet;

    /**
     * 0 selects random amounts and 1 selects identical amounts; it starts at 0 and is flipped only
     * by the type link.
     */
    private int mPacketType;
    /**
     * Set from the balance response; here it is only read to show the available balance.
     */
    private SilkUser mSilkUser;
    /**
     * Always prints four decimal places, for example 12.5 becomes "12.5000".
     */
    private DecimalFormat mDecimalFormat = new DecimalFormat("0.0000");

    @Override
    protected int mainLayout() {
        return R.layout.activity_send_lucky_packet;
    }

    @Override
    protected void initView() {
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_available_amount = (TextView) findViewById(R.id.tv_available_amount);
        tv_lucky_packet_amount = (TextView) findViewById(R.id.tv_lucky_packet_amount);
        tv_lucky_packet_type_sign = (TextView) findViewById(R.id.tv_lucky_packet_type_sign);
        tv_lucky_packet_type = (TextView) findViewById(R.id.tv_lucky_packet_type);
        et_lucky_packet_amount = (EditText) findViewById(R.id.et_lucky_packet_amount);
        et_lucky_packet_quantity = (EditText) findViewById(R.id.et_lucky_packet_quantity);
        et_lucky_packet_des = (EditText) findViewById(R.id.et_lucky_packet_des);
        gv_lucky_packet_photo = (AddPhotoView) findViewById(R.id.gv_lucky_packet_photo);
        tv_silk_links = (TextView) findViewById(R.id.tv_silk_links);
        btn_prepare_lucky_packet = (Button) findViewById(R.id.btn_prepare_lucky_packet);
    }

    @Override
    protected void initVoid() {
        // AddPhotoView caps the attachments at nine; those photos feed createUploadObservable when
        // sending.
        gv_lucky_packet_photo.setMaxPhotoCount(9);
        tv_cancel.setOnClickListener(this);
        btn_prepare_lucky_packet.setOnClickListener(this);
        // Both fields share afterTextChanged, so editing either one re-checks whether the send
        // button can be enabled.
        et_lucky_packet_amount.addTextChangedListener(this);
        et_lucky_packet_quantity.addTextChangedListener(this);

        // refreshPacketType only builds local text, while the other two calls start network
        // requests that each show and hide the progress dialog.
        refreshPacketType();
        setupSilkUserInfo();
        setupSilkPacketLinks();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                onBackPressed();
                break;
            case R.id.btn_prepare_lucky_packet:
                // Hidden again in both the success and the error handler.
                showProgressDialog("");
                // Photo URLs are resolved first, and the packet request starts only after the
                // upload observable emits the full list. The subscription is added to the
                // inherited compositeSubscription.
                compositeSubscription.add(createUploadObservable(gv_lucky_packet_photo.getPhotos())
                                .flatMap(new Func1<List<String>, Observable<ResponseData<String>>>() {
                                    @Override
                                    public Observable<ResponseData<String>> call(List<String> photoUrls) {
                                        // Photo URLs are joined with commas, so an empty list
                                        // sends "" and ["a","b"] sends "a,b". The quantity text is
                                        // parsed with Integer.valueOf.
                                        return RestAPI.getInstance().galriTraService()
                                                .sendLuckyPacket(
                                                        getLoginInfo().userID,
                                                        et_lucky_packet_amount.getEditableText().toString(),
                                                        mPacketType,
                                                        Integer.valueOf(et_lucky_packet_quantity.getEditableText().toString()),
                                                        et_lucky_packet_des.getEditableText().toString(),
                                                        TextUtils.join(",", photoUrls),
                                                        null);
                                    }
                                })
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<ResponseData<String>>() {
                                    @Override
                                    public void call(ResponseData<String> response) {
                                        hideProgressDialog();
                                        // A state code of 0 means success, and response.data then
                                        // holds the packet URL. Any other code leaves the screen
                                        // open and shows the server message.
                                        if (response.state.code == 0) {
                                            String des = et_lucky_packet_des.getEditableText().toString();
                                            String hint = et_lucky_packet_des.getHint().toString();
                                            // With the for_chat extra the packet goes back to the
                                            // caller as a result; otherwise the share screen is
                                            // opened with the same two extras. An empty
                                            // description is replaced by the field's hint text.
                                            if (getIntent().getBooleanExtra("for_chat", false)) {
                                                setResult(RESULT_OK, new Intent()
                                                        .putExtra("lucky_packet_url", response.data)
                                                        .putExtra("lucky_packet_des", TextUtils.isEmpty(et_lucky_packet_des.getEditableText().toString()) ? hint : des));
                                            } else {
                                                startActivity(new Intent(SendLuckyPacketActivity.this, LuckyPacketShareActivity.class)
                                                        .putExtra("lucky_packet_url", response.data)
                                                        .putExtra("lucky_packet_des", TextUtils.isEmpty(et_lucky_packet_des.getEditableText().toString()) ? hint : des));
                                            }
                                            // Runs on both success branches, so the chat caller
                                            // receives the result and the share screen replaces
                                            // this one.
                                            finish();
                                        } else {
                                            showToast(response.state.message);
                                        }
                                    }
                                }, new ActionThrowable() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        // Closes the dialog before ActionThrowable's default
                                        // handling runs, which happens for upload failures as well
                                        // as send failures.
                                        hideProgressDialog();
                                        super.call(throwable);
                                    }
                                })
                );
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result goes to the photo view before the base class sees it.
        gv_lucky_packet_photo.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Loads the user's balance and shows it as "<available balance> <amount> <silk>", with the
     * amount part colored.
     */
    private void setupSilkUserInfo() {
        showProgressDialog("");
        compositeSubscription.add(RestAPI.getInstance().galriTraService().getSilkUserInfo(GalriTraCommon.getUserId(this), null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseData<SilkUser>>() {
                    @Override
                    public void call(ResponseData<SilkUser> result) {
                        hideProgressDialog();
                        // mSilkUser is replaced by whatever the response carries and is read on
                        // the next line without a state check.
                        mSilkUser = result.data;
                        tv_available_amount.setText(new Spans()
                                .append(getString(R.string.available_balance)).append(" ")
                                .append(mDecimalFormat.format(mSilkUser.totalSilk) + " " + getString(R.string.silk), new ForegroundColorSpan(0xffe13c23))
                        );
                    }
                }, new ActionThrowable() {
                    @Override
                    public void call(Throwable throwable) {
                        hideProgressDialog();
                        super.call(throwable);
                    }
                })
        );
    }

    private void setupSilkPacketLinks() {
        showProgressDialog("");
        // Builds two links, received and sent, separated by " | ". Each opens
        // ShowByGetUrlAndNameActivity with the matching URL from the response.
        compositeSubscription.add(RestAPI.getInstance().galriTraService().getPacketLinks(
                getLoginInfo().userID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseData<SilkPacketLinks>>() {
                    @Override
                    public void call(final ResponseData<SilkPacketLinks> silkPacketLinksResponseData) {
                        hideProgressDialog();
                        tv_silk_links.setText(new Spans()
                                .append(getString(R.string.received_packets), new ClickableSpan() {
                                    @Override
                                    public void onClick(View widget) {
                                        // The response is captured as final, so the links keep
                                        // using the URLs from this one response.
                                        widget.getContext().startActivity(new Intent(widget.getContext(), ShowByGetUrlAndNameActivity.class)
                                                .putExtra("url", silkPacketLinksResponseData.data.receivedPacketsLink));
                                    }

                                    @Override
                                    public void updateDrawState(TextPaint ds) {
                                        ds.setColor(0xff2485c9);
                                    }
                                }).append(" | ").append(getString(R.string.sent_packets), new ClickableSpan() {
                                    @Override
                                    public void onClick(View widget) {
                                        widget.getContext().startActivity(new Intent(widget.getContext(), ShowByGetUrlAndNameActivity.class)
                                                .putExtra("url", silkPacketLinksResponseData.data.sentPacketsLink));
                                    }

                                    @Override
                                    public void updateDrawState(TextPaint ds) {
                                        ds.setColor(0xff2485c9);
                                    }
                                }));
                        // Without LinkMovementMethod the ClickableSpans would be drawn but would
                        // not receive taps.
                        tv_silk_links.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                }, new ActionThrowable() {
                    @Override
                    public void call(Throwable throwable) {
                        hideProgressDialog();
                        super.call(throwable);
                    }
                })
        );
    }

    /**
     * Rebuilds the label so that it names the current type and links to the other one. For
     * example, with type 0 it reads "random amount, change to identical amount".
     */
    private void refreshPacketType() {
        // Short sign for the type, "R" for 0 and "T" for 1.
        tv_lucky_packet_type_sign.setText(mPacketType == 0 ? "R" : "T");
        tv_lucky_packet_type.setText(new Spans()
                .append(getString(mPacketType == 0 ? R.string.random_amount : R.string.identical_amount)).append(", ")
                .append(getString(R.string.change_to) + " " + getString(mPacketType == 0 ? R.string.identical_amount : R.string.random_amount), new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // (0+1)%2=1 and (1+1)%2=0, so each tap swaps the type and then redraws
                        // this same label.
                        mPacketType = (mPacketType + 1) % 2;
                        refreshPacketType();
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(0xff2485c9);
                    }
                })
        );
        // Required for the toggle span to receive taps, as with the links label.
        tv_lucky_packet_type.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Mirrors the typed amount into the summary with the silk suffix; an empty field shows
        // just " <silk>".
        String amount = et_lucky_packet_amount.getEditableText() + " " + getString(R.string.silk);
        tv_lucky_packet_amount.setText(amount);
        // Sending needs both the amount and the quantity to be non-empty; the content of neither
        // field is checked here.
        btn_prepare_lucky_packet.setEnabled(
                !(TextUtils.isEmpty(et_lucky_packet_amount.getEditableText())
                        || TextUtils.isEmpty(et_lucky_packet_quantity.getEditableText()))
        );
    }

    /**
     * Emits one list of photo URLs in the same order as the input paths, or an empty list when
     * there are no photos.
     */
    private Observable<List<String>> createUploadObservable(final List<String> photos) {
        if (photos != null && !photos.isEmpty()) {
            // Each path is mapped to an unsubscribed observable, so nothing uploads yet.
            // buffer(photos.size()) then gathers all of those observables into one list, because
            // exactly that many items are emitted.
            return Observable.from(photos).map(new Func1<String, Observable<List<String>>>() {
                @Override
                public Observable<List<String>> call(String photo) {
                    // Paths starting with "http" are treated as already uploaded and passed
                    // through without a request.
                    if (photo.startsWith("http")) {
                        return Observable.just(Collections.singletonList(photo));
                    } else {
                        File file = new File(photo);
                        RequestBody requestFile =
                                RequestBody.create(MediaType.parse("image/*"), new File(photo));

                        // The file is sent as the "imgMulti" part, together with a "Lan" part
                        // carrying the app language.
                        return RestAPI.getInstance().uploadFileService().uploadImage(Arrays.asList(
                                MultipartBody.Part.createFormData("imgMulti", file.getName(), requestFile),
                                MultipartBody.Part.createFormData("Lan", GalriTraCommon.getLanguage())
                        )).map(new Func1<ResponseData<List<UploadResult>>, List<String>>() {
                            @Override
                            public List<String> call(ResponseData<List<UploadResult>> listResponseData) {
                                // Only the URL of the first upload result is kept, as a
                                // one-element list so that every photo yields the same shape.
                                return Collections.singletonList(listResponseData.data.get(0).url);
                            }
                        });
                    }
                }
            }).buffer(photos.size()).flatMap(new Func1<List<Observable<List<String>>>, Observable<List<String>>>() {
                @Override
                public Observable<List<String>> call(List<Observable<List<String>>> observables) {
                    return Observable.zip(observables, new FuncN<List<String>>() {
                        @Override
                        public List<String> call(Object... args) {
                            // Each argument is a one-element list, so flattening produces one URL
                            // per photo.
                            List<String> result = new ArrayList<>();
                            for (Object arg : args) {
                                //noinspection unchecked
                                result.addAll((List<String>) arg);
                            }
                            return result;
                        }
                    });
                }
            });
        } else {
            // Covers both null and empty photo lists, so the send request still runs with no photo
            // URLs.
            return Observable.just(Collections.<String>emptyList());
        }
    }
}
