/*
 * Edits either the user's phone number or email, chosen by the is_phone_change intent extra, and
 * saves it through the upUserData API when the toolbar's save text is tapped. In phone mode a
 * prefix view shows the area code, picked from a wheel dialog of country entries. Those entries
 * come from a JSON list cached in the user_info preferences or, when that yields nothing, from the
 * getPhone API. The countries field and the list of display strings are built in the same order,
 * so one dialog position indexes both. A successful save writes the returned values through
 * PreferenceUtils and closes the screen.
 */
package com.da.lon.wang.xlg.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.da.lon.wang.xlg.MyApplication;
import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.bean.AutoLoginBean;
import com.da.lon.wang.xlg.bean.PhoneBean;
import com.da.lon.wang.xlg.fragment.WheelViewFragment;
import com.da.lon.wang.xlg.util.PreferenceUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galritra.selection.httplibrary.ApiException;
import com.galritra.selection.httplibrary.BaseObserver;
import com.galritra.selection.httplibrary.HttpRxObservable;
import com.galritra.selection.httplibrary.api.ApiUtils;
import com.galritra.selection.mvp.BasePresenter;
import com.galritra.selection.mvp.BaseToolbarActivity;
import com.galritra.selection.util.StringTool;
import com.galritra.selection.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Phone和Email的编辑界面
 */
public class PhoneAndEmailEditActivity extends BaseToolbarActivity implements View.OnClickListener{
    private EditText ed_enter;
    private TextView tv_phone_prefix;
    private boolean isPhone;
    private SharedPreferences mUserInfoSp;

    /**
     * Display strings for the wheel dialog, one per entry of countries at the same index. It is
     * created in setRootView so that getDataFromServer and onClick can fill it.
     */
    private List<String> list=null;

    private PhoneBean.CountryCodeBean current_countrie;
    private List<PhoneBean.CountryCodeBean> countries;

    @Override
    protected void setRootView() {
        list=new ArrayList<>();
        setContentView(R.layout.activity_phone_and_email_edit);
    }

