/*
 * Turns advertisement and banner click data into screen launches. advertisementClickV5 parses a
 * url with OkHttp and dispatches on its "type" query parameter, sending some types to the
 * registration screen when no login result is stored. advertisementClick opens web links as pages
 * and otherwise reads "Type" and "Id" parameters. advertisementClickV4 dispatches on a banner's
 * numeric type. The three public methods start activities directly on the given context, and
 * unmatched types start nothing.
 */
package com.galritra.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.galritra.activity.MyInvitationActivity;
import com.galritra.activity.NewSendInfoActivity;
import com.galritra.activity.act.details.CoinProductlActivity;
import com.galritra.activity.act.details.FastKillActivity;
import com.galritra.activity.act.details.GroupBuyActivity;
import com.galritra.activity.act.details.TrialProductlActivity;
import com.galritra.activity.act.trial.TrialCenterActivity;
import com.galritra.activity.channel.ChannelShopDetailActivity;
import com.galritra.activity.cominfo.CompInfoActivity;
import com.galritra.activity.exhibition.TrendsActivity;
import com.galritra.activity.product.ProductDetailActivity;
import com.galritra.activity.promotion.FlashDealsActivity;
import com.galritra.activity.promotion.GroupActivitiesActivity;
import com.galritra.activity.promotion.IntegralMallActivity;
import com.galritra.activity.regist.NewRegistActivity;
import com.galritra.activity.silk.LuckyPacketNewUserGuideActivity;
import com.galritra.activity.silk.SilkActivity;
import com.galritra.activity.web.ShowByGetUrlActivity;
import com.galritra.activity.web.ShowByGetUrlAndNameActivity;
import com.galritra.app.GalritraCenter;
import com.galritra.constant.AdvertisementType;
import com.galritra.entity.Category;
import com.galritra.entity.home.Hall;
import com.galritra.entity.home.HomeInfo;
import com.galritra.global.GalriTraCommon;
import com.galritra.hall.HallDetailActivity;
import com.galritra.hall.HallsActivity;
import com.galritra.hall.SamplesCenterActivity;

import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * Holds only static methods, so callers use it without an instance.
 */
public class AdvertisementUtils {
	
	/**
	 * Opens the screen selected by the "type" query parameter of the given url.
	 * @param context
	 * @param url
	 * @param homeInfo
	 */
	public static void advertisementClickV5(Context context, String url, HomeInfo homeInfo) {
		if (!TextUtils.isEmpty(url)) {
			// OkHttp's Request.Builder parses the url; a string that is not a valid http or https
			// url makes it throw IllegalArgumentException, which is not caught here.
			Request request = new Request.Builder().url(url).build();
			HttpUrl httpUrl = request.url();
			// queryParameter returns null when "type" is absent; TextUtils.equals then matches no
			// branch, so nothing opens.
			String type = httpUrl.queryParameter("type");
			if (TextUtils.equals(type, "0")) {
				
			} else if (TextUtils.equals(type, "1")) {
				context.startActivity(new Intent(context, ProductDetailActivity.class).putExtra("productID", httpUrl.queryParameter("id")));
			} else if (TextUtils.equals(type, "2")) {
				// homeInfo is read for types 2, 4 and 6, so callers must pass a non-null one for
				// those.
				context.startActivity(new Intent(context, SamplesCenterActivity.class).putExtra("hall_id", homeInfo.hallID));
			} else if (TextUtils.equals(type, "3")) {
				// No stored login result sends the user to registration instead of the shop.
				if (GalriTraCommon.getLoginResult(context) == null) {
					restartLogin(context);
				} else {
					context.startActivity(new Intent(context, ChannelShopDetailActivity.class).putExtra("shop_id", httpUrl.queryParameter("id")));
				}
			} else if (TextUtils.equals(type, "4")) {
				if (GalriTraCommon.getLoginResult(context) == null) {
					restartLogin(context);
				} else {
					context.startActivity(new Intent(context, HallsActivity.class).putExtra("hall_id", homeInfo.hallID));
				}
			} else if (TextUtils.equals(type, "5")) {
				context.startActivity(new Intent(context, ShowByGetUrlAndNameActivity.class).putExtra("url", httpUrl.queryParameter("url")));
			} else if (TextUtils.equals(type, "6")) {
				Category category = new Category();
				category.TypeID = httpUrl.queryParameter("id");
				category.CategoryName = httpUrl.queryParameter("name");
				context.startActivity(new Intent(context, SamplesCenterActivity.class).putExtra("category", category).putExtra("hall_id", homeInfo.hallID));
			} else if (TextUtils.equals(type, "7")) {
				
			} else if (TextUtils.equals(type, "8")) {
				
			} else if (TextUtils.equals(type, "9")) {
				
			} else if (TextUtils.equals(type, "10")) {
				context.startActivity(new Intent(context, MyInvitationActivity.class));
			} else if (TextUtils.equals(type, "11")) {
				context.startActivity(new Intent(context, TrialCenterActivity.class));
			} else if (TextUtils.equals(type, "12")) {//试款商品
				context.startActivity(new Intent(context, TrialProductlActivity.class).putExtra("activeId", httpUrl.queryParameter("id")));
			} else if (TextUtils.equals(type, "13")) {
				context.startActivity(new Intent(context, FlashDealsActivity.class));
			} else if (TextUtils.equals(type, "14")) {
				context.startActivity(new Intent(context, FastKillActivity.class).putExtra("activeId", httpUrl.queryParameter("id")));
			} else if (TextUtils.equals(type, "15")) {
				context.startActivity(new Intent(context, GroupActivitiesActivity.class));
			} else if (TextUtils.equals(type, "16")) {
				context.startActivity(new Intent(context, GroupBuyActivity.class).putExtra("activeId", httpUrl.queryParameter("id")));
			} else if (TextUtils.equals(type, "17")) {
				context.startActivity(new Intent(context, IntegralMallActivity.class));
			} else if (TextUtils.equals(type, "18")) {
				context.startActivity(new Intent(context, CoinProductlActivity.class).putExtra("product_id", httpUrl.queryParameter("id")));
			} else if (TextUtils.equals(type, "19")) {
				
			} else if (TextUtils.equals(type, "20")) {
				if (GalriTraCommon.getLoginResult(context) == null) {
					restartLogin(context);
				} else {
					context.startActivity(new Intent(context, SilkActivity.class));
				}
			} else if (TextUtils.equals(type, "101")) {
				context.startActivity(new Intent(context, LuckyPacketNewUserGuideActivity.class));
			} else if (TextUtils.equals(type, "102")) {
				if (GalriTraCommon.getLoginResult(context) == null) {
					restartLogin(context);
				} else {
					// Hands the "url" parameter and the logged-in user name to the helper's
					// onebuy.
					GalritraCenter.getInstance().helper.onebuy(context, null, httpUrl.queryParameter("url"), GalriTraCommon.getLoginResult(context).userName);
				}
			} 
		}
	}
	
