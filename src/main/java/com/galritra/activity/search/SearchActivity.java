/*
 * Runs a search screen for products or suppliers. A search starts from the typed term, a tapped
 * history entry or a tapped hot word, and each one swaps the history/hot-word scroll view for a
 * fragment container holding a newly built result fragment. SelectType ("Product" or "Supplier")
 * picks fragment 0 or 1 and is passed with "RecommSearch" to every history read and write. History
 * is kept as one comma-terminated string such as "shoe,bag,". The hallType intent extra decides
 * how the screen starts, and hot words are fetched from the REST service on an io thread and
 * delivered on the main thread.
 */
package com.galritra.activity.search;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.activity.baseactivity.GalritraBaseActivity;
import com.galritra.activity.oconnect.OconnectEntity;
import com.galritra.adapter.OconnectSelectAdapter;
import com.galritra.adapter.dynamic.AddCatAdapter;
import com.galritra.entity.home.ResponseData;
import com.galritra.fragment.recommselect.RecommSelectBaseFragment;
import com.galritra.fragment.recommselect.SearchProductFragment;
import com.galritra.fragment.recommselect.SearchShopFragment;
import com.galritra.net.RestAPI;
import com.galritra.util.SharedPreferencesHelper;
import com.galritra.util.StringHelper;
import com.galritra.view.dynamicloadingview.DynamicLoadingLayout;
import com.galritra.view.dynamicloadingview.DynamicOnItemClickListener;
import com.galritra.widget.MyListView;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 商品和店铺的搜索界面
 */

public class SearchActivity extends GalritraBaseActivity implements RecommSelectBaseFragment.TabSelectionListener {
    private Context context = this;
    private EditText ocon_select_et;
    private MyListView oconnect_act_lv;
    /**
     * History entries shown in the list view; setDate clears and refills this one instance instead
     * of replacing it, because the adapter built in initView holds the same reference.
     */
    private List<OconnectEntity> list;
    private OconnectSelectAdapter adapter;
    private LinearLayout every_select_lay;
    private Button select_claer;
    private SharedPreferencesHelper sharedPreferences;
    private ScrollView recomm_select_sv;
    private TextView recomm_select_tv;
    private FrameLayout recomm_select_fragment;
    /**
     * Created anew by each showPopupWindow call; the product and supplier buttons that dismiss it
     * exist only inside its content, so it is always set when they are clicked.
     */
    private PopupWindow popupWindow;
    private FragmentManager fragmentManager;
    private SearchProductFragment FragmentOne;
    private SearchShopFragment FragmentTwo;
    /**
     * Either "Product" or "Supplier"; decides which result fragment a search opens (tab 0 or 1)
     * and which saved history setDate, the clear button and the search triggers work on.
     */
    private String SelectType = "Product";
    private String hallId;
    /**
     * Read in initData with 1 as the default; 0 keeps the type selector visible, 3 opens supplier
     * results directly and -1 product results, and only 3 makes the shop fragment load first.
     */
    private int hallType;

    @Override
    protected void initData() {
        sharedPreferences = new SharedPreferencesHelper(context);
        // May be null if the extra is absent; setTabSelection turns it into a String with "" +,
        // which gives the text "null" in that case.
        hallId = getIntent().getStringExtra("hallId");
        hallType = getIntent().getIntExtra("hallType", 1);
        setDate();
    }

