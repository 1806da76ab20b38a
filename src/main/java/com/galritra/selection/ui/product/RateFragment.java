/*
 * Bottom-sheet dialog in which a user rates a product, writes a comment and attaches images, then
 * submits them in two steps. The submit button stays disabled until validateInput sees non-empty
 * text, a non-zero rating and at least one chosen image. The text watcher, the rating listener and
 * the image-picker result each re-run that check. customerUpload first posts the compressed images
 * with the user's credentials through HttpLoader. Only if that reply carries the code "000000"
 * does it send the comment, rating and returned image path through RestAPI on an Rx chain, whose
 * subscription is kept in mDisposable for cancelling.
 */
package com.galritra.selection.ui.product;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RatingBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.da.lon.wang.xlg.MyApplication;
import com.da.lon.wang.xlg.bean.ResultBean;
import com.da.lon.wang.xlg.http.HttpLoader;
import com.da.lon.wang.xlg.imgupload.ChooseImageAvtivity;
import com.da.lon.wang.xlg.util.MyBitmapFactory;
import com.da.lon.wang.xlg.util.XLGDataUtils;
import com.da.lon.wang.xlg.view.LoadingDialog;
import com.galritra.paloma.R;
import com.galritra.selection.data.network.RestAPI;
import com.galritra.selection.ui.base.BaseBottomSheetDialogFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

public class RateFragment extends BaseBottomSheetDialogFragment implements View.OnClickListener, TextWatcher, RatingBar.OnRatingBarChangeListener {


    @BindView(R.id.et_comment)
    EditText et_comment;
    @BindView(R.id.btn_choose_image)
    ImageButton btn_choose_image;
    @BindView(R.id.rb_rating)
    RatingBar rb_rating;
    @BindView(R.id.btn_cancel)
    Button btn_cancel;
    @BindView(R.id.btn_submit)
    Button btn_submit;
    /**
     * Read from the arguments in onCreate and passed unchanged to the comment request.
     */
    String mProductId;
    String mProductNumber;
    private Unbinder mUnBinder;
    /**
     * Paths returned by the image picker. The field is null until a pick succeeds, and each new
     * pick replaces the whole list.
     */
    private List<String> mImages;
    /**
     * Holds the comment request so that onDestroyView or a repeated submit can cancel it.
     */
    Disposable mDisposable;
    LoadingDialog dialog;

