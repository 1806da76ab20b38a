/*
 * Shows paged product search results in a pull-to-refresh grid that switches between a one-column
 * list and a two-column grid. Search text, sort order, category and filter values come from the
 * launching Intent, from the preference keys sattr_hr and CID, and from application-wide price
 * bounds; initData turns them into request parameters, and its listener fills the single list both
 * adapters display. onResume re-reads filters through setFilterResult and reloads page 1 while flg
 * is true, so returning from the filter screen refreshes the results but returning from a product
 * page does not. Category and "other" lists from the first successful load are stored on the
 * application object, where the filter screen launched by the filter button reads them.
 */
package com.da.lon.wang.xlg.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.da.lon.wang.xlg.MyApplication;
import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.adapter.SearchGridAdapter;
import com.da.lon.wang.xlg.adapter.SearchListAdapter;
import com.da.lon.wang.xlg.bean.ResultSearchBean;
import com.da.lon.wang.xlg.bean.SerializableMap;
import com.da.lon.wang.xlg.http.HttpLoader;
import com.da.lon.wang.xlg.pulltorefresh.library.PullToRefreshBase;
import com.da.lon.wang.xlg.pulltorefresh.library.PullToRefreshGridView;
import com.da.lon.wang.xlg.util.DateUtils;
import com.da.lon.wang.xlg.util.LogUtils;
import com.da.lon.wang.xlg.util.PreferenceUtils;
import com.da.lon.wang.xlg.util.Utils;
import com.da.lon.wang.xlg.util.XLGDataUtils;
import com.galritra.selection.widget.EmptyView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxParams;

/**
 * 搜索结果类
 *
 */
public class ResultSearchActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<GridView>, View.OnClickListener {
    /**
     * Read from the "choessxl" extra; it only decides which sort label starts highlighted, and
     * never changes orderby.
     */
    private boolean choessxl;

    /**
     * Hidden in favour of search_title_tv when the Intent carries a "data" extra or the "map"
     * extra has a "title" key.
     */
    private LinearLayout result_search_ll;      //搜索内容

    private TextView search_title_tv;           //搜索title

    private ImageView search_type;              //显示类型

    /**
     * Map集合存放参数
     */
    Map<String, String> pare_map = null;

    private ImageButton leftButton;
    private TextView rqTextView;
    private TextView xlTextView;
    private TextView xpTextView;
    private CheckBox jgCheckBox;
    private TextView flImageView;
    private EditText etSearch;
    private ImageView ivDeleteSearch;
    private EmptyView emptyView;
    private String searchContent = null;
    private PullToRefreshGridView gridView;
    /**
     * The one list behind both adapters: showTypeChange wraps this same instance in a new adapter,
     * so clearing or appending here and calling notifyDataSetChanged updates whichever layout is
     * showing, and item clicks index into it directly.
     */
    private List<ResultSearchBean.ResultSearchListBean.SearchResultList> list = new ArrayList<ResultSearchBean.ResultSearchListBean.SearchResultList>();
    /**
     * Filled only by a load that runs while isFirst is true; the filter screen reads the copy kept
     * on the application object, not this field.
     */
    private ArrayList<ResultSearchBean.ResultSearchListBean.SearchResultOther> otherlist = new ArrayList<ResultSearchBean.ResultSearchListBean.SearchResultOther>();
    private ArrayList<ResultSearchBean.ResultSearchListBean.SearchResultCategory> categorylist = new ArrayList<ResultSearchBean.ResultSearchListBean.SearchResultCategory>();
    private BaseAdapter adapter;
    /**
     * Replaced in onCreate by the "orderby" extra, then by the sort labels and the price checkbox.
     */
    private String orderby = "moren";
    /**
     * Category from the Intent, cleared to "" on a new search; it is sent only when chooesCid is
     * empty.
     */
    private String cid = null;
    /**
     * Attribute filter derived by setFilterResult from the sattr_hr preference; sent only when
     * non-empty.
     */
    private String sattr = null;
    private String sattr1 = null;
    /**
     * User id read from the user_info preferences by setFilterResult and sent as the "id"
     * parameter.
     */
    private String id = null;
    private String user_key = null;
    private String price1 = null;
    private String price2 = null;
    /**
     * Reset to 1 for a first-page load and incremented before a next-page load; failed or empty
     * next-page loads roll it back.
     */
    private int page;
    //0：列表 1：宫格
    private int showType = 1;
    private Context context;
    /**
     * Rebuilt on every initData call, since the endpoint depends on the "show_type" extra.
     */
    private HttpLoader<ResultSearchBean> loader;
    /**
     * True until a load returns results; while true, the other and category lists are captured. A
     * new search sets it back to true.
     */
    private boolean isFirst = true;
    private SharedPreferences mUserInfoSp;
    /**
     * Starts true, so the first onResume loads data; an item click sets it false and the filter
     * button sets it true again.
     */
    private boolean flg = true;
    /**
     * Category id taken from the CID preference; it takes precedence over cid when non-empty.
     */
    private String chooesCid = null;
    /**
     * Passed to the filter screen as "search_sattr"; read from sattr_hr at creation and cleared on
     * a new search.
     */
    private String search_sattr;

