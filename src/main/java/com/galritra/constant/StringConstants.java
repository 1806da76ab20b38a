/*
 * Holds shared string keys, event names and storage locations as constants. The storage paths form
 * a chain rooted at the external storage directory, and each is built by appending a subfolder to
 * its parent, so changing OSELLPATH moves every folder beneath it. The other strings are plain
 * keys or event names with no behavior attached.
 */
package com.galritra.constant;

import android.os.Environment;

public class StringConstants {

	public static final String TOKEN = "token";  //用户登录token

	public static final String USERTOKEN = "usertoken";  //用户登录后获取的token

	public static final String USERINFO = "user_info_";  //保存JSON

	public static final String OMONEYTOKENINFO = "omoney_token_info";//保存令牌相关信息


    public static final String OMONEYCLIENTINFO = "omoney_client_info";//保存客户相关信息

	public static final String UPDATETYPE = "0";//获取更新版本

	public static final String FRISTINSTALL = "firstinstall";//第一次安装

	//位置信息
	public static final String MYLOCATION = "location";



	/**
	 * This is read once when the class initializes, so every derived path below keeps the
	 * directory as it was at that moment.
	 */
	public static final String SDPATH = Environment.getExternalStorageDirectory().getAbsolutePath();//获取sd卡路径

	public static final String OSELLPATH = SDPATH + "/silkchain"; //Osell所有路径父节点
	
	/**
	 * Unlike its neighbours, this is a bare name and is not joined to any path.
	 */
	public static final String WEBFILE = "webfile";
	
	/**
	 * Each folder path is its parent plus a suffix; for example, PHOTOCACHEPATH resolves to SDPATH
	 * followed by /silkchain/photo/cache.
	 */
	public static final String FILEPATH = OSELLPATH + "/file"; //临时保存文件路径

	public static final String APKDOWNPATH = OSELLPATH + "/apk";//文件下载路径

	public static final String PHOTOPATH = OSELLPATH + "/photo"; //保存图片路径

	public static final String PHOTOCACHEPATH = PHOTOPATH + "/cache"; //图片缓存路径

	public static final String VIDEOPATH = OSELLPATH + "/video"; //视频路径

	public static final String VOICEPATH = OSELLPATH + "/voice"; //语音路径

	public static final String CRASHPATH = OSELLPATH + "/crash";//保存错误日志

	public static final String ORCODEPATH = OSELLPATH + "/orcode";//保存二维码

	public static final String MATCHBUY = "buy";

	public static final String UUID = "uuid";

	public static final String SHARE_USER_LOOK = "Experience_the_tube ";

	public static final String GALRITRA = "silkchain";

	public static final String HTTP_CACHE = "http_cache";

	public static final String WEBVIEWISCACHE = "webviewiscache";



	public static final String GET_ADVERTISEMENTS = "get_advertisements";

	public static final String GET_WELCOME_ADVERTISEMENTS = "get_welcome_advertisements";

	public static final String GET_TRENDS_LIST = "get_trens_List";

	public static final String GET_RECOMMEND_SUPPLIERS = "get_recommend_suppliers";

	public static final String GET_RECOMMEND_SAMPLES = "get_recommend_samples";

	public static final String GET_RECOMMEND_PRODUCTS = "get_recommend_products";

	public static final String GET_INDEX_SORT = "get_index_sort";

	//AF事件
	public static final String AF_PRODUCT_SEARCH = "galritra_product_search";
	public static final String AF_EMAIL_REGISTER = "galritra_email_regist";
	public static final String AF_PHONE_REGISTER = "galritra_phone_regist";
	public static final String AF_NOCODE_REGISTER = "galritra_nocode_regist";
	public static final String AF_COMPLETE_PROFILE = "galritra_complete_profile";
	public static final String AF_POSTS = "galritra_posts";
	public static final String AF_CONTACT_SUPPLIER = "galritra_contact_supplier";
	public static final String AF_SAMPLE_APPLICATION = "galritra_sample_application";
	public static final String AF_ADD_FRIENDS = "galritra_add_friends";
	public static final String AF_APPLY_FOR_AUTHENTICATION = "galritra_apply_for_authentication";


	/**
	 * There are eight entries but only four distinct codes: indices 4 and 6 repeat index 2, and
	 * indices 5 and 7 repeat index 3. final fixes only the array reference, so its elements can
	 * still be reassigned.
	 */
	public static final String[] AFFILIATECODE = new String[] {"16469CB09A2",
			                                                   "164362D023D",
			                                                   "164130A0C1C",
			                                                   "164D9C25E75",
			                                                   "164130A0C1C",
			                                                   "164D9C25E75",
			                                                   "164130A0C1C",
			                                                   "164D9C25E75"
			                                                    };

}