	/**
	 * FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an activity.
	 */
	protected static void restartLogin(Context context){
		Intent intent = new Intent(context, NewRegistActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	public static void advertisementClick(Context context,String target) {
		if(TextUtils.isEmpty(target)) {
			return;
		}
		
		Intent intent = new Intent();
		// Both "http:" and "https:" targets are opened as web pages.
		if(target.contains("http:") || target.contains("https:")) { //外部网址
			intent.setClass(context, ShowByGetUrlAndNameActivity.class);
			intent.putExtra("url", target);
		} else {
			
			Request request = new Request.Builder().url("http://" + target).build();
			HttpUrl httpUrl = request.url();
			String type = httpUrl.queryParameter("Type");
			// No Type parameter leaves nothing to open.
			if (type == null) {
				return;
			}
			// Type is compared with the string values of the AdvertisementType constants.
			if (type.equals(AdvertisementType.TRENDS.getValue())) {
				intent.setClass(context, TrendsActivity.class);
				intent.putExtra("id", httpUrl.queryParameter("Id"));
			} else if (type.equals(AdvertisementType.COMPINFO.getValue())) {
				intent.setClass(context, CompInfoActivity.class);
				intent.putExtra("userid", httpUrl.queryParameter("Id"));
			} else if (type.equals(AdvertisementType.PUBLISH.getValue())) { //发布信息
				intent.setClass(context, NewSendInfoActivity.class);
			}
	
		}
		
		// A Type matching no constant leaves the intent without a component, so nothing starts.
		if(intent.getComponent() == null) {
			return;
		}
		
		context.startActivity(intent); 
	}
	
	/**
	 * Returns the text after the first "=" of the index-th "&"-separated piece, after turning
	 * full-width "＝" into "="; e.g. "a=1&b=2" with index 1 gives "2". A piece without "=" is
	 * returned whole, a string without "&" gives an empty string, and an index past the last piece
	 * throws ArrayIndexOutOfBoundsException.
	 */
	private static String setTextValue(String textUrl, int index) {
		String textStr = "";
		if (textUrl.contains("&")) {
			if (textUrl.contains("＝")) {
				textUrl = textUrl.replace("＝", "=");
			}
			String[] myStr = textUrl.split("&");
			textStr = myStr[index].substring((myStr[index].indexOf("=") + 1),myStr[index].length());
		}
		return textStr;
	}
	
	public static void advertisementClickV4(Context context, Hall.Banner banner) {
		
	    // Only banner types 1 to 5 open anything; other values fall through the switch without
	    // effect.
	    switch (banner.type){
	        case 1:
	        	context.startActivity(new Intent(context, ProductDetailActivity.class).putExtra("productID", banner.value));
	            break;
	        case 2:
	        	
	        	// banner.value must be a decimal number here; Long.parseLong throws
	        	// NumberFormatException otherwise, as in cases 4 and 5.
	        	context.startActivity(new Intent(context, HallDetailActivity.class).putExtra("hall_id", Long.parseLong(banner.value)));
	            break;
	        case 3:
	        	// Type 3 treats value as a url and shows it in the web screen.
	        	context.startActivity(new Intent(context, ShowByGetUrlActivity.class).putExtra("url", banner.value));
	            break;
	        case 4:
	            context.startActivity(new Intent(context, HallDetailActivity.class).putExtra("hall_id", Long.parseLong(banner.value)));
	            break;
	        case 5:
	            context.startActivity(new Intent(context, HallDetailActivity.class).putExtra("hall_id", Long.parseLong(banner.value)));
	            break;
	    }

	}
	
}
