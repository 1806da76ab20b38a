/*
 * Loads a product's details from the server and then either refreshes a room's cached thumbnail or
 * broadcasts the outcome. The Room constructor tags the image view with the product id and shows
 * the room's stored image at once. doInBackground parses "state" into a GalriTraState and, on code
 * 0, parses "data" into the productO2O field that onPostExecute reads. A refresh happens only when
 * an image view exists and a new thumbnail came back. Every other outcome is broadcast as success
 * or failure.
 */
package com.galritra.action;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.galritra.db.DBHelper;
import com.galritra.db.RoomTable;
import com.galritra.entity.GalriTraState;
import com.galritra.entity.ProductO2O;
import com.galritra.entity.Room;
import com.galritra.global.GalriTraCommon;
import com.galritra.util.StringHelper;
import com.galritra.widget.AsyncImageView;

import java.util.List;

import org.json.JSONObject;

public class GetProductDetailTask extends
		AsyncTask<Object, Object, GalriTraState> {
	private Context context;
	private String productId;
	private AsyncImageView imageView;
	private Room room;
	private ProductO2O productO2O;

	public GetProductDetailTask(Context context, Room room,
			AsyncImageView imageView) {
		super();
		this.room = room;
		this.productId = room.productId;
		this.context = context;
		this.imageView = imageView;
		// The tag records which product this view was set up for. onPostExecute checks it before
		// loading the new image.
		this.imageView.setTag(productId);
		if (!TextUtils.isEmpty(room.productImg)) {
			imageView.setRemoteImageURL(room.productImg);
		}
	}

	/**
	 * This constructor leaves room and imageView null, so onPostExecute always takes the broadcast
	 * branch.
	 */
	public GetProductDetailTask(Context context, String productId) {
		super();
		this.productId = productId;
		this.context = context;
	}

	@Override
	protected GalriTraState doInBackground(Object... params) {
		try {
			String result = GalriTraCommon.getGalriTraInfo().GetMyProductDetail(
					productId);
			if (!StringHelper.isNullOrEmpty(result)) {
				JSONObject jsonObject = new JSONObject(result);
				GalriTraState oState = new GalriTraState(
						jsonObject.getJSONObject("state"));
				// Code 0 without a "data" key returns null, which onPostExecute reports as a
				// failure with no errorMsg.
				if (oState.code == 0) {
					if (!jsonObject.has("data")) {
						return null;
					}
				JSONObject jsonOProduct = jsonObject.getJSONObject("data");
				productO2O = new ProductO2O(jsonOProduct.toString());
				}
				// A non-zero code returns the state without a product, so its errorMsg reaches the
				// failure broadcast.
				return oState;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// An empty response or any exception, including a JSON error, ends here as null.
		return null;
	}

	@Override
	protected void onPostExecute(GalriTraState result) {
		DBHelper dbHelper = DBHelper.getInstance(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		RoomTable roomTable = new RoomTable(db);
		if (result != null && result.code == 0 && imageView != null
				&& productO2O != null
				&& !StringHelper.isNullOrEmpty(productO2O.ThumbImg)) {
			Room room = this.room;
			// With no room passed in, the first stored room that has this product id is used, if
			// there is one.
			if (room == null) {
				List<Room> list = roomTable.query_by_product_ID(productO2O.ProductID);
				if (list != null && list.size() > 0) {
					room = list.get(0);
				}
			}
			if (room != null && !TextUtils.isEmpty(room.productImg)) {
				// If the stored image already equals the new thumbnail, the method returns early.
				// It then skips the database write, the view update and the local save.
				if (productO2O != null && room.productImg.equals(productO2O.ThumbImg)) {
					return;
				}
			}
			if (room != null) {
				room.productImg = productO2O.ThumbImg;
				roomTable.updata_productImg(room);
			}
			if (imageView.getTag() != null
					&& imageView.getTag() == this.productId) {
				imageView.setRemoteImageURL(productO2O.ThumbImg);
			}
			if (!StringHelper.isNullOrEmpty(productO2O.ThumbImg)) {
				SaveReadLocalImg.saveBitmap(productO2O.ThumbImg);
			}
		} else {
			Intent intent = new Intent();
			if (result == null) {
				intent.setAction("CHATMAINPRODUCT_ACTIVITY_GET_PRODUCT_FAILD");
			} else {
				// Code 0 reaches this point only when there is no image view or the thumbnail is
				// empty. The product is then broadcast as a success.
				if (result.code != 0) {
					intent.setAction("CHATMAINPRODUCT_ACTIVITY_GET_PRODUCT_FAILD");
					intent.putExtra("errorMsg", result.errorMsg);
				} else {
					intent.setAction("CHATMAINPRODUCT_ACTIVITY_GET_PRODUCT_SUCCESS");
					intent.putExtra("Product", productO2O);
				}
			}
			context.sendBroadcast(intent);
		}
	}
}
