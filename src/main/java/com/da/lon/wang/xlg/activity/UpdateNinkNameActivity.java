/*
 * Edits the user's nickname. onResume fills the text field from the stored user_name, and the save
 * button sends a changed, non-empty value to the server with editkey "nickname". The back button
 * hides the keyboard and closes the screen, and the delete button only clears the field.
 */
package com.da.lon.wang.xlg.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.da.lon.wang.xlg.MyApplication;
import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.util.PreferenceUtils;
import com.galritra.selection.httplibrary.BaseObserver;
import com.galritra.selection.httplibrary.HttpRxObservable;
import com.galritra.selection.httplibrary.api.ApiUtils;
import com.galritra.selection.util.StringTool;

import java.util.HashMap;
import java.util.Map;

public class UpdateNinkNameActivity extends BaseActivity implements
		View.OnClickListener {
	EditText name;
	ImageButton delete;
	Button save;
	ImageButton left;
	TextView title ;

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_nink_name_activity);
		left = (ImageButton) findViewById(R.id.ouka_home_buyer_left);
		title = (TextView) findViewById(R.id.title);
		title.setText(getString(R.string.md_nick));
		name=(EditText) findViewById(R.id.update_nink_name);
		save=(Button) findViewById(R.id.update_nink_save);
		delete=(ImageButton) findViewById(R.id.delete);
		left.setOnClickListener(this);
		delete.setOnClickListener(this);
		save.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		String nink=PreferenceUtils.getInstance().getSettingStr("user_name", "");
		// Reloaded on every resume, so text typed before leaving the screen is replaced by the
		// stored name.
		name.setText(nink);
		if(!StringTool.isEmpty(nink)){
			// Puts the cursor after the last character, e.g. at position 4 for a four-letter name.
			name.setSelection(nink.length());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ouka_home_buyer_left:// 返回键
			MyApplication.hideInputWindow(name,UpdateNinkNameActivity.this);
			finish();
			break;
		case R.id.delete:// 删除
			name.setText("");
			break;

		case R.id.update_nink_save:// 确认
			// Trimmed first, so "  Tom " is compared and sent as "Tom", and a name made only of
			// spaces counts as empty.
			String nink=name.getText().toString().trim();
			String sNink=PreferenceUtils.getInstance().getSettingStr("user_name", "");
            // An unchanged name closes the screen without a request; an empty one shows a hint and
            // keeps the screen open.
            if(nink.equals(sNink)){
                finish();
            }else if(StringTool.isEmpty(nink)){
                Toast.makeText(this,getString(R.string.md_nick_tips),Toast.LENGTH_SHORT).show();
            }else{
                update(nink);
                MyApplication.hideInputWindow(name,UpdateNinkNameActivity.this);
                // The screen closes without waiting for the reply; the stored name is updated
                // later in the success callback of update, which also calls finish.
                finish();
            }
			break;
		}
	}

	private void update(final String name){

		Map<String, String> params = new HashMap<>();
		params.put("nickname", name);
		params.put("editkey", "nickname");
		HttpRxObservable.getObservable(ApiUtils.getApiService().upUserData
				(params)).subscribe(new BaseObserver<JSONObject>
				(this) {
			@Override public void onHandleSuccess(JSONObject object) {
				// user_name is rewritten only after the server reports success.
				PreferenceUtils.getInstance().SetSettingString("user_name",name);
				finish();
			}
		});


	}
}
