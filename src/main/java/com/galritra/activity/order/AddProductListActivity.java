/*
 * Lets the user pick a product for an order and returns it to the caller as a "product" extra with
 * RESULT_OK. There are two ways to pick one: from a paged, searchable list fetched for userId, or
 * by typing a new product into a bottom dialog. getData requests page pageNum and passes the rows
 * to udpateView, then advances pageNum. The first load, load-more and search all go through
 * getData, and search first resets the page and clears the adapter. A listed product goes through
 * a PropRelationInquiryDialog for quantity and attributes. A typed product can take an image
 * picked in the gallery screen, which is uploaded before returning.
 */
package com.galritra.activity.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galritra.R;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;
import com.galritra.activity.web.GalleryMoreActivity;
import com.galritra.adapter.AddProductAdapter;
import com.galritra.adapter.baserecycler.BaseQuickAdapter;
import com.galritra.entity.PropRelation;
import com.galritra.entity.home.ResponseData;
import com.galritra.entity.order.Product;
import com.galritra.net.GalriTraService;
import com.galritra.net.RestAPI;
import com.galritra.net.UploadFile;
import com.galritra.util.DialogGenerator;
import com.galritra.view.EmptyDataView;
import com.galritra.view.MultiStateView;
import com.galritra.widget.AddAndSubView;
import com.galritra.widget.PropRelationInquiryDialog;

