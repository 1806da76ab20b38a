/*
 * Shows a product page for the productId extra through ShowByGetUrlAndNameActivity and, for a
 * logged-in user, a favourite toggle in the right nav button. GetProductFavTask reads the
 * favourite state from the server and sets both the icon and isFav. PayAttentionProducInfoTask
 * sends the opposite of isFav and, on success, runs GetProductFavTask again so icon and flag
 * follow the server. The button is shown only while a product detail page is loading or loaded.
 */
package com.galritra.activity.web;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.galritra.R;
import com.galritra.entity.Login;
import com.galritra.entity.OstateNomalEntity;
import com.galritra.global.GalriTraCommon;
import com.galritra.util.StringHelper;

import org.json.JSONObject;

/**
 * 产品展示
 */
public class ProductWebActivity extends ShowByGetUrlAndNameActivity {

	private String productId;
	/**
	 * Last favourite state reported by the server; false until the first fetch succeeds.
	 */
	private boolean isFav;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without a login no favourite state is fetched and the button stays as the layout sets
		// it.
		Login login = getLoginInfo();
		if(login != null){
			setNavRightBtnVisibility(View.VISIBLE);
			new GetProductFavTask(productId, login.userID).execute();
		}
	}

	@Override
	protected void onNavRightBtnClick() {
		Login login = getLoginInfo();
		// Toggling needs a user id, so without a login the click is ignored.
		if (login == null) {
			return;
		}
		new PayAttentionProducInfoTask(productId,login.userID).execute();
	}
	@Override
	protected void webViewOnPageStarted(WebView view, String url, Bitmap favicon) {
		super.webViewOnPageStarted(view, url, favicon);
		// Case-insensitive prefix test: any product's detail page keeps the button, any other url
		// hides it.
		if (url.toLowerCase()
				.startsWith("https://webroot.example/Product/Detail/".toLowerCase())){
			setNavRightBtnVisibility(View.VISIBLE);
		}else{
			setNavRightBtnVisibility(View.GONE);
		}
	}
	@Override
	protected void initUrl() {
		productId = getIntent().getStringExtra("productId");
		// No product id means nothing to show, so the activity closes.
		if(TextUtils.isEmpty(productId)){
			finish();
			return;
		}
		url = "https://jumphost.example/Product/ProductJump/"+productId;
		setNavigationTitle(R.string.product_detail);
	}

	private class  GetProductFavTask extends AsyncTask<Object, Object, String> {

		private String productId;
		private String userId;
		public GetProductFavTask(String productId,String userId){
			this.userId = userId;
			this.productId = productId;
		}

		@Override
		protected String doInBackground(Object... params) {
			// Any exception or null response yields null, which onPostExecute ignores.
			try {
				String response = GalriTraCommon.getGalriTraInfo().GetProductFavorite(productId,userId);
				if (response != null) {
					return response;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if (StringHelper.isNullOrEmpty(result)) {
				return;
			}
			OstateNomalEntity state = new OstateNomalEntity(result);
			// A nonzero code means failure; its message, if any, is shown and the icon is left as
			// it was.
			if (state.code !=0) {
				if (!StringHelper.isNullOrEmpty(state.message)) {
					showToast(state.message);
				}
				return;
			}
			try {
				JSONObject jsonObject = new JSONObject(result);
				// optInt gives 0 when data is missing, so that reads as not favourite; values
				// other than 0 and 1 change nothing.
				int data = jsonObject.optInt("data");
				if(data == 0){
					setNavRightBtnImageRes(R.drawable.product_like_false);
					isFav = false;
				}
				if(data == 1){
					setNavRightBtnImageRes(R.drawable.product_like_true);
					isFav = true;
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}
	private class PayAttentionProducInfoTask extends AsyncTask<Object, Object, String> {

		private String userId;
        private String productId;

		public PayAttentionProducInfoTask(String productId,String userId) {
			this.userId = userId;
            this.productId = productId;
		}

		@Override
		protected String doInBackground(Object... params) {
			try {
				// Sends the inverse of the current state: true to add a favourite, false to remove
				// it.
				String response =GalriTraCommon.getGalriTraInfo().PayAttentionProducInfo(productId,userId,!isFav);
				if (response != null) {
					return response;
				}
			} catch (Exception e) {
				e.printStackTrace();

			}
			return null;

		}

		@Override
		protected void onPostExecute(String result) {
			if (StringHelper.isNullOrEmpty(result)) {
				return;
			}
			OstateNomalEntity state = new OstateNomalEntity(result);
			if (state.code != 0) {
				if (!StringHelper.isNullOrEmpty(state.message)) {
					showToast(state.message);
				}
				return;
			}
			// reload the favourite state to refresh the button icon
			new GetProductFavTask(productId, getLoginInfo().userID).execute();
		}

	}
}