    @Override
    protected void findView() {
        //如果是手机号码，这个值就是true，否则就是false，默认为false
        isPhone=getIntent().getBooleanExtra("is_phone_change",false);
        tv_phone_prefix = (TextView) findViewById(R.id.phone_prefix);
        tv_phone_prefix.setVisibility(isPhone ? View.VISIBLE :View.GONE);
        tv_phone_prefix.setOnClickListener(this);
        String editkey = PreferenceUtils.getInstance().getSettingStr("editkey", "");
        // Shows the area code saved by the last successful phone update; with none saved, 000
        // stands for no selection, which updatePhone rejects.
        tv_phone_prefix.setText(TextUtils.isEmpty(editkey) ? "000" : editkey);

        setCenterTitle(getString(isPhone? R.string.phone_number:R.string.email));
        setRightText(getString(R.string.save), v -> {
            // Moves focus off the edit field before its text is read.
            tv_phone_prefix.requestFocus();
            if(isPhone){
                updatePhone(ed_enter.getText().toString().trim(),tv_phone_prefix.getText().toString());
            }else{
                updateEmail(ed_enter.getText().toString().trim());
            }

        });
        setRightTextColor(getResources().getColor(R.color.red));
        // Preferences that may hold the cached countries JSON read by getCountriesStrings.
        mUserInfoSp = MyApplication.getInstance().getSharedPreferences("user_info", MODE_PRIVATE);
        ed_enter= (EditText) findViewById(R.id.edit_enter);
        if(getIntent().hasExtra("data")){
            String stock = getIntent().getStringExtra("data");
            // Prefills the current value from the data extra and places the cursor at its end.
            if(!StringTool.isEmpty(stock)){
                ed_enter.setText(stock);
                ed_enter.setSelection(stock.length());
            }
        }

        if(isPhone){
            // Phone input is capped at 16 characters; email has no length limit here.
            InputFilter[] filters = {new InputFilter.LengthFilter(16)};
            ed_enter.setFilters(filters);
        }

        ed_enter.setInputType(isPhone ? InputType.TYPE_CLASS_PHONE : InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
    }
    private List<String> getCountriesStrings(){
        List<String> list=new ArrayList<>();
        try {
            // Missing or malformed JSON yields an empty list: an empty string makes Gson return
            // null, and a parse error is caught and ignored.
            String countriesJson= mUserInfoSp.getString("countries", "");
            countries =new Gson().fromJson(countriesJson,
                    new TypeToken<List<PhoneBean.CountryCodeBean>>() {}.getType());
            if(countries!=null&&countries.size()>0){
                for(PhoneBean.CountryCodeBean cc:countries){
                    String countries_name=cc.getCountries_name();
                    String areaCode_no =cc.getAreaCode_no();
                    // Each entry becomes the name, a space, then the area code; for example, name
                    // A and code 12 give A 12.
                    list.add(countries_name+" "+areaCode_no);
                }
            }
        }catch (Exception e){
            
        }
        return list;
    }
    private void updatePhone(String phone,String areacode) {
        // An empty or 000 prefix means no area was chosen, so nothing is sent.
        if(TextUtils.isEmpty(areacode)||areacode.equals("000")){
            Toast.makeText(this,R.string.select_area_no,Toast.LENGTH_SHORT).show();
            return;
        }
        // Only a minimum length is checked: a trimmed number of 4 characters, such as 1234, is
        // refused, while 5 or more is sent.
        if(phone.length()<5){
            showToast(getString(R.string.phone_error));
            return;
        }
        Map<String, String> params = new HashMap<>();
        // Sex and nickname are resent from local settings along with the new phone, and editkey
        // tells the server which field changed.
        params.put("sex", PreferenceUtils.getInstance().getSettingStr("user_sex",""));
        params.put("phone", phone);
        params.put("areacode_no", areacode);
        params.put("editkey",  "phone");
        params.put("nickname", PreferenceUtils.getInstance().getSettingStr("user_name",""));
        HttpRxObservable.getObservable(ApiUtils.getApiService().upUserData(params)).subscribe(new BaseObserver<JSONObject>(this){
            @Override
            public void onHandleSuccess(JSONObject jsonObject) {
                AutoLoginBean.AutoLoginResult infoBean = JSON.toJavaObject(jsonObject, AutoLoginBean.AutoLoginResult.class);
                PreferenceUtils.getInstance().SetSettingString("phone", infoBean.phone);
                // The returned area code is saved under editkey, the key findView reads to prefill
                // the prefix next time.
                PreferenceUtils.getInstance().SetSettingString("editkey", infoBean.areacode_no);
                ToastUtil.showToast(getString(R.string.success));
                finish();
            }
        });
    }
    private void updateEmail(String email) {
        // Email is sent without any format or empty check.
        Map<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("editkey", "email");
        HttpRxObservable.getObservable(ApiUtils.getApiService().upUserData(params)).subscribe(new BaseObserver<JSONObject>(this){
            @Override
            public void onHandleSuccess(JSONObject jsonObject) {
                AutoLoginBean.AutoLoginResult infoBean = JSON.toJavaObject(jsonObject, AutoLoginBean.AutoLoginResult.class);
                PreferenceUtils.getInstance().SetSettingString("email", infoBean.email);
                ToastUtil.showToast(getString(R.string.success));
                finish();
            }
        });

    }

    @Override
    public void getDataFromServer() {
        // The cached countries are tried first; only an empty cache triggers a server fetch, which
        // fills the list without opening the dialog.
        list.addAll(getCountriesStrings());
        if(list.isEmpty()){
            getPhoneCode(false);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.phone_prefix:
                // With no entries yet, the tap fetches them and opens the dialog once they arrive.
                if(list!=null&&list.size()>0)
                    showDialog(list);
                else
                   getPhoneCode(true);
                break;
        }
    }

    private void showDialog(List<String>list) {
        WheelViewFragment wheelViewFragment = WheelViewFragment.newInstance(list);
        wheelViewFragment.setListener((item, position) -> {
            if(countries!=null){
                // The selected position maps directly into countries because both lists were built
                // in the same order; only the area code is shown in the prefix.
                if(position<countries.size()){
                    current_countrie=countries.get(position);
                    if(current_countrie!=null){
                        tv_phone_prefix.setText(current_countrie.getAreaCode_no());
                    }
                }
            }
        });
        wheelViewFragment.show(getSupportFragmentManager(),"wheel");
    }

    private void getPhoneCode(boolean isShow) {
        HttpRxObservable.getObservable(ApiUtils.getApiService().getPhone()).subscribe(new BaseObserver<PhoneBean>(this){
            @Override
            public void onHandleSuccess(PhoneBean response) {
                // The list is cleared so entries from the cache or an earlier fetch are not
                // repeated, and countries is replaced by the server list.
                list.clear();
                countries= response.getCuntrylist();
                int size = countries.size();
                for (int i = 0; i < size; i++) {
                    PhoneBean.CountryCodeBean phoneBean= response.getCuntrylist().get(i);
                    String value = phoneBean.getCountries_name() +" "+phoneBean.getAreaCode_no();
                    list.add(value);

                }
                if(isShow&&list!=null&&list.size() > 0) {
                    showDialog(list);
                }
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    public BasePresenter getPresenter() {
        // No presenter is used; the activity calls the API directly.
        return null;
    }



    @Override
    public void showNetError(ApiException e) {
    }
}
