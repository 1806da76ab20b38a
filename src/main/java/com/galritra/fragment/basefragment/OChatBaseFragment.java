/*
 * Fragment base holding a cached login record, a single progress dialog and toast helpers.
 * getLoginInfo looks up the login once and reuses the result. getNewLoginInfo always repeats the
 * lookup and replaces the cache. getIsLogin calls getNewLoginInfo, so it reflects the latest login
 * state.
 */
package com.galritra.fragment.basefragment;

import android.support.v4.app.Fragment;

import com.galritra.StringsApp;
import com.galritra.entity.Login;
import com.galritra.global.GalriTraCommon;
import com.galritra.view.CustomDialog;

/**
 * 
 * chat基础fragment
 * 
 */
public class OChatBaseFragment extends Fragment {
	private CustomDialog mProgressDialog;
	// 登录信息
	private Login mLoginInfo;

	protected Login getLoginInfo(){
		if (null == mLoginInfo){
			// Only a non-null result stays cached; a null lookup is repeated on the next call.
			mLoginInfo = GalriTraCommon.getLoginResult(getActivity());
		}
		return mLoginInfo;
	}
	
	protected Login getNewLoginInfo(){
		if (null != mLoginInfo){
			mLoginInfo = null;
		}
		mLoginInfo = GalriTraCommon.getLoginResult(getActivity());
		return mLoginInfo;
	}
	
	protected boolean getIsLogin(){
		return getNewLoginInfo() != null;
	}

	protected void hideProgressDialog(){
		// The reference is cleared only when a showing dialog is dismissed; a dialog already
		// hidden is kept until the next show replaces it.
		if(mProgressDialog!=null && mProgressDialog.isShowing()){
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}
	
	protected void showProgressDialog(String msg) {
		// Any failure while creating or showing the dialog is ignored, so callers continue without
		// one.
		try {
			// At most one dialog is shown: a call while one is showing keeps the existing dialog
			// and its first message.
			if(mProgressDialog==null || !mProgressDialog.isShowing()){
				mProgressDialog = new CustomDialog(getActivity());
				mProgressDialog.setMsg(msg);
			    mProgressDialog.setCancelable(true);
			    mProgressDialog.show();
			}
	    } catch (Exception e) {
	    }
	}
	
	protected void showToast(int resid) {
		StringsApp.getInstance().showToast(resid);
	}
	
	protected void showToast(String text){
		StringsApp.getInstance().showToast(text);
	}
}
