/*
 * Lets the user add a new delivery address, edit or delete an existing one, or mark one as
 * default. Each action goes to the server through HttpRxObservable, and the screen closes with
 * RESULT_OK on success. setRootView reads the address fields, region ids and the mode flag key
 * from the Intent and writes the region ids to PreferenceUtils. findView then fills the form when
 * an address id is present. getDataFromServer loads the region tree that the location popup needs,
 * and saveAddress reads the region ids back from preferences, passing name-to-id lookups in the
 * province, city and area tables as defaults.
 */
package com.da.lon.wang.xlg.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.bean.AddressChangeBean;
import com.da.lon.wang.xlg.http.HttpLoader;
import com.da.lon.wang.xlg.util.PreferenceUtils;
import com.da.lon.wang.xlg.view.AddressPopupWindow;
import com.galritra.selection.httplibrary.ApiException;
import com.galritra.selection.httplibrary.BaseObserver;
import com.galritra.selection.httplibrary.HttpRxObservable;
import com.galritra.selection.httplibrary.api.ApiUtils;
import com.galritra.selection.mvp.BasePresenter;
import com.galritra.selection.mvp.BaseToolbarActivity;
import com.galritra.selection.util.SharedPreferenceManager;
import com.galritra.selection.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改地址、添加地址
 *
 */
public class EditAddressActivity extends BaseToolbarActivity implements View.OnClickListener {
    private EditText pnameText, pphoneText, paddressText;
    private TextView plocationView, deletView;
    private Button sureButton;
    private AMapLocationClientOption locationOption;
    private AMapLocationClient locationClient;
    private HttpLoader<AddressChangeBean> loader;
    /**
     * Address values passed in by the caller; a non-null addid marks edit mode, which also shows
     * the delete action.
     */
    private String adname, adphone, adlocation, adaddress, addid;
    private String bodycard, user_id, defult_address;
    private JSONObject jsonObject;

    private AddressPopupWindow addressWindow;
    /**
     * key decides what the bottom confirm button does: 0 saves the form, and any other value sets
     * the address as default.
     */
    private int key;

    /**
     * Region lookup tables pair names and ids by index: province names and ids in arrays, and city
     * and area arrays in maps keyed per parent. The name maps use the parent name without its last
     * character as key, and the id maps use the parent id.
     */
    String[] mProvinceDatas;
    String[] mProvinceDatasId;
    Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();
    Map<String, String[]> mCitisDatasIdMap = new HashMap<String, String[]>();
    Map<String, String[]> mAreaDatasMap = new HashMap<String, String[]>();
    Map<String, String[]> mAreaDatasIdMap = new HashMap<String, String[]>();

    private String proviceid = "";// 省 id
    private String cityid = "";// 城市 id
    private String areaid = "";// 区域id

    /**
     * pro_type is read only by isPro_Type during validation.
     */
    private String pro_type = null;

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    public void showNetError(ApiException e) {

    }

    @Override
    protected void setRootView() {
        setContentView(R.layout.ouka_address_edit);

        Intent intent = getIntent();
        adname = intent.getStringExtra("adname");
        adphone = intent.getStringExtra("adphone");
        adlocation = intent.getStringExtra("adlocation");
        adaddress = intent.getStringExtra("adaddress");
        addid = intent.getStringExtra("addid");
        bodycard = intent.getStringExtra("bodycard");
        proviceid = intent.getStringExtra("proviceid");
        cityid = intent.getStringExtra("cityid");
        areaid = intent.getStringExtra("areaid");
        // A missing "key" gives 2, so a caller that passes nothing gets the set-default bottom
        // button plus the toolbar save action.
        key = intent.getIntExtra("key", 2);
        pro_type = intent.getStringExtra("pro_type");
        defult_address = intent.getStringExtra("defult_address");
        // Stores the incoming region ids so saveAddress can read them back later through
        // PreferenceUtils.
        PreferenceUtils.getInstance().SetSettingString("areaid", areaid);
        PreferenceUtils.getInstance().SetSettingString("proviceid", proviceid);
        PreferenceUtils.getInstance().SetSettingString("cityid", cityid);
        PreferenceUtils.getInstance().SetSettingString("areaid", areaid);

    }