import java.util.List;
import java.util.Objects;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class AddProductListActivity extends GalritraBaseSwipeActivity {
    GalriTraService galriTraService = RestAPI.getInstance().galriTraService();
    Button btn_add_product;
    RecyclerView recyclerview;
    MultiStateView multistateview;
    EditText et_search;
    ImageView ivbtn_search;
    ImageView iv_dialog_product_img;

    AddProductAdapter adapter;
    private String userId;
    private Subscription mSubscription;
    /**
     * pageNum is the next page to request. getData raises it only after a successful response, so
     * a failed request asks for the same page again on the next load-more.
     */
    private int pageSize = 10, pageNum = 1;
    /**
     * Last searched text. Load-more sends it again, and udpateView checks it to choose the
     * empty-list message.
     */
    private String keyWord = "";

    private PropRelationInquiryDialog propDialog;

    @Override
    protected void initData() {
        userId = getIntent().getStringExtra("userId");
    }

    @Override
    protected void initView() {
        setNavigationTitle(getResources().getString(R.string.add_products));
        btn_add_product = (Button) $(R.id.btn_add_product);
        recyclerview = (RecyclerView) $(R.id.recyclerview);
        multistateview = (MultiStateView) $(R.id.multistateview);
        et_search = (EditText) $(R.id.et_search);
        ivbtn_search = (ImageView) $(R.id.ivbtn_search);

        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AddProductAdapter("1");
        recyclerview.setAdapter(adapter);
    }

    @Override
    protected void initVoid() {
        adapter.openLoadMore(pageSize, true);
        // Load-more fetches the next page for the stored keyWord, not for whatever is typed in the
        // search box now.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getData(keyWord);
            }
        });

        adapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The tapped product goes into the attribute dialog, whose confirm button ends
                // this activity.
                showAttributeDialog(adapter.getItem(position));
            }
        });
        btn_add_product.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSpecAttrDialog();
            }
        });
        ivbtn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new search starts again from page 1 on an empty list, with the typed text kept
                // in keyWord for later load-more calls.
                keyWord = et_search.getText().toString();
                pageNum = 1;
                adapter.setNewData(null);
                getData(keyWord);
            }
        });
        // The first load asks for page 1 with an empty keyword.
        pageNum = 1;
        getData(keyWord);
    }

    /**
     * The dialog is kept in propDialog so the overridden button callbacks can reach it. The right
     * button turns the amount text into a quantity and applies it, with the selected attributes
     * and a null spec, to the tapped product. It then returns that product.
     */
    private void showAttributeDialog(final Product product) {
        propDialog = new PropRelationInquiryDialog(AddProductListActivity.this) {
            @Override
            public void leftOnClickEvent() {
                propDialog.dismiss();
            }

            @Override
            public void rightOnClickEvent(Dialog dialog, String amout) {
                // An empty or non-numeric amount such as "" or "2.5" ends as 1. A signed number
                // such as "-3" parses and is kept as -3.
                int batchNum;
                try {
                    batchNum = Integer.parseInt(amout);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    // fall back to a single piece when the amount is not a number
                    batchNum = 1;
                }
                List<PropRelation> propRelations = propDialog.getSelectAttribute();
                Intent intent = new Intent();
                // The adapter's own Product object is changed in place before it goes into the
                // result intent.
                product.setInquireOrder(batchNum, null, propRelations);
                intent.putExtra("product", product);
                setResult(Activity.RESULT_OK, intent);
                dialog.dismiss();
                finish();
            }
        };
        // The dialog starts from the product's current attributes and batchNum.
        propDialog.setContent(product.propRelations, product.batchNum);
        propDialog.show();
    }

    /**
     * These fields are shared by the custom-product dialog, its upload callback and
     * onActivityResult. imagePath is written only in onActivityResult and read on confirm.
     */
    int buyCount = 1;
    Product product = null;
    String imagePath;

    /**
     * Opens the bottom dialog for a product that is not in the list, with the quantity counter
     * starting at 1. Confirm needs name, description and price all non-empty; otherwise a toast is
     * shown and the dialog stays open. With no image the product returns at once. With an image it
     * returns only after the upload succeeds.
     */
    private void showSpecAttrDialog() {
        DialogGenerator.showBottomDialog(this, R.layout.dialog_spec_attribute, new DialogGenerator.OnEventListener<Dialog>() {

            @Override
            public void eventListener(final View view, final Dialog dialog) {
                final AddAndSubView spe_num_AddAndSubView = (AddAndSubView) view.findViewById(R.id.spe_num_AddAndSubView);
                spe_num_AddAndSubView.setNum(1);

                // Kept in a field so onActivityResult can show the picked image inside this
                // dialog.
                iv_dialog_product_img = (ImageView) view.findViewById(R.id.iv_img);
                iv_dialog_product_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getImageFromGallery();
                    }
                });
                view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                view.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final EditText et_product_name = (EditText) view.findViewById(R.id.et_product_name);
                        EditText et_product_desc = (EditText) view.findViewById(R.id.et_product_desc);
                        EditText et_product_price = (EditText) view.findViewById(R.id.et_product_price);
                        final String productName = et_product_name.getText().toString();
                        final String productSpec = et_product_desc.getText().toString();
                        String productPrice = et_product_price.getText().toString();
                        // The count is read from the counter only on confirm, so later counter
                        // changes do not matter.
                        buyCount = spe_num_AddAndSubView.getNum();
                        if (TextUtils.isEmpty(productName) || TextUtils.isEmpty(productPrice) || TextUtils.isEmpty(productSpec)) {
                            showToast(R.string.error_title);
                        } else {
                            product = new Product();
                            product.productName = productName;
                            product.productPrice = productPrice;

                            // An empty imagePath means no image was picked, so no upload is needed
                            // and imageUrl stays unset.
                            if (TextUtils.isEmpty(imagePath)) {
                                product.setInquireOrder(buyCount, productSpec, null);
                                Intent intent = new Intent();
                                intent.putExtra("product", product);
                                setResult(Activity.RESULT_OK, intent);
                                dialog.dismiss();
                                finish();
                            } else {
                                UploadFile.getInstance().uploadFile(imagePath, Objects.requireNonNull(UploadFile.getInstance()).new UploadListener() {
                                    @Override
                                    public void start() {
                                        showProgressDialog(getString(R.string.footer_loading_text));
                                    }

                                    @Override
                                    public void success(String url) {
                                        hideProgressDialog();
                                        product.imageUrl = url;

                                        product.setInquireOrder(buyCount, productSpec, null);
                                        Intent intent = new Intent();
                                        intent.putExtra("product", product);
                                        setResult(Activity.RESULT_OK, intent);
                                        dialog.dismiss();
                                        finish();
                                    }

                                    @Override
                                    public void fail(String msg) {
                                        hideProgressDialog();
                                    }
                                });
                            }
                        }
                    }
                });
            }
        });

    }
    /**
     * Request code that onActivityResult uses to recognise the gallery result.
     */
    public final int REQUEST_GET_BITMAP = 0X11;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick leaves imagePath and the shown image unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_GET_BITMAP:
                // With no dialog image view, no custom-product dialog has been opened, so the
                // result is dropped.
                if (iv_dialog_product_img == null) {
                    return;
                }
                // The gallery screen may answer with a "pathlist" array, of which only the first
                // entry is used, or with a single "path" string.
                List<String> imgPathList = data.getStringArrayListExtra("pathlist");
                if (imgPathList == null) {
                    imagePath = data.getStringExtra("path");
                    if (iv_dialog_product_img != null) {
                        ImageLoader.getInstance().displayImage("file://" + imagePath, iv_dialog_product_img);
                    }
                } else {
                    imagePath = imgPathList.get(0);
                    ImageLoader.getInstance().displayImage("file://" + imagePath, iv_dialog_product_img);
                }
                break;
            default:
                break;
        }
    }
    /**
     * Asks the gallery screen for one image with the "returnpath" flag. The chosen path comes back
     * through onActivityResult with REQUEST_GET_BITMAP.
     */
    private void getImageFromGallery() {
        Intent intent;
        intent = new Intent(AddProductListActivity.this, GalleryMoreActivity.class);
        intent.putExtra("OVERVIEWACTIVITY_KEY_IMAGE_COUNT", 1);
        intent.putExtra("flag", "returnpath");
        startActivityForResult(intent, REQUEST_GET_BITMAP);
    }

    /**
     * Page number and size go to the service as strings. Each call replaces mSubscription, so
     * onDestroy cancels only the latest request.
     */
    private void getData(final String name) {

        mSubscription =  galriTraService.getProductList(userId, name, ""+pageNum, ""+pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseData<List<Product>>>() {
                    @Override
                    public void call(ResponseData<List<Product>> responseData) {
                        // Only a non-null response with state code 0 is used. Any other response
                        // or error changes nothing, and pageNum stays the same.
                        if (responseData != null && responseData.state.code == 0) {
                            udpateView(responseData.data);
                            pageNum++;
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }
    /**
     * Runs before getData raises pageNum, so pageNum == 1 means the first page of the current
     * search. Example: a search that finds nothing leaves pageNum at 1 and shows the empty view
     * with the replace_keys text. With an empty keyword it shows no_product_select instead.
     */
    private void udpateView(List<Product> list) {
        if (list!= null && list.size() > 0) {
            multistateview.setViewState(MultiStateView.ViewState.CONTENT);
            adapter.notifyDataChangedAfterLoadMore(list, true);
        } else {
            if (pageNum == 1) {
                multistateview.setViewState(MultiStateView.ViewState.EMPTY);
                EmptyDataView emptyDataView = new EmptyDataView(multistateview.getView(MultiStateView.ViewState.EMPTY));
                if (TextUtils.isEmpty(keyWord)) {
                    emptyDataView.getEmptyText().setText(getString(R.string.no_product_select));
                }  else {
                    emptyDataView.getEmptyText().setText(getString(R.string.replace_keys));
                }

            } else {
                // An empty later page tells the adapter that there is nothing more to load.
                adapter.notifyDataChangedAfterLoadMore(false);
            }
        }
    }

    @Override
    protected int mainLayout() {
        return R.layout.activity_add_goods;
    }

    @Override
    protected void onDestroy() {
        // Cancelling the pending request stops its callbacks from touching views after the
        // activity is destroyed.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        super.onDestroy();
    }
}