    /**
     * The first load also happens here rather than in onCreate, because onResume follows onCreate
     * and flg starts true.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Filters are re-read before the reload so choices made on the filter screen reach the
        // request.
        setFilterResult();
        if (flg) {
            initData(1);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MyApplication.hideInputWindow(etSearch, ResultSearchActivity.this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ocoffee_result_search);
        // Kept so setFilterResult can read user_id and user_key on every resume.
        mUserInfoSp = MyApplication.getInstance().getSharedPreferences("user_info", MODE_PRIVATE);
        context = this;
        try {
            // Clears the app-wide price bounds so a price range set earlier is not sent; initData
            // sends them only when non-blank.
            MyApplication.getInstance().setPrice_hight("");
            MyApplication.getInstance().setPrice_small("");
            Intent intent = getIntent();
            if (intent != null) {
                searchContent = intent.getStringExtra("searchContent");
                choessxl = intent.getBooleanExtra("choessxl", false);
                cid = intent.getStringExtra("cid");
                orderby = intent.getStringExtra("orderby");
            }

            // The "map" extra carries extra request parameters; initData applies each entry last,
            // overriding any parameter with the same key.
            if (intent != null && intent.getExtras() != null &&
                    intent.getExtras().getSerializable("map") != null) {
                SerializableMap sml = (SerializableMap) intent.getExtras().getSerializable("map");
                pare_map = sml.getMap();
            }
            // Emptying CID means no previously chosen category applies; the first setFilterResult
            // then sets chooesCid to "".
            PreferenceUtils.getInstance().SetSettingString("CID", "");
            search_sattr = PreferenceUtils.getInstance().getSettingStr("sattr_hr", "");
            initView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 切换显示界面
     */
    private void showTypeChange() {
        switch (showType) {
            case 0:
                search_type.setBackgroundResource(R.drawable.search_type_list);
                gridView.getRefreshableView().setVerticalSpacing(0);
                gridView.getRefreshableView().setNumColumns(1);
                adapter = new SearchListAdapter(list, context);
                gridView.getRefreshableView().setAdapter(adapter);
                break;

            case 1:
                search_type.setBackgroundResource(R.drawable.search_type_grid);
                gridView.getRefreshableView().setNumColumns(2);
                gridView.getRefreshableView().setVerticalSpacing(10);
                adapter = new SearchGridAdapter(list, context);
                gridView.getRefreshableView().setAdapter(adapter);
                break;

            default:
                break;
        }
        adapter.notifyDataSetChanged();
    }