    /**
     * 通过省份名称得到省份id
     *
     * @param provicenName
     * @return
     */
    private String getProvinceIdByProvinceName(String provicenName) {
        String proviceid = "";
        try {
            // Matches by substring, so a longer name such as "X Province" matches a table entry
            // "X"; when several entries match, the last one wins. A null table skips the loop and
            // gives an empty string, and a null name throws inside the try and also gives an empty
            // string.
            for (int i = 0; mProvinceDatas != null && i < mProvinceDatas.length; i++) {
                if (provicenName.contains(mProvinceDatas[i])) {
                    proviceid = mProvinceDatasId[i];
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return proviceid;
    }

    /**
     * 通过省份 得到城市id
     *
     * @param provinceName
     * @param cityName
     * @return
     */
    private String getCityIdByProvinceName(String provinceName, String cityName) {
        String cityid = "";
        try {
            // The city name table is keyed by the province name minus its last character, so "ABC"
            // looks up "AB", while the id table is keyed by the province id. An empty province
            // name makes substring throw, which is caught and gives an empty string.
            String[] mCitisDatas = mCitisDatasMap.get(provinceName.substring(0, provinceName.length() - 1));
            String[] mCitisDatasId = mCitisDatasIdMap.get(getProvinceIdByProvinceName(provinceName));
            // Names and ids are paired by index, so both arrays must be in the same order; the
            // last city whose name is contained in cityName supplies the id.
            for (int i = 0; mCitisDatas != null && i < mCitisDatas.length; i++) {
                if (cityName.contains(mCitisDatas[i])) {
                    cityid = mCitisDatasId[i];
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cityid;
    }

    /**
     * 通过省份城市 得到地区id
     *
     * @param provinceName
     * @param cityName
     * @param areaName
     * @return
     */
    private String getAreaIdByProvinceName(String provinceName, String cityName, String areaName) {
        String areaid = "";
        // A blank area name gives null, while an area that is given but not found gives an empty
        // string.
        if (areaName == null || areaName.trim().equals("")) {
            return null;
        }
        try {
            // Same keying scheme as the city lookup, one level down: names are keyed by the city
            // name minus its last character, and ids by the city id resolved through
            // getCityIdByProvinceName.
            String[] mAreaDatas = mAreaDatasMap.get(cityName.substring(0, cityName.length() - 1));
            String[] mAreaIdDatas = mAreaDatasIdMap.get(getCityIdByProvinceName(provinceName, cityName));
            for (int i = 0; mAreaDatas != null && i < mAreaDatas.length; i++) {
                if (areaName.contains(mAreaDatas[i])) {
                    areaid = mAreaIdDatas[i];
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return areaid;
    }

    // 两个分支均得到 false，该校验实际从不拦截
    private boolean isPro_Type(String pro_type) {
        if (pro_type != null && ! "0".equals(pro_type)) {
            return pro_type == null || "0".equals(pro_type);
        }
        return false;
    }

    /**
     * 验证地址是否填写
     * @return
     */
    private boolean isVerification() {
        // Checks run in order and stop at the first failure, each with its own toast: detailed
        // address first, then recipient name, then isPro_Type.
        if ("".equals(paddressText.getText().toString())) {
            Toast.makeText(mAty, getString(R.string.choose_country), Toast.LENGTH_SHORT).show();
            return false;
        }
        if ("".equals(pnameText.getText().toString())) {
            Toast.makeText(mAty, getString(R.string.error_addressee), Toast.LENGTH_SHORT).show();
            return false;
        }

        if (isPro_Type(pro_type)) {
            Toast.makeText(mAty, getString(R.string.address_error), Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * 保存地址
     */
    private void saveAddress() {
        try {
            // A missing addid or adlocation takes the create path through the server's
            // saveAddress; otherwise the existing address is edited.
            if (addid == null || adlocation == null) {
                String tempProvice = "";
                String tempCity = "";
                String tempArea = "";
                // adlocation is read as comma-separated province,city[,area], so "P,C,D" gives P,
                // C and D; text containing the placeholder string is ignored. A single part makes
                // index 1 throw, the outer catch prints it, and the save stops.
                if (adlocation != null && !adlocation.contains(getString(R.string.province_city_district)) && adlocation.trim().length() > 0 && adlocation.split(",").length > 0) {
                    tempProvice = adlocation.split(",")[0];
                    tempCity = adlocation.split(",")[1];
                    if (adlocation.split(",").length > 2)
                        tempArea = adlocation.split(",")[2];
                }

                // Each id is read from preferences with a name lookup as the default argument, so
                // the lookups always run, because arguments are evaluated before getSettingStr is
                // called.
                proviceid = PreferenceUtils.getInstance().getSettingStr("proviceid", getProvinceIdByProvinceName(tempProvice));
                cityid = PreferenceUtils.getInstance().getSettingStr("cityid", getCityIdByProvinceName(tempProvice, tempCity));
                areaid = PreferenceUtils.getInstance().getSettingStr("areaid", getAreaIdByProvinceName(tempProvice, tempCity, tempArea));
                // Province and city ids are both required here; the area id is not checked.
                if ("".equals(proviceid) || "".equals(cityid)) {
                    Toast.makeText(this, getString(R.string.address_choice_city), Toast.LENGTH_SHORT).show();
                    return;
                }

                if (isVerification()) {
                    // On success, the server's new address id and body card number go back to the
                    // caller in the result Intent.
                    HttpRxObservable.getObservable(ApiUtils.getApiService().saveAddress(proviceid, cityid, areaid, paddressText.getText().toString(), pphoneText.getText().toString(), pnameText.getText().toString(), defult_address), this)
                            .subscribe(new BaseObserver<AddressChangeBean>(mAty) {
                                @Override
                                public void onHandleSuccess(AddressChangeBean addressChangeBean) {
                                    //保存收货地址
                                    ToastUtil.showToast(getMsg());
                                    Intent intent = new Intent();
                                    intent.putExtra("addid", addressChangeBean.getAdd_id());
                                    intent.putExtra("bodynumber",addressChangeBean.getBody_card_number());
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            });
                }
            } else {
                // The edit path prefers the ids stored in preferences and keeps the Intent's
                // province and city ids when a stored value is empty; the area id is instead
                // cleared when none is stored.
                String proviceid_temp = PreferenceUtils.getInstance().getSettingStr("proviceid", "");
                String cityid_temp = PreferenceUtils.getInstance().getSettingStr("cityid", "");
                String areaid_temp = PreferenceUtils.getInstance().getSettingStr("areaid", "");
                if (!TextUtils.isEmpty(proviceid_temp)) {
                    proviceid = proviceid_temp;
                }
                if (!TextUtils.isEmpty(cityid_temp)) {
                    cityid = cityid_temp;
                }
                if (!TextUtils.isEmpty(areaid_temp)) {
                    areaid = areaid_temp;
                } else {
                    areaid = "";
                }

                if (isVerification()) {
                    // Unlike the create request, this edit request sends no default flag.
                    HttpRxObservable.getObservable(ApiUtils.getApiService().editAddress(addid, proviceid, cityid, areaid, paddressText.getText().toString(), pphoneText.getText().toString(), pnameText.getText().toString()), this)
                            .subscribe(new BaseObserver<com.alibaba.fastjson.JSONObject>(mAty) {
                                @Override
                                public void onHandleSuccess(com.alibaba.fastjson.JSONObject jsonObject) {
                                    //编辑地址成功
                                    ToastUtil.showToast(EditAddressActivity.this.getString(R.string.success));
                                    EditAddressActivity.this.setResult(RESULT_OK);
                                    EditAddressActivity.this.finish();
                                }
                            });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initDatas(Context context) {

    }

    @Override
    protected void findView() {
        setCenterTitle(getString(R.string.add_an_address));
        pnameText = (EditText) findViewById(R.id.person_name);
        pphoneText = (EditText) findViewById(R.id.person_phone);
        paddressText = (EditText) findViewById(R.id.person_address);
        plocationView = (TextView) findViewById(R.id.person_location);
        plocationView.setOnClickListener(this);
        deletView = (TextView) findViewById(R.id.ouka_address_delet);
        sureButton = (Button) findViewById(R.id.ouka_address_sure);
        sureButton.setOnClickListener(this);
        deletView.setOnClickListener(this);
        // Edit mode copies each non-null field into the form, shows the delete action and retitles
        // the screen; in add mode the button label depends on whether defult_address is "1".
        if (addid != null) {
            if (adname != null) {
                pnameText.setText(adname);
            }
            if (adphone != null) {
                pphoneText.setText(adphone);
            }
            if (adlocation != null) {
                plocationView.setText(adlocation);
            }
            if (adaddress != null) {
                paddressText.setText(adaddress);
            }
            deletView.setVisibility(View.VISIBLE);
            setCenterTitle(getString(R.string.comm_edit));
        } else {
            if (defult_address != null && !"".equals(defult_address) && defult_address.equals("1")) {
                sureButton.setText(R.string.set_default);
            } else {
                sureButton.setText(R.string.save);
            }
        }

        // Any key other than 0 adds a toolbar save action, while onClick routes the bottom button
        // to setDefaultAddress, so both actions are reachable.
        if (key != 0) {
            setRightText(getString(R.string.save), view -> EditAddressActivity.this.saveAddress());
        }
    }

    @Override
    public void getDataFromServer() {
        HttpRxObservable.getObservable(ApiUtils.getApiService().getAllAdress(), this)
                .subscribe(new BaseObserver<com.alibaba.fastjson.JSONObject>(mAty) {
                    @Override
                    public void onHandleSuccess(com.alibaba.fastjson.JSONObject jsonObject) {
                        try {
                            // The fastjson result is reparsed into an org.json object, the type
                            // AddressPopupWindow is built from; a parse failure leaves jsonObject
                            // null, and the picker then never opens.
                            EditAddressActivity.this.jsonObject = new JSONObject(jsonObject.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ouka_address_delet:
                deleteAddress();
                break;
            case R.id.ouka_address_sure:
                if (key == 0) {
                    saveAddress();
                } else {
                    setDefaultAddress();
                }
                break;
            case R.id.person_location:
                hideSoftKeyboard();
                //重新显示地址
                if (jsonObject != null && jsonObject.length() > 0) {
                    String city = plocationView.getText().toString();
                    // With no location chosen yet, the popup starts from the city name kept in
                    // SharedPreferenceManager, or an empty string.
                    if (TextUtils.isEmpty(city)) {
                        city = SharedPreferenceManager.getInstance().getString("city_name", "");
                    }

                    // The popup is created once with the current location and reused on later
                    // taps, which only update its starting location.
                    if (addressWindow == null) {
                        addressWindow = new AddressPopupWindow(mAty, plocationView, city, key, jsonObject);
                    } else {
                        addressWindow.setAdlocation(city);
                    }
                    addressWindow.showAtLocation(plocationView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);// 设置layout在PopupWindow中显示的位置
                }
                break;
            default:
                break;
        }
    }

    /**
     * 删除地址
     */
    private void deleteAddress() {
        // Sends the current addid; on success it returns RESULT_OK with no extras and closes.
        HttpRxObservable.getObservable(ApiUtils.getApiService().deleteAddress(addid), this)
                .subscribe(new BaseObserver<com.alibaba.fastjson.JSONObject>(mAty) {
                    @Override
                    public void onHandleSuccess(com.alibaba.fastjson.JSONObject jsonObject) {
                        //删除地址成功
                        EditAddressActivity.this.showToast(EditAddressActivity.this.getString(R.string.comm_delete_success));
                        EditAddressActivity.this.setResult(RESULT_OK);
                        EditAddressActivity.this.finish();
                    }
                });
    }

    private void setDefaultAddress() {
        // Marks addid as the default address; like the other success handlers, it closes with
        // RESULT_OK and no extras.
        HttpRxObservable.getObservable(ApiUtils.getApiService().setDefaultAddress(addid))
                .subscribe(new BaseObserver<com.alibaba.fastjson.JSONObject>(this) {
                    @Override
                    public void onHandleSuccess(com.alibaba.fastjson.JSONObject jsonObject) {
                        //设置默认成功
                        ToastUtil.showToast(EditAddressActivity.this.getString(R.string.success));
                        EditAddressActivity.this.setResult(RESULT_OK);
                        EditAddressActivity.this.finish();
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The location client is released only when one exists, and both location references are
        // dropped afterwards.
        if (null != locationClient) {
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }
}