    /**
     * Rebuilds the history list newest first and capped at six. The trailing comma is cut before
     * splitting, so "a,b,c," gives terms a, b, c and the list c, b, a. With eight terms t0..t7 the
     * second loop runs i from 7 down to 2 (it stops at 8 - 7 = 1), keeping t7..t2; exactly six
     * terms also take that branch and keep all six.
     */
    private void setDate() {
        if (list == null) {
            list = new ArrayList<OconnectEntity>();
        } else {
            list.clear();
        }
        String history = sharedPreferences.getString("RecommSearch", SelectType);
        // An empty or null history leaves the list empty, and substring is reached only with at
        // least one character, so length - 1 is never negative.
        if (!StringHelper.isNullOrEmpty(history)) {
            String[] terms = history.substring(0, history.length() - 1).split(",");
            if (terms.length < 6) {
                for (int i = terms.length - 1; i >= 0; i--) {
                    OconnectEntity entity = new OconnectEntity();
                    entity.setOconnect_Title(terms[i]);
                    list.add(entity);
                }
            } else {
                for (int i = terms.length - 1; i > terms.length - 7; i--) {
                    OconnectEntity entity = new OconnectEntity();
                    entity.setOconnect_Title(terms[i]);
                    list.add(entity);

                }
            }

        }

    }

    @Override
    protected boolean isLoginRequired() {
        return false;
    }

    @Override
    protected int mainLayout() {
        return R.layout.recomm_select_main;
    }