    private void initView() {
        emptyView = new EmptyView(this);
        emptyView.setEmptyType(EmptyView.TYPE_EMPTY);
        rqTextView = (TextView) findViewById(R.id.search_rq);
        xlTextView = (TextView) findViewById(R.id.search_xl);
        xpTextView = (TextView) findViewById(R.id.search_xp);
        jgCheckBox = (CheckBox) findViewById(R.id.search_jg);
        flImageView = (TextView) findViewById(R.id.search_fl);
        result_search_ll = (LinearLayout) findViewById(R.id.result_search_ll);
        search_title_tv = (TextView) findViewById(R.id.search_title_tv);
        // With a "data" extra, a fixed title replaces the search box.
        if (getIntent().hasExtra("data")) {
            search_title_tv.setVisibility(View.VISIBLE);
            result_search_ll.setVisibility(View.GONE);
            search_title_tv.setText(getIntent().getStringExtra("data"));
        }
        etSearch = (EditText) findViewById(R.id.et_search);
        leftButton = (ImageButton) findViewById(R.id.resultsearch_left);
        ivDeleteSearch = (ImageView) findViewById(R.id.iv_delete_search);
        search_type = (ImageView) findViewById(R.id.search_type);

        search_type.setOnClickListener(this);

        leftButton.setOnClickListener(this);
        ivDeleteSearch.setOnClickListener(this);
        gridView = (PullToRefreshGridView) findViewById(R.id.ouka_search_gridview);
        gridView.setEmptyView(emptyView);
        // BOTH mode lets a pull-down reload page 1 and a pull-up fetch the next page through the
        // OnRefreshListener2 callbacks below.
        gridView.setMode(PullToRefreshBase.Mode.BOTH);
        gridView.setOnRefreshListener(this);
        gridView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //判断当前是否存在网络
                if (!MyApplication.isNetworkAvailable(context)) {
                    return;
                }
                // With flg false, the onResume after the product page neither reloads nor re-reads
                // CID, so the loaded results stay as they were.
                flg = false;
                PreferenceUtils.getInstance().SetSettingString("CID", "");
                String product_number = list.get(position).getProduct_number();
                Intent intent = new Intent(context, ProductsActivity.class);
                // The product is handed over through the product_number preference, not as an
                // Intent extra.
                PreferenceUtils.getInstance().SetSettingString("product_number", product_number);
                startActivity(intent);
            }
        });

        etSearch.setText(searchContent);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });
        // The keyboard search action restarts the search: it takes the trimmed text, sets isFirst
        // so the new result's filter lists are captured, drops the attribute filter and category,
        // and loads page 1. Both branches load; only non-empty text is saved to the search
        // history.
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    MyApplication.hideInputWindow(etSearch, ResultSearchActivity.this);
                    searchContent = etSearch.getText().toString().trim();
                    isFirst = true;
                    search_sattr = "";
                    Utils.clearFilter(search_sattr);
                    // Runs after Utils.clearFilter so sattr and chooesCid are re-derived from
                    // whatever preference state that call leaves.
                    setFilterResult();
                    cid = "";
                    if (TextUtils.isEmpty(searchContent)) {
                        initData(1);
                    } else {
                        initData(1);
                        DateUtils.saveSearchHistory(searchContent, context);
                    }
                    return true;
                }
                return false;
            }
        });
        rqTextView.setOnClickListener(this);
        xlTextView.setOnClickListener(this);
        xpTextView.setOnClickListener(this);

        flImageView.setOnClickListener(this);
        // isFirst is still true here, so without choessxl the rq label always starts highlighted.
        if (choessxl) {
            xlTextView.setTextColor(Color.parseColor("#FF3E47"));
        } else if (isFirst) {
            rqTextView.setTextColor(Color.parseColor("#FF3E47"));
        }


        // Toggling the checkbox switches orderby between "price_" (checked) and "price+"
        // (unchecked), swaps its icon and reloads page 1. It also clears the sattr_hr preference,
        // but the sattr field keeps its value until the next setFilterResult.
        jgCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferenceUtils.getInstance().SetSettingString("sattr_hr", "");
                if (isChecked) {
                    rqTextView.setTextColor(Color.parseColor("#333333"));
                    xlTextView.setTextColor(Color.parseColor("#333333"));
                    xpTextView.setTextColor(Color.parseColor("#333333"));
                    jgCheckBox.setTextColor(Color.parseColor("#FF3E47"));
                    Drawable mdrawable = getResources().getDrawable(R.drawable.ocoffee_search_pic2);
                    mdrawable.setBounds(0, 0, mdrawable.getMinimumWidth(), mdrawable.getMinimumHeight());
                    jgCheckBox.setCompoundDrawables(null, null, mdrawable, null);
                    orderby = "price_";
                    initData(1);
                } else {
                    rqTextView.setTextColor(Color.parseColor("#333333"));
                    xlTextView.setTextColor(Color.parseColor("#333333"));
                    xpTextView.setTextColor(Color.parseColor("#333333"));
                    jgCheckBox.setTextColor(Color.parseColor("#FF3E47"));

                    Drawable adrawable = getResources().getDrawable(R.drawable.ocoffee_search_pic3);
                    adrawable.setBounds(0, 0, adrawable.getMinimumWidth(), adrawable.getMinimumHeight());
                    jgCheckBox.setCompoundDrawables(null, null, adrawable, null);
                    orderby = "price+";
                    initData(1);
                }
            }
        });

        // A "title" entry replaces the search bar with that title; when it equals the
        // product_sales string, the view switches to the one-column list, and later first-page
        // loads keep that layout because showTypeChange reads showType.
        if (pare_map != null && pare_map.size() != 0) {
            Iterator iter = pare_map.keySet().iterator();
            while (iter.hasNext()) {
                String key = (String) iter.next();
                if (key.equals("title")) {
                    result_search_ll.setVisibility(View.GONE);
                    search_title_tv.setVisibility(View.VISIBLE);
                    search_title_tv.setText(pare_map.get(key));
                    if (pare_map.get(key).equals(getString(R.string.product_sales))) {
                        showType = 0;
                        showTypeChange();
                    }
                }
            }
        }
        // The cart opens only when a network connection is available.
        findViewById(R.id.im_cart).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!MyApplication.isNetworkAvailable(getApplicationContext())) {
                    return;
                }
                Intent intent = new Intent(ResultSearchActivity.this, CartActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * 获取宫格显示数据
     *
     * @param type 1：刷新第一页 2：加载下一页
     */
    private void initData(final int type) {
        // Type 1 rebuilds the adapter and resets page to 1; type 2 increments page first, so with
        // page 3 the request asks for p=4, and a failure or empty result brings page back to 3.
        try {

            if (type == 1) {
                showTypeChange();
                page = 1;
            } else if (type == 2) {
                page++;
            }
            AjaxParams ajaxParams = new AjaxParams();
            // Whether the "show_type" extra is present picks between two endpoints; when present
            // it is also sent as "showtype". The token is built by XLGDataUtils.encrypt2MD5 from a
            // constant string.
            String showtype = getIntent().getStringExtra("show_type");

            if (TextUtils.isEmpty(showtype)) {
                loader = new HttpLoader<>(
                        context, "http://api.shop.example/Search-index?", ResultSearchBean.class, 30 * 1000);
                ajaxParams.put("token", XLGDataUtils.encrypt2MD5("YOUR_SEARCH_TOKEN_SECRET"));
            } else {
                loader = new HttpLoader<>(
                        context, "http://api.shop.example/Searchnew-index?", ResultSearchBean.class, 30 * 1000);
                ajaxParams.put("showtype", showtype);
                ajaxParams.put("token", XLGDataUtils.encrypt2MD5("YOUR_SEARCH_TOKEN_SECRET"));
            }
            ajaxParams.put("id", id);
            // The mere presence of a "bean" extra adds deduct=1, whatever its value.
            if (getIntent().hasExtra("bean")) {
                ajaxParams.put("deduct", "1");
            }
            ajaxParams.put("name", searchContent);
            ajaxParams.put("p", page + "");
            ajaxParams.put("orderby", orderby);
            //排序同时判断是否点击分类
            if (chooesCid != null && !chooesCid.equals("")) {
                ajaxParams.put("cid", chooesCid);
            } else {
                ajaxParams.put("cid", cid);
            }
            // The high bound goes out as price2 and the low bound as price1, each only when
            // non-blank.
            if (MyApplication.getInstance().getPrice_hight() != null && !MyApplication.getInstance().getPrice_hight().trim().equals("")) {
                ajaxParams.put("price2", MyApplication.getInstance().getPrice_hight());
            }
            if (MyApplication.getInstance().getPrice_small() != null && !MyApplication.getInstance().getPrice_small().trim().equals("")) {
                ajaxParams.put("price1", MyApplication.getInstance().getPrice_small());
            }

            if (sattr != null && !("").equals(sattr)) {
                ajaxParams.put("sattr", sattr);
            }
            ajaxParams.put("version", "21");
            // Map entries are applied last, with remove then put, so they replace earlier values;
            // a map entry for "orderby" overrides the sort the user picked.
            if (pare_map != null) {
                Iterator iter = pare_map.keySet().iterator();
                while (iter.hasNext()) {
                    String key = (String) iter.next();
                    String val = pare_map.get(key);
                    LogUtils.v("key= " + key + " and value= " + val);
                    ajaxParams.remove(key);
                    ajaxParams.put(key, pare_map.get(key));
                }
            }
            loader.loadData(ajaxParams);
            loader.setManagerListener(new HttpLoader.OnWebLoadListener<ResultSearchBean>() {

                @Override
                public void OnStart() {
                    showDialog();
                }

                @Override
                public void OnError(String error) {

                    // Only a next-page request rolls page back, so the next pull-up retries the
                    // same page number.
                    dismissDialog();
                    if (type == 2) {
                        page--;
                    }
                    MyApplication.hideInputWindow(etSearch, ResultSearchActivity.this);
                    // onRefreshComplete is posted through a Handler on the current thread's looper
                    // instead of being called inside the callback.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            gridView.onRefreshComplete();
                        }
                    });


                }

                @Override
                public void onSuccess(ResultSearchBean bean) {
                    dismissDialog();
                    MyApplication.hideInputWindow(etSearch, ResultSearchActivity.this);

                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            gridView.onRefreshComplete();
                        }
                    });

                    // A next-page load with a failing code, a missing result or an empty list
                    // undoes the increment; for example, an empty page 4 leaves page at 3.
                    if (type == 2 && (bean == null || !"000000".equals(bean.getCode())
                            || bean.getResult() == null || bean.getResult().getList() == null
                            || bean.getResult().getList().isEmpty())) {
                        page--;
                    }

                    // "000000" is the only code treated as success, and only when the result
                    // carries a list.
                    if (bean != null && bean.getCode().equals("000000") && bean.getResult().getList() != null) {
                        // An empty first page clears the shown results. While isFirst is still
                        // true, it also nulls the stored filter lists, so the filter screen
                        // receives none.
                        if (type == 1 && bean.getResult().getList().isEmpty()) {
                            Toast.makeText(ResultSearchActivity.this, R.string.product_noresult, Toast.LENGTH_SHORT).show();
                            list.clear();
                            adapter.notifyDataSetChanged();
                            if (isFirst) {
                                MyApplication.getInstance().setOtherlist(null);
                                MyApplication.getInstance().setCategorylist(null);
                            }
                        } else {
                            // First-page loads replace the list; next-page loads append to it.
                            if (type == 1) {
                                list.clear();
                            }
                            list.addAll(bean.getResult().getList());
                            // Filter data comes only from the first successful load after a new
                            // search. When the category list is empty, the application-level
                            // category list keeps its earlier value.
                            if (isFirst) {
                                otherlist.clear();
                                otherlist.addAll(bean.getResult().getOther());
                                MyApplication.getInstance().setOtherlist(bean
                                        .getResult().getOther());
                                categorylist.clear();
                                if (bean.getResult().getCategory() != null && !bean.getResult().getCategory().isEmpty()) {
                                    categorylist.addAll(bean.getResult().getCategory());
                                    MyApplication.getInstance().setCategorylist(bean.getResult().getCategory());
                                }
                                isFirst = false;
                            }

                            adapter.notifyDataSetChanged();
                        }
                    } else if (bean != null) {
                        Toast.makeText(ResultSearchActivity.this, bean.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
        initData(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
        // A pull-up asks initData for the next page.
        initData(2);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_fl:
                // flg goes back to true so the onResume after the filter screen re-reads the
                // filters and reloads page 1.
                flg = true;
                Intent intent = new Intent(ResultSearchActivity.this, FilterActivity.class);
                intent.putExtra("otherlist", MyApplication.getInstance().getOtherlist());
                intent.putExtra("search_sattr", search_sattr);
                intent.putExtra("categorylist", MyApplication.getInstance().getCategorylist());
                startActivity(intent);
                overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);

                break;
            case R.id.resultsearch_left:
                MyApplication.hideInputWindow(etSearch, ResultSearchActivity.this);
                finish();
                break;
            // This runs the same restart as the keyboard search action, using the current text of
            // the search box; it does not clear the box.
            case R.id.iv_delete_search:
                MyApplication.hideInputWindow(etSearch, ResultSearchActivity.this);
                searchContent = etSearch.getText().toString().trim();
                isFirst = true;
                search_sattr = "";
                Utils.clearFilter(search_sattr);
                setFilterResult();
                cid = "";
                if (TextUtils.isEmpty(searchContent)) {
                    initData(1);
                } else {
                    initData(1);
                    DateUtils.saveSearchHistory(searchContent, context);
                }
                break;
            // Picking a sort label greys the others and resets the price icon to its neutral
            // image. The checkbox's checked state stays unchanged, so its next toggle flips from
            // that state.
            case R.id.search_rq:
                rqTextView.setTextColor(Color.parseColor("#FF3E47"));
                xlTextView.setTextColor(Color.parseColor("#333333"));
                xpTextView.setTextColor(Color.parseColor("#333333"));
                jgCheckBox.setTextColor(Color.parseColor("#333333"));

                Drawable drawable = getResources().getDrawable(R.drawable.ocoffee_search_pic1);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                jgCheckBox.setCompoundDrawables(null, null, drawable, null);
                orderby = "moren";
                initData(1);
                break;
            case R.id.search_xl:
                rqTextView.setTextColor(Color.parseColor("#333333"));
                xlTextView.setTextColor(Color.parseColor("#FF3E47"));
                xpTextView.setTextColor(Color.parseColor("#333333"));
                jgCheckBox.setTextColor(Color.parseColor("#333333"));

                Drawable ibdrawable = getResources().getDrawable(R.drawable.ocoffee_search_pic1);
                ibdrawable.setBounds(0, 0, ibdrawable.getMinimumWidth(), ibdrawable.getMinimumHeight());
                jgCheckBox.setCompoundDrawables(null, null, ibdrawable, null);
                orderby = "xl_";
                initData(1);
                break;
            case R.id.search_xp:
                rqTextView.setTextColor(Color.parseColor("#333333"));
                xlTextView.setTextColor(Color.parseColor("#333333"));
                xpTextView.setTextColor(Color.parseColor("#FF3E47"));
                jgCheckBox.setTextColor(Color.parseColor("#333333"));

                Drawable aibdrawable = getResources().getDrawable(R.drawable.ocoffee_search_pic1);
                aibdrawable.setBounds(0, 0, aibdrawable.getMinimumWidth(), aibdrawable.getMinimumHeight());
                jgCheckBox.setCompoundDrawables(null, null, aibdrawable, null);
                orderby = "sjtime+";
                initData(1);
                break;
            // Switching layout only rebuilds the adapter around the already loaded list; no
            // request is made.
            case R.id.search_type:
                if (showType == 1) {
                    showType = 0;
                } else {
                    showType = 1;
                }
                showTypeChange();
                break;

            default:
                break;
        }
    }

    /**
     * Converts the sattr_hr preference into the sattr parameter by replacing every "/" with "_",
     * so "a/b" becomes "a_b"; a missing or empty value gives "". It also refreshes the user id and
     * key, and refreshes the category id while flg is true.
     */
    private void setFilterResult() {
        try {
            sattr1 = PreferenceUtils.getInstance().getSettingStr("sattr_hr", "");
            if (sattr1 != null && !sattr1.equals("")) {
                if (sattr1.indexOf("/") != -1) {
                    sattr = sattr1.replaceAll("/", "_");
                } else {
                    sattr = sattr1;
                }
            } else {
                sattr = "";
            }

            // User values are re-read on each resume, so a login change is reflected in the next
            // request.
            id = mUserInfoSp.getString("user_id", "");
            user_key = mUserInfoSp.getString("user_key", "");

            if (flg) {
                String storedCid = PreferenceUtils.getInstance().getSettingStr("CID", "");
                // A CID made only of spaces counts as empty, so cid is used instead.
                if (!storedCid.equals("") && storedCid.trim().length() > 0) {
                    chooesCid = storedCid;
                } else {
                    chooesCid = "";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }//调用保存分类的cid
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing sattr_hr stops these attribute filters from carrying into the next time this
        // screen is opened.
        PreferenceUtils.getInstance().SetSettingString("sattr_hr", "");
    }
}
