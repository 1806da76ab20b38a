/*
 * Shows a product strip on a one-to-one chat screen. A single shared instance fetches the
 * contact's products off the main thread, fills up to three image-and-name slots, and slides
 * either the full bar or a collapsed tab into view. getInstance binds the current screen and
 * contact, and init starts the fetch. checkProductView looks up the views lazily the first time
 * the bar is shown or hidden. The static instance and productList persist between screens, and
 * clear releases the instance when its screen goes away.
 */
package com.galritra.activity.chat;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galritra.R;
import com.galritra.activity.ChooseProductActivity;
import com.galritra.app.GalritraCenter;
import com.galritra.entity.Login;
import com.galritra.entity.NewProduct;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.GalriTraException;
import com.galritra.util.ImageOptionsBuilder;
import com.galritra.util.StringHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatMainProduct
{
	/**
	 * The one shared instance, created by getInstance and set back to null only by clear.
	 */
	private static ChatMainProduct chatMainProduct;
	private ChatMainActivity context;
	private GalritraCenter center = GalritraCenter.getInstance();

	/**
	 * Products are fetched only when this is zero; it also picks which operation code the bar
	 * click records.
	 */
	private int isRoom;
	private Login fCustomerVo;
	private NewProduct newProduct;

	/**
	 * Refilled from each response that has a non-empty data array, so an empty or failed response
	 * leaves the previous products in place.
	 */
	private List<NewProduct> productList = new ArrayList<NewProduct>();

	private ChatMainProduct(ChatMainActivity context, int isRoom,
			Login fCustomerVo)
	{
		this.context = context;
		this.isRoom = isRoom;
		this.fCustomerVo = fCustomerVo;
	}

	/**
	 * The first call builds the instance and later calls rebind the screen, room flag and contact.
	 * The product list carries over between calls; the views are looked up again for a new screen.
	 */
	public static ChatMainProduct getInstance(ChatMainActivity context,
			int isRoom, Login fCustomerVo)
	{
		if (chatMainProduct == null)
		{
			chatMainProduct = new ChatMainProduct(context, isRoom, fCustomerVo);
		} else
		{
			chatMainProduct.setContext(context);
			chatMainProduct.setIsRoom(isRoom);
			chatMainProduct.setfCustomerVo(fCustomerVo);
		}
		return chatMainProduct;
	}

	public void setContext(ChatMainActivity context)
	{
		// A different screen means the cached views belong to the old layout, so nulling
		// productView makes checkProductView look them all up again.
		if (this.context != context)
			productView = null;
		this.context = context;
	}

	public void setIsRoom(int isRoom)
	{
		this.isRoom = isRoom;
	}

	public void setfCustomerVo(Login fCustomerVo)
	{
		this.fCustomerVo = fCustomerVo;
	}

	public void init(int onResumeTimes)
	{
		// onResumeTimes == 1 时 数据加载完成后显示商品栏
		initProductView(onResumeTimes);
	}

	private void initProductView(final int onResumeTimes)
	{
		// Only a one-to-one chat with a known contact gets products, so the task is never started
		// otherwise.
		if (isRoom != 0 || fCustomerVo == null)
			return;

		new AsyncTask<Object, Object, String>()
		{

			@Override
			protected String doInBackground(Object... params)
			{
				String result = null;
				try
				{
					// Sends the contact's userID, the logged-in user's userID and the fixed
					// argument "1". A GalriTraException is only logged and leaves result null,
					// which onPostExecute then skips.
					result = GalriTraCommon.getGalriTraInfo().getProductInfo(fCustomerVo.userID,
							GalriTraCommon
									.getLoginResult(ChatMainProduct.this.context).userID, "1");
				} catch (GalriTraException e)
				{
					e.printStackTrace();
				}
				return result;
			}

			@Override
			protected void onPostExecute(String result)
			{
				if (!StringHelper.isNullOrEmpty(result))
				{
					try
					{
						JSONObject dataObjs = new JSONObject(result);
						// A missing or empty data array returns without touching productList or
						// the views.
						if (!dataObjs.isNull("data")
								&& dataObjs.getJSONArray("data").length() > 0)
						{
							JSONArray data = dataObjs.getJSONArray("data");
							productList.clear();
							for (int i = 0; i < data.length(); i++)
							{
								newProduct = new NewProduct(
										data.getJSONObject(i));
								productList.add(newProduct);
							}
							if (productList.size() > 0)
							{
								// Only the first resume opens the bar by itself; later resumes
								// refresh the slots and leave the bar's state as the user left it.
								if (onResumeTimes == 1)
								{
									showProductView();
								}
								ImageLoader imageLoader = ImageLoader
										.getInstance();
								// Fills at most three slots in list order. For example, five
								// products fill slots 1 to 3, while two products fill slots 1 and
								// 2 and leave the third slot as it was.
								for (int i = 0; i < 3 && i < productList.size(); i++)
								{
									switch (i)
									{
									case 0:
										imageLoader
												.displayImage(
														productList.get(i)
																.getProductImages(),
														productImg1,
														ImageOptionsBuilder
																.getInstance()
																.getProductOptions());
										productText1.setText(productList.get(i)
												.getProductName());
										break;
									case 1:
										imageLoader
												.displayImage(
														productList.get(i)
																.getProductImages(),
														productImg2,
														ImageOptionsBuilder
																.getInstance()
																.getProductOptions());
										productText2.setText(productList.get(i)
												.getProductName());
										break;
									case 2:
										imageLoader
												.displayImage(
														productList.get(i)
																.getProductImages(),
														productImg3,
														ImageOptionsBuilder
																.getInstance()
																.getProductOptions());
										productText3.setText(productList.get(i)
												.getProductName());
										break;
									default:
										break;
									}
								}
							}
						}
					} catch (Exception e)
					{
						// Any JSON or view error ends the update here; if it happens mid-loop,
						// productList keeps only the items parsed before it.
						e.printStackTrace();
					}
				}
			}

		}.execute();
	}

	/**
	 * Views bound by checkProductView for the current screen; goneProductView and showProductView
	 * hold the pair being swapped while animProductHide runs.
	 */
	private View productView;
	private View productShowView;
	private View productHideView;
	private TextView productText1;
	private TextView productText2;
	private TextView productText3;
	private ImageView productImg1;
	private ImageView productImg2;
	private ImageView productImg3;
	private Animation animProductShow;
	private Animation animProductHide;
	private View goneProductView;
	private View showProductView;

	private void checkProductView()
	{
		// A null productView marks the views as not yet looked up, so they are bound and the
		// animations built only once per screen.
		if (productView == null)
		{
			productView = context.findViewById(R.id.chat_main_product_layout);
			productShowView = context.findViewById(R.id.chat_main_product_show);
			productHideView = context.findViewById(R.id.chat_main_product_hide);
			productText1 = (TextView) context
					.findViewById(R.id.chat_main_product_text_1);
			productText2 = (TextView) context
					.findViewById(R.id.chat_main_product_text_2);
			productText3 = (TextView) context
					.findViewById(R.id.chat_main_product_text_3);
			productImg1 = (ImageView) context
					.findViewById(R.id.chat_main_product_img_1);
			productImg2 = (ImageView) context
					.findViewById(R.id.chat_main_product_img_2);
			productImg3 = (ImageView) context
					.findViewById(R.id.chat_main_product_img_3);
			// The bar and the tab both start gone, so the first showProductView takes the direct
			// slide-in branch.
			productView.setVisibility(View.GONE);// 默认是完全隐藏的
			productHideView.setVisibility(View.GONE);// 默认是完全隐藏的

			productShowView.setOnClickListener(productClickListener);
			productHideView.setOnClickListener(productClickListener);
			productView.setOnClickListener(productClickListener);

			// Slides in from 1.2 times the view's own height above its place to its rest position
			// over 1000 ms. fillAfter is false, so visibility is what keeps the view on screen.
			animProductShow = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
					0f, Animation.RELATIVE_TO_SELF, (float) -1.2,
					Animation.RELATIVE_TO_SELF, 0f);
			animProductShow.setDuration(1000);
			animProductShow.setRepeatCount(0);
			animProductShow.setFillAfter(false);
			animProductShow
					.setInterpolator(new AccelerateDecelerateInterpolator());

			// Moves up by 1.2 heights over 800 ms; since fillAfter is false the view would snap
			// back, so the listener below sets it to GONE when the animation ends.
			animProductHide = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
					0f, Animation.RELATIVE_TO_SELF, 0f,
					Animation.RELATIVE_TO_SELF, (float) -1.2);
			animProductHide.setDuration(800);
			animProductHide.setRepeatCount(0);
			animProductHide.setFillAfter(false);
			animProductHide
					.setInterpolator(new AccelerateDecelerateInterpolator());
			animProductHide.setAnimationListener(new Animation.AnimationListener()
			{

				@Override
				public void onAnimationStart(Animation animation)
				{
				}

				@Override
				public void onAnimationRepeat(Animation animation)
				{
				}

				@Override
				public void onAnimationEnd(Animation animation)
				{
					// 动画结束后 隐藏goneProductView 显示showProductView
					if (goneProductView != null)
						goneProductView.setVisibility(View.GONE);
					if (showProductView != null)
					{
						showProductView.setVisibility(View.VISIBLE);
						showProductView.startAnimation(animProductShow);
					}
				}
			});

		}
	}

	private View.OnClickListener productClickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			// Tapping the expanded bar's control collapses it to the tab, and tapping the tab
			// expands it again; both go through the animated swap.
			case R.id.chat_main_product_show:
				hideProductView();
				break;
			case R.id.chat_main_product_hide:
				showProductView();
				break;
			case R.id.chat_main_product_layout:
				if (isRoom == 0)
				{
					// Records a fixed operation code that depends on isRoom before opening the
					// chooser.
					center.helper.putOperationToSp("300201");
				} else
				{
					center.helper.putOperationToSp("400201");
				}
				Intent intent = new Intent(context,
						ChooseProductActivity.class);
				// Passes the contact's uid and userID with the room flag and type 1 to the product
				// chooser.
				intent.putExtra("toId", fCustomerVo.uid);
				intent.putExtra("isRoom", isRoom);
				intent.putExtra("toUserId", fCustomerVo.userID);
				intent.putExtra("type", 1);
				context.hideExpra();
				context.startActivity(intent);
				break;
			default:
				break;
			}
		}
	};

	public void showProductView()
	{
		checkProductView();
		// If the tab is showing, it slides out and the listener then reveals the bar. If neither
		// is showing, the bar slides in directly. If the bar is already visible, nothing happens.
		if (productHideView.getVisibility() == View.VISIBLE)
		{
			goneProductView = productHideView;
			showProductView = productView;
			goneProductView.startAnimation(animProductHide);
		} else if (productView.getVisibility() == View.GONE)
		{
			productView.setVisibility(View.VISIBLE);
			productView.startAnimation(animProductShow);
		}
	}

	public void hideProductView()
	{
		checkProductView();
		// Mirror of showProductView: a visible bar slides out and is replaced by the tab, and if
		// neither view is showing the tab slides in directly.
		if (productView.getVisibility() == View.VISIBLE)
		{
			goneProductView = productView;
			showProductView = productHideView;
			productView.startAnimation(animProductHide);
		} else if (productHideView.getVisibility() == View.GONE)
		{
			productHideView.setVisibility(View.VISIBLE);
			productHideView.startAnimation(animProductShow);
		}
	}
	
	public void clear(ChatMainActivity context)
	{
		if (chatMainProduct != null)
		{
			// The instance is dropped only when its bound screen is this caller or none, so an
			// older screen that closes after a newer one has rebound the instance leaves it
			// intact.
			if (chatMainProduct.context==null||chatMainProduct.context == context)
				chatMainProduct = null;
		}
	}
}