    public static RateFragment newInstance(String productId, String productNumber) {
        RateFragment rateFragment = new RateFragment();
        Bundle bundle = new Bundle();
        bundle.putString("product_id", productId);
        bundle.putString("product_number", productNumber);
        rateFragment.setArguments(bundle);
        return rateFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mProductId = bundle.getString("product_id");
            mProductNumber = bundle.getString("product_number");
        }
        // The loading dialog is built once per fragment instance, before any view exists, and is
        // reused for every submit.
        dialog = new LoadingDialog(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rate, container, false);
        mUnBinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        btn_choose_image.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        et_comment.addTextChangedListener(this);
        rb_rating.setOnRatingBarChangeListener(this);
        // Runs once after the listeners are set, so the submit button starts disabled while the
        // form is incomplete.
        validateInput();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_choose_image:
                // Request code 100 ties the picker's reply to onActivityResult. Starting the
                // picker from the fragment delivers that reply to this fragment.
                startActivityForResult(new Intent(v.getContext(), ChooseImageAvtivity.class).putExtra("only_choose", true), 100);
                break;
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.btn_submit:
                customerUpload();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or unrelated results leave mImages unchanged.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            mImages = data.getStringArrayListExtra("images");
            validateInput();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mUnBinder.unbind();
        // Disposing stops the comment request's callbacks from reaching views that were just
        // unbound.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
    }

    private void validateInput() {
        // All four conditions must hold: text and a 4-star rating with no images still keep the
        // button disabled.
        if (!TextUtils.isEmpty(et_comment.getEditableText()) && rb_rating.getRating() != 0 && mImages != null && !mImages.isEmpty()) {
            btn_submit.setEnabled(true);
        } else {
            btn_submit.setEnabled(false);
        }
    }


    // Uploads the chosen images first, then posts the comment with the returned image path.
    private void customerUpload() {
        // loadReplayData starts the upload, and HttpLoader reports start, error and success
        // through the listener set below.
        HttpLoader<ResultBean> httpLoader = new HttpLoader<ResultBean>(
                getContext(),
                "https://api.shop.example/Login-yijian",
                ResultBean.class);
        AjaxParams params = new AjaxParams();
        try {
            File file = null;
            // Each image goes through getMatrixImage, is saved as compressImage<i>.jpg and is
            // added as file<i>, so two images give file0 and file1. A null file is skipped,
            // leaving a gap in the numbering.
            for (int i = 0; i < mImages.size(); i++) {
                file = MyBitmapFactory.saveMyBitmap("compressImage" + i + ".jpg",
                        MyBitmapFactory.getMatrixImage(mImages.get(i)));
                if (file != null) {
                    params.put("file" + i, file);
                }

            }
            // Credentials are read from mUserInfoSp, with empty strings when a key is absent. The
            // token is the MD5 hash that XLGDataUtils.encrypt2MD5 returns for a fixed string.
            params.put("id", mUserInfoSp.getString("user_id", ""));
            params.put("user_key", mUserInfoSp.getString("user_key", ""));
            params.put("token", XLGDataUtils.encrypt2MD5("YOUR_TOKEN_SECRET"));
            params.put("device_type", "1");
            httpLoader.setReplayManagerListener(new HttpLoader.OnWebLoadListenerReplay<ResultBean>() {
                @Override
                public void OnStart() {
                    // The dialog shown here is dismissed on every exit: an upload error, a null or
                    // failed result, and both outcomes of the comment request.
                    dialog.show();
                }

                @Override
                public void OnError(String errorMsg) {
                    dialog.dismiss();
                    Toast.makeText(getContext(), errorMsg, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(ResultBean result, String json) {
                    if (result != null) {
                        // Only the code "000000" moves on to the comment request. Any other code
                        // shows the server's message.
                        if (result.getCode().equals("000000")) {
                            // Any earlier comment request still running is cancelled before the
                            // new one replaces mDisposable.
                            if (mDisposable != null) {
                                mDisposable.dispose();
                            }
                            // The image URL is a fixed host followed by the uploaded image path
                            // from the result. The text and rating are read from the views at this
                            // moment, and the rating is truncated to an int, so 3.5 stars sends 3.
                            mDisposable = RestAPI.getInstance().galriTraService()
                                    .addProductComment(
                                            mUserInfoSp.getString("user_id", ""),
                                            mUserInfoSp.getString("user_key", ""),
                                            mProductId,
                                            mProductNumber,
                                            et_comment.getEditableText().toString(),
                                            (int) rb_rating.getRating(),
                                            "http://img.shop.example" + result.getResult().getTopic_img(),
                                            mProductNumber)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(
                                            response -> {
                                                dialog.dismiss();
                                                // On success the server's data text is shown and the
                                                // sheet closes. Otherwise the message is shown and
                                                // the sheet stays open for another try. Both toasts
                                                // use the application instance, so they do not
                                                // depend on the fragment still being attached.
                                                if (TextUtils.equals("000000", response.code)) {
                                                    Toast.makeText(MyApplication.getInstance(), response.data, Toast.LENGTH_SHORT).show();
                                                    dismiss();
                                                } else {
                                                    Toast.makeText(MyApplication.getInstance(), response.message, Toast.LENGTH_SHORT).show();
                                                }
                                            }, e -> {
                                                // A failed comment request only hides the loading
                                                // dialog.
                                                dialog.dismiss();
                                            });

                        } else {
                            dialog.dismiss();
                            Toast.makeText(getContext(), result.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            httpLoader.loadReplayData(params);
        } catch (Exception e) {
            // An exception while preparing files or parameters is only printed. If it is thrown
            // before loadReplayData, the upload never starts.
            e.printStackTrace();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Re-checks the form after every edit, including when the text is cleared.
        validateInput();
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // Any rating change, whether made by the user or by code, re-checks the form, and a rating
        // of 0 disables submit.
        validateInput();
    }
}