    /**
     * Finds the views, wires the search triggers and attaches the header row before the adapter;
     * initVoid relies on recomm_select_tv, recomm_select_sv and the fragment container found here.
     */
    @Override
    protected void initView() {
        Log.d("SearchActivity", "initView()");
        every_select_lay = (LinearLayout) findViewById(R.id.every_select_lay);
        select_claer = (Button) findViewById(R.id.select_claer);
        select_claer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears only the history of the current SelectType; emptying the shared list and
                // notifying updates the view without rereading storage.
                sharedPreferences.removeKeyValue("RecommSearch", SelectType);
                list.clear();
                adapter.notifyDataSetChanged();
            }
        });
        ocon_select_et = (EditText) findViewById(R.id.recomm_select_et);
        ocon_select_et.setHint(R.string.search_product_hint);
        ocon_select_et.setOnKeyListener(onKeyListener);
        oconnect_act_lv = (MyListView) findViewById(R.id.oconnect_act_lv);
        // The header takes adapter position 0, which is why the item listener below ignores
        // position 0 and subtracts one to index the list.
        oconnect_act_lv.addHeaderView(getHeaderView());
        adapter = new OconnectSelectAdapter(context, list);
        oconnect_act_lv.setAdapter(adapter);
        oconnect_act_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A history tap fills the box with the saved term and runs the search without
                // writing history again, since the term is already stored.
                if (position != 0) {
                    recomm_select_sv.setVisibility(View.GONE);
                    recomm_select_fragment.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(list.get(position - 1).getOconnect_Title())) {
                        ocon_select_et.setText(list.get(position - 1).getOconnect_Title());
                        ocon_select_et.setSelection(list.get(position - 1).getOconnect_Title().length());
                    }
                    if (SelectType.equals("Product")) {
                        setTabSelection(0);
                    } else {
                        setTabSelection(1);
                    }
                }
            }
        });
        recomm_select_sv = (ScrollView) findViewById(R.id.recomm_select_sv);
        recomm_select_tv = (TextView) findViewById(R.id.recomm_select_tv);
        recomm_select_tv.setOnClickListener(onClickListener);
        // Only hallType 0 keeps the product/supplier selector visible.
        if (hallType != 0) {
            recomm_select_tv.setVisibility(View.GONE);
        }
        recomm_select_tv.setText(getResources().getString(R.string.search_product));
        recomm_select_fragment = (FrameLayout) findViewById(R.id.recomm_select_fragment);
        fragmentManager = getSupportFragmentManager();
        findViewById(R.id.search_header).findViewById(R.id.nav_header_right_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkDate returns true for an empty term or one already saved, so only new
                // non-empty terms are appended, each followed by a comma to keep the format
                // setDate splits.
                if (!checkDate(ocon_select_et.getText().toString())) {
                    String history = sharedPreferences.getString("RecommSearch", SelectType);
                    sharedPreferences.putString("RecommSearch", SelectType, history + ocon_select_et.getText().toString() + ",");
                }
                recomm_select_sv.setVisibility(View.GONE);
                recomm_select_fragment.setVisibility(View.VISIBLE);
                if (SelectType.equals("Product")) {
                    setTabSelection(0);
                } else {
                    setTabSelection(1);
                }
            }
        });
        findViewById(R.id.search_header).findViewById(R.id.nav_header_right_btn_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ocon_select_et.setText("");
            }
        });
        initHotWords();
        Log.d("SearchActivity", "initView()2");
    }

    /**
     * Wires both back buttons, then sets the start mode. For hallType 3 and -1 it sets SelectType,
     * hint and title and opens results at once with whatever text the box holds; any other value
     * hides the title header.
     */
    @Override
    protected void initVoid() {
        super.initVoid();
        findViewById(R.id.ori_header).findViewById(R.id.nav_header_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput();
                finish();
            }
        });
        findViewById(R.id.search_header).findViewById(R.id.nav_header_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput();
                finish();
            }
        });
        if (hallType == 3) {
            recomm_select_tv.setText(getResources().getString(R.string.search_shop));
            SelectType = "Supplier";
            recomm_select_sv.setVisibility(View.GONE);
            recomm_select_fragment.setVisibility(View.VISIBLE);
            ocon_select_et.setHint(R.string.search_shop_hint);
            setNavigationTitle(R.string.shop_list);
            hideSoftInput();
            setTabSelection(1);
            findViewById(R.id.ori_header).setVisibility(View.VISIBLE);
            ((ImageView) findViewById(R.id.ori_header).findViewById(R.id.nav_header_right_btn_image)).setImageResource(R.drawable.search_icon1);
            findViewById(R.id.ori_header).findViewById(R.id.nav_header_right_btn).setVisibility(View.VISIBLE);
            findViewById(R.id.ori_header).findViewById(R.id.nav_header_right_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the search icon hides this title header again.
                    findViewById(R.id.ori_header).setVisibility(View.GONE);
                }
            });
        } else if (hallType == -1) {
            recomm_select_tv.setText(getResources().getString(R.string.search_product));
            SelectType = "Product";
            recomm_select_sv.setVisibility(View.GONE);
            recomm_select_fragment.setVisibility(View.VISIBLE);
            ocon_select_et.setHint(R.string.search_product_hint);
            setNavigationTitle(R.string.product_list);
            hideSoftInput();
            setTabSelection(0);
            findViewById(R.id.ori_header).setVisibility(View.VISIBLE);
            ((ImageView) findViewById(R.id.ori_header).findViewById(R.id.nav_header_right_btn_image)).setImageResource(R.drawable.search_icon1);
            findViewById(R.id.ori_header).findViewById(R.id.nav_header_right_btn).setVisibility(View.VISIBLE);
            findViewById(R.id.ori_header).findViewById(R.id.nav_header_right_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    findViewById(R.id.ori_header).setVisibility(View.GONE);
                }
            });
        } else {
            findViewById(R.id.ori_header).setVisibility(View.GONE);
        }
    }

    /**
     * Returns true when a term should not be saved, meaning it is empty or equal to a saved entry.
     * For history "shoe,bag," and term "bag", the split gives [shoe, bag] and the match returns
     * true, while "hat" returns false. String.split drops the trailing empty string left by the
     * final comma.
     */
    private boolean checkDate(String term) {
        if (TextUtils.isEmpty(term)) {
            return true;
        } else {
            String history = sharedPreferences.getString("RecommSearch", SelectType);
            if (!TextUtils.isEmpty(history)) {
                String[] terms = history.split(",");
                for (int i = 0; i < terms.length; i++) {
                    if (term.equals(terms[i])) {
                        return true;
                    }
                }
            }
            return false;
        }
    }


    /**
     * Builds the search-history title row from the group item layout, with its delete icon hidden;
     * it sits at list position 0.
     */
    private View getHeaderView() {
        View llGroup = LayoutInflater.from(context).inflate(R.layout.move_group_item, null);
        llGroup.setBackgroundColor(this.getResources().getColor(R.color.white));
        TextView tv_movetofolder_choose_groupname = (TextView) llGroup.findViewById(R.id.groupname);
        ImageView iv_movetofolder_choose_deletebtn = (ImageView) llGroup.findViewById(R.id.deletebtn);
        iv_movetofolder_choose_deletebtn.setVisibility(View.GONE);
        tv_movetofolder_choose_groupname.setTextColor(this.getResources().getColor(R.color.text_color_dark_gray));
        tv_movetofolder_choose_groupname.setText(getResources().getString(R.string.Searchhistory));
        tv_movetofolder_choose_groupname.setTextSize(14);
        return llGroup;
    }

    private View.OnKeyListener onKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Acts only on the key-down of Enter, so the key-up of the same press does not start a
            // second search; returning true consumes the event.
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                hideSoftInput();
                if (!checkDate(ocon_select_et.getText().toString())) {
                    String history = sharedPreferences.getString("RecommSearch", SelectType);
                    sharedPreferences.putString("RecommSearch", SelectType, history + ocon_select_et.getText().toString() + ",");
                }
                recomm_select_sv.setVisibility(View.GONE);
                recomm_select_fragment.setVisibility(View.VISIBLE);
                if (SelectType.equals("Product")) {
                    setTabSelection(0);
                } else {
                    setTabSelection(1);
                }
                return true;
            }
            return false;
        }
    };
    /**
     * Shared by the selector text and the two popup buttons. After any of them, including just
     * opening the popup, setDate reloads the history of the now-current SelectType into the list.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            Log.d("RecommSearch", "onClick");
            if (id == R.id.recomm_select_tv) {
                showPopupWindow(recomm_select_tv);
            } else if (id == R.id.recomm_select_pro) {
                recomm_select_tv.setText(getResources().getString(R.string.search_product));
                SelectType = "Product";
                ocon_select_et.setHint(R.string.search_product_hint);
                popupWindow.dismiss();
            } else if (id == R.id.recomm_select_com) {
                recomm_select_tv.setText(getResources().getString(R.string.search_shop));
                SelectType = "Supplier";
                ocon_select_et.setHint(R.string.search_shop_hint);
                popupWindow.dismiss();
            }
            setDate();
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * Builds a new focusable popup on each call and drops it below the selector; its two buttons
     * reuse onClickListener, which dismisses it.
     */
    private void showPopupWindow(TextView tv) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.recomm_select_item, null);
        TextView product = (TextView) contentView.findViewById(R.id.recomm_select_pro);
        TextView company = (TextView) contentView.findViewById(R.id.recomm_select_com);
        product.setOnClickListener(onClickListener);
        company.setOnClickListener(onClickListener);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setAnimationStyle(R.style.AnimationPreview);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets every touch go on to the popup's normal handling.
                return false;
            }
        });
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.recomm_kuang));
        popupWindow.showAsDropDown(tv);
    }


    /**
     * Builds a new result fragment every time from the box's current text and replaces the
     * container's content, so a repeated search never reuses an old fragment. Index 0 gives
     * products and 1 gives shops; any other index commits a transaction that only hides.
     */
    public void setTabSelection(int index) {
        // 开启一个Fragment事务
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);
        switch (index) {
            case 0:
                FragmentOne = new SearchProductFragment();
                FragmentOne.setTabSelectionListener(this);
                // The fragment receives the EditText itself as well as the text snapshot passed to
                // setSelectText.
                FragmentOne.setEditText(ocon_select_et);
                FragmentOne.setSelectText(ocon_select_et.getText().toString());
                FragmentOne.setHallId("" + hallId);
                FragmentOne.setPush(true);
                transaction.replace(R.id.recomm_select_fragment, FragmentOne);
                transaction.show(FragmentOne);
                break;
            case 1:
                FragmentTwo = new SearchShopFragment();

                FragmentTwo.setTabSelectionListener(this);
                FragmentTwo.setEditText(ocon_select_et);
                FragmentTwo.setSelectText(ocon_select_et.getText().toString());
                FragmentTwo.setHallID("" + hallId);
                FragmentTwo.setPush(true);
                // Only the supplier start mode asks the shop fragment to load as soon as it is
                // created.
                if (hallType == 3) {
                    FragmentTwo.setLoadFirst(true);
                }
                transaction.replace(R.id.recomm_select_fragment, FragmentTwo);
                transaction.show(FragmentTwo);
                break;
        }
        transaction.commit();
    }

    private void hideFragments(FragmentTransaction transaction) {
        if (FragmentOne != null) {
            transaction.hide(FragmentOne);
        }
        if (FragmentTwo != null) {
            transaction.hide(FragmentTwo);
        }
    }


    /**
     * Callback from the result fragments, which lets them switch between the product and shop tab
     * through the same rebuild path.
     */
    @Override
    public void tabselection(int index) {
        setTabSelection(index);
    }


    /**
     * Hot-word state; listHotWords is the instance the adapter is built with, so getHotWords
     * refills it in place.
     */
    private DynamicLoadingLayout layout;
    private List<String> listHotWords = new ArrayList<>();
    private AddCatAdapter hotAdapter;
    private ImageView refreshIcon;
    private Animation animation;

    /**
     * Sets up the hot-word tag layout with 10dp spacing, loads the words once, and lets the
     * refresh view spin its icon while reloading.
     */
    private void initHotWords() {
        layout = (DynamicLoadingLayout) findViewById(R.id.recomm_select_labelclass_layout);
        listHotWords = new ArrayList<>();
        hotAdapter = new AddCatAdapter<String>(context, listHotWords) {

            @Override
            public <T> void convert(ViewHolder viewHolder, T val, int pos) {
                viewHolder.tv.setTextColor(getResources().getColor(R.color.order_item_hint_color));
                viewHolder.tv.setBackgroundResource(R.drawable.white_border_gray_bg_round);
                viewHolder.tv.setTextSize(14);
                viewHolder.tv.setText(val.toString());
                viewHolder.delet.setVisibility(View.GONE);
            }
        };
        layout.setDividerWidth(dipToPx(context, 10));
        layout.setDividerHeight(dipToPx(context, 10));
        layout.setAdapter(hotAdapter);
        layout.setOnItemClickListener(new DynamicOnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                ocon_select_et.setText(hotAdapter.getItem(position).toString());
                ocon_select_et.setSelection(hotAdapter.getItem(position).toString().length());
                recomm_select_sv.setVisibility(View.GONE);
                recomm_select_fragment.setVisibility(View.VISIBLE);
                // A hot-word tap appends the term to history without the checkDate test that the
                // other triggers use.
                String history = sharedPreferences.getString("RecommSearch", SelectType);
                sharedPreferences.putString("RecommSearch", SelectType, history + ocon_select_et.getText().toString() + ",");
                if (SelectType.equals("Product")) {
                    setTabSelection(0);
                } else {
                    setTabSelection(1);
                }
            }
        });
        refreshIcon = (ImageView) findViewById(R.id.refresh_hot_icon);
        animation = AnimationUtils.loadAnimation(context, R.anim.go_around);
        getHotWords();
        findViewById(R.id.refresh_hot_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshIcon.startAnimation(animation);
                getHotWords();
            }
        });
    }

    /**
     * On success it replaces the hot words and stops the refresh spin; the error action keeps
     * RxJava from raising OnErrorNotImplementedException when the request fails.
     */
    private void getHotWords() {
        RestAPI.getInstance().galriTraService().GetHotKeyWords().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ResponseData<List<String>>>() {
            @Override
            public void call(ResponseData<List<String>> listResponseData) {
                listHotWords.clear();
                listHotWords.addAll(listResponseData.data);
                hotAdapter.notifyDataSetChanged();
                refreshIcon.clearAnimation();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {

            }
        });
    }
}
