/*
 * Displays a company profile page. setCompInfo receives a CompInfo, groups its categories by
 * parent id into categorySpArray, and then fills the header, address, category, product, delivery,
 * payment and export views through setComInfoVoid. initView reads a visitor id or name from the
 * host activity's intent. It binds the views only when the network check passes and one of those
 * extras is non-empty, and setComInfoVoid relies on those bound fields. A touch listener on the
 * scroll view watches for an upward swipe at the bottom and asks CompInfoActivity to turn to page
 * 2. Messages given to setMsg are handled on handler, which saves the login to the local user
 * table on success or shows a toast on failure.
 */
package com.galritra.activity.cominfo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galritra.R;
import com.galritra.activity.product.ProductWallBaseActivity;
import com.galritra.app.GalritraCenter;
import com.galritra.db.DBHelper;
import com.galritra.db.UserTable;
import com.galritra.entity.Category;
import com.galritra.entity.Login;
import com.galritra.entity.compInfo.CompInfo;
import com.galritra.fragment.basefragment.GalritraBaseFragment;
import com.galritra.global.GalriTraCommon;
import com.galritra.ilistener.ImageAnimationListener;
import com.galritra.util.ImageOptionsBuilder;
import com.galritra.util.StringHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CompInfoFragment1 extends GalritraBaseFragment implements
		View.OnClickListener {

	/**
	 * Read from getLoginInfo in initView and written to the user table when a GETINFOSUCCESS
	 * message arrives.
	 */
	private Login login;

	private Login fLogin;
	private CompInfo compInfo;
	private ImageView cfc_image_logo, play_btn, userface_image,
			certification_icon, product_image_first, product_image_second,
			product_image_third, ctg_image_first, ctg_image_second;

	private TextView name_text, sign_text, type_text, country_text,
			state_text, country_image, pay_text, per_text, port_text,
			modle_text, count_text;
	private TextView delever_text,
			ctg_text_first, ctg_text_second,

			product_right_text, ctg_right_text;
	private LinearLayout  user_name_layout, com_address_layout,
			com_category_layout, com_product_layout, loadinglayout;
	private Activity context;
	private ScrollView scrollView;
	private View pullView;

	/**
	 * initView sets at most one of these two: the id when the "userid" extra is non-empty,
	 * otherwise the name from "userName".
	 */
	private String vistorId = "";
	private String vistorName = "";
	
	/**
	 * Categories of the current CompInfo keyed by their integer ParentID, each value keeping that
	 * parent's categories in input order; rebuilt on every setCompInfo call.
	 */
	private SparseArray<List<Category>> categorySpArray = new SparseArray<List<Category>>();
	/**
	 * Values of categorySpArray in ascending key order, rebuilt by setCategory and sent to
	 * CompCategActivity when the category row is clicked.
	 */
	private List<List<Category>> list = new ArrayList<List<Category>>();

	/**
	 * Message codes for handler: the first two arrive through setMsg, ADDSCORE is posted by
	 * ShareAddScore.
	 */
	private final int GETINFOSUCCESS = 34;
	private final int GETINFOFAIL = 35;
	private final int ADDSCORE = 41;
	private GalritraCenter center = GalritraCenter.getInstance();
	private ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Shared between the touch listener's release and move branches: set on release near the
	 * bottom, cleared once the view scrolls more than 200 px away from it.
	 */
	private boolean flagToShow = false;

	/**
	 * The handler hides the progress dialog for every message before dispatching on what, so any
	 * forwarded code closes the dialog.
	 */
	public void setMsg(Message msg) {
		// Forwards a copy of the message to this fragment's handler
		Message m = new Message();
		m.what = msg.what;
		m.obj = msg.obj;
		handler.sendMessage(m);
	}

	@Override
	protected void initData() {
		context = getActivity();
	}

	@Override
	protected int mainLayout() {
		return R.layout.company_info_fragment1;
	}

	@Override
	protected void initView(View view) {
		// When offline or when both intent extras are empty, intitLayout never runs and the view
		// fields stay null.
		if (!GalriTraCommon.verifyNetwork(context))
			return;
		login = getLoginInfo();

		// A non-empty "userid" extra takes precedence; "userName" is only consulted when the id is
		// empty.
		if (!TextUtils.isEmpty(context.getIntent().getStringExtra("userid"))) {
			vistorId = context.getIntent().getStringExtra("userid");
		} else {

			if (TextUtils.isEmpty(context.getIntent().getStringExtra("userName"))) {
				return;
			}
			vistorName = context.getIntent().getStringExtra("userName");
		}
		intitLayout();
	}

	private void intitLayout() {
		// These header views are found through the activity, while the views from the category
		// block onward are found in layoutView.
		cfc_image_logo = (ImageView) context.findViewById(R.id.cfc_image_logo);
		play_btn = (ImageView) context.findViewById(R.id.play_btn);
		userface_image = (ImageView) context
				.findViewById(R.id.userface_image);
		certification_icon = (ImageView) context
				.findViewById(R.id.certification_icon);
		name_text = (TextView) context.findViewById(R.id.name_text);
		sign_text = (TextView) context.findViewById(R.id.sign_text);
		user_name_layout = (LinearLayout) context
				.findViewById(R.id.user_name_layout);
		country_text = (TextView) context.findViewById(R.id.country_text);
		state_text = (TextView) context.findViewById(R.id.state_text);
		country_image = (TextView) context.findViewById(R.id.country_image);
		com_address_layout = (LinearLayout) context
				.findViewById(R.id.com_address_layout);


		ctg_text_first = (TextView) layoutView
				.findViewById(R.id.ctg_text_first);
		ctg_text_second = (TextView) layoutView
				.findViewById(R.id.ctg_text_second);
		ctg_image_first = (ImageView) layoutView
				.findViewById(R.id.ctg_image_first);
		ctg_image_second = (ImageView) layoutView
				.findViewById(R.id.ctg_image_second);
		ctg_right_text = (TextView) layoutView
				.findViewById(R.id.ctg_right_text);
		com_category_layout = (LinearLayout) layoutView
				.findViewById(R.id.com_category_layout);

		product_image_first = (ImageView) layoutView
				.findViewById(R.id.product_image_first);
		product_image_second = (ImageView) layoutView
				.findViewById(R.id.product_image_second);
		product_image_third = (ImageView) layoutView
				.findViewById(R.id.product_image_third);
		product_right_text = (TextView) layoutView
				.findViewById(R.id.product_right_text);
		com_product_layout = (LinearLayout) layoutView
				.findViewById(R.id.com_product_layout);

		
		loadinglayout = (LinearLayout) layoutView
				.findViewById(R.id.loadinglayout);
		
		scrollView = (ScrollView) layoutView
				.findViewById(R.id.com_info_scrow);
		// The listener returns false, so the scroll view still scrolls normally under it.
		scrollView.setOnTouchListener(new TouchListenerImpl());

		type_text = (TextView) layoutView
				.findViewById(R.id.type_text);
		delever_text = (TextView) layoutView
				.findViewById(R.id.delever_way_text);
		
		pay_text = (TextView) layoutView
				.findViewById(R.id.pay_way_text);
		per_text = (TextView) layoutView
				.findViewById(R.id.per_text);
		port_text = (TextView) layoutView
				.findViewById(R.id.port_text);
		modle_text = (TextView) layoutView
				.findViewById(R.id.modle_text);
		count_text = (TextView) layoutView
				.findViewById(R.id.count_text);
		layoutView.findViewById(R.id.share_btn).setOnClickListener(this);
		pullView = layoutView.findViewById(R.id.pull_to_show);
		pullView.setOnClickListener(this);
	}

	/**
	 * A page turn needs two gestures: a release near the bottom sets flagToShow, then a move
	 * within 30 px of the bottom whose upward travel exceeds twice its horizontal drift calls
	 * showNextPage.
	 */
	private class TouchListenerImpl implements View.OnTouchListener {

		boolean arriveBootmFlag = false;

		float dx = 0;
		float dy = 0;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				dx = event.getX();
				dy = event.getY();
				break;
			case MotionEvent.ACTION_UP:

				// Release uses a 50 px slack. Example: scrollY 900, height 1000, content 1940
				// gives 1950 > 1940, so the bottom counts as reached.
				if (v.getScrollY() + v.getHeight() + 50 > scrollView
						.getChildAt(0).getMeasuredHeight()) {
					arriveBootmFlag = true;
				}
				if (arriveBootmFlag) {
					flagToShow = true;
				}

				break;
			case MotionEvent.ACTION_MOVE:
				int sy = v.getScrollY();
				int h = v.getHeight();
				int mh = scrollView.getChildAt(0).getMeasuredHeight();
				if (sy + h + 30 > mh) {
					arriveBootmFlag = true;
					if (flagToShow) {
						// dy minus the current y is positive when the finger moves up. Example:
						// down at (100,800), now at (120,700): 100 > 2·20, so the page turns.
						if (dy - event.getY() > Math.abs(event.getX() - dx) * 2) {
							showNextPage();
						}
					}
				}

				// The 200 px margin is wider than the 30 px trigger, so small bounces near the
				// bottom do not reset the flags.
				if (sy + h + 200 < mh) {
					arriveBootmFlag = false;
					flagToShow = false;
				}
				break;
			}
			return false;
		}

	}

	/**
	 * Does nothing unless the host is a CompInfoActivity.
	 */
	private void showNextPage() {
		if (context instanceof CompInfoActivity) {
			((CompInfoActivity) context).toPage(2);
		}
	}

	/**
	 * Runs on each setCompInfo call. Fields whose value is empty keep the text already shown,
	 * because setTextNoNull skips empty strings.
	 */
	private void setComInfoVoid() {
		/** userface_image = 个人图像 **/
		userface_image.setOnClickListener(this);
		// The logo loads asynchronously; tapping it opens a full image view of the same URL.
		imageLoader.displayImage(compInfo.getSupimg(), cfc_image_logo,
				ImageOptionsBuilder.getInstance().getComlogeOptions(),
				new ImageAnimationListener(context));
		cfc_image_logo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				GalritraCenter.getInstance().helper
						.toBrowseSmoothImageActivity(context,compInfo.getSupimg(),view);
			}
		});

	

		
		/** name_text = 公司名称 **/
		setTextNoNull(name_text, compInfo.getName());
		
		/** type_text = 公司类型 **/
		String type = "";
		// Names are joined with commas and the trailing comma is trimmed: ["A","B"] gives "A,B",
		// and an empty list gives "", leaving the view unchanged.
		for (CompInfo.LableListEntity lableListEntity : compInfo.getLableList()) {
			type += lableListEntity.getLableName() + ",";
		}
		if (type.length() > 0) {
			type = type.substring(0, type.length() - 1);
		}
		setTextNoNull(type_text, type);
		
		/** country_text = 国家 **/
		String countryName = center.helper.getCountryName(compInfo.getCountrycode());
		setTextNoNull(country_text,countryName);
		/** country_image= 地址中的国家图标 **/
		if (!countryName.equals("OTHERS")) {

			// setCompoundDrawables draws nothing unless the drawable has bounds, so they are set
			// to its minimum size first.
			Drawable drawable = getResources().getDrawable(
					center.helper.getImage(countryName, context));
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			country_image.setCompoundDrawables(null, null, drawable,
					null);
			country_image.setText("");
		} else {
			 country_image.setCompoundDrawables(null, null, null, null);
		}

		/** state_text = 地址中的国家信息 **/
		if (!setTextNoNull(state_text, compInfo.getCountryaddress())) {
			// Cleared explicitly so an address from an earlier CompInfo does not remain.
			state_text.setText("");
		}

		/** com_category_layout = 主要类别 **/

		setCategory(com_category_layout);

		/** 主打产品 **/
		List<String> plist = new ArrayList<String>();
		// Image URLs are collected in list order; setProductOrEvmImage shows at most the first
		// three.
		for (CompInfo.ProductListEntity productListEntity : compInfo
				.getProductList()) {
			plist.add(productListEntity.getProductImage());
		}
		setProductOrEvmImage(product_right_text, com_product_layout,
				product_image_first, product_image_second,
				product_image_third, plist);
		
		
		
		String deliverMode = "";
		for (CompInfo.DeliveryWayListEntity deliveryWayListEntity : compInfo
				.getDeliveryWayList()) {
			deliverMode += deliveryWayListEntity.getDeliveryName() + ",";
		}
		if (deliverMode.length() > 0) {
			deliverMode = deliverMode.substring(0, deliverMode.length() - 1);
		}
		setTextNoNull(delever_text, deliverMode);
		
		String payMode = "";
		for (CompInfo.PayWayListEntity payWayListEntity : compInfo.getPayWayList()) {
			payMode += payWayListEntity.getPayName() + ",";
		}
		
		if (payMode.length() > 0) {
			payMode = payMode.substring(0, payMode.length() - 1);
		}
		setTextNoNull(pay_text, payMode);
		
		
		setTextNoNull(per_text, compInfo.getExportRatio());
		
		String ExportModel = "";
		for (CompInfo.ExportModelListEntity exportModelListEntity : compInfo.getExportModelList()) {
			ExportModel += exportModelListEntity.getExportName() + ",";
		}
		
		if (ExportModel.length() > 0) {
			ExportModel = ExportModel.substring(0, ExportModel.length() - 1);
		}
		setTextNoNull(modle_text, ExportModel);
		// Appending "" turns any value, including null, into a non-empty string, so this view is
		// always written.
		setTextNoNull(count_text, compInfo.getForeignTraders() +"");
  
		// The share button is hidden when there is no share URL.
		layoutView.findViewById(R.id.share_btn).setVisibility(
								StringHelper.isNullOrEmpty(compInfo.getShareUrl()) ? View.GONE : View.VISIBLE);
		
	}

	/**
	 * Returns whether the text was set, so callers can handle the empty case. Only the view with
	 * id com_info_text has its HTML converted to plain text.
	 */
	public boolean setTextNoNull(TextView textView, String str) {
		if (!TextUtils.isEmpty(str)) {
			textView.setText(textView.getId() == R.id.com_info_text ? Html.fromHtml(str).toString() : str);
			return true;
		} else {
			return false;
		}
	}

	/** Shows up to three images from the list */
	public void setProductOrEvmImage(TextView right_old,
			LinearLayout l_pr_layout, ImageView ig_fir, ImageView ig_sec,
			ImageView ig_thd, List<String> plist) {
		// An empty or null list removes the label's drawable, and no click listener is attached
		// here.
		if (plist == null || plist.isEmpty()) {
			right_old.setCompoundDrawables(null, null, null, null);
		} else {

			l_pr_layout.setOnClickListener(this);
			// Sizes 1 and 2 fill that many slots, and any larger size fills all three and ignores
			// the rest. A slot only becomes visible when it is given an image.
			switch (plist.size()) {
			case 1:
				setImageView(ig_fir, plist.get(0));
				right_old.setText("");
				break;
			case 2:
				setImageView(ig_fir, plist.get(0));
				setImageView(ig_sec, plist.get(1));
				right_old.setText("");
				break;
			default:
				setImageView(ig_fir, plist.get(0));
				setImageView(ig_sec, plist.get(1));
				setImageView(ig_thd, plist.get(2));
				right_old.setText("");
				break;
			}

		}
	}

	/**
	 * Shows at most two categories: the first category of each of the first two parent keys, in
	 * ascending key order. Example: {3:[a,b], 7:[c]} puts a in the first slot and c in the second.
	 * With a single parent, its first category goes into the second slot.
	 */
	public void setCategory(LinearLayout category_layout) {
		list.clear();
		if (categorySpArray.size() == 0) {
			ctg_right_text.setCompoundDrawables(null, null, null, null);

		} else {
			category_layout.setOnClickListener(this);
			int[] key = new int[categorySpArray.size()];
			for (int i = 0; i < categorySpArray.size(); i++) {
				key[i] = categorySpArray.keyAt(i);
				list.add(categorySpArray.get(key[i]));
			}
			if (categorySpArray.size() > 1) {
				setTextAndImageView(ctg_image_first, ctg_text_first,
						categorySpArray.get(key[0]).get(0));
				setTextAndImageView(ctg_image_second, ctg_text_second,
						categorySpArray.get(key[1]).get(0));
				ctg_right_text.setText("");
			} else if (categorySpArray.size() == 1) {
				setTextAndImageView(ctg_image_second, ctg_text_second,
						categorySpArray.get(key[0]).get(0));
				ctg_right_text.setText("");
			}
		}

	}

	/**
	 * The image and text views are made visible, but the text is cleared, so only the image
	 * represents the category.
	 */
	public void setTextAndImageView(ImageView imageView, TextView textView,
			Category category) {
		if (imageView.getVisibility() == View.GONE) {
			imageView.setVisibility(View.VISIBLE);
		}
		if (textView.getVisibility() == View.GONE) {
			textView.setVisibility(View.VISIBLE);
		}
		imageLoader.displayImage(category.CategoryImg, imageView, ImageOptionsBuilder.getInstance().getProductOptions(),
				new ImageAnimationListener(context));
		textView.setText("");
	}

	public void setImageView(ImageView im, String url) {
		if (im.getVisibility() == View.GONE) {
			im.setVisibility(View.VISIBLE);
		}
		imageLoader.displayImage(url, im,
				ImageOptionsBuilder.getInstance().getProductOptions(),
				new ImageAnimationListener(context));
	}

	/**
	 * Counts setCompInfo calls so the loading fade runs only on the first.
	 */
	int isFirstLoad = 0;
	/**
	 * Bound to the looper of the thread that constructs the fragment; both setMsg and
	 * ShareAddScore post here.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			hideProgressDialog();
			switch (msg.what) {
			case GETINFOSUCCESS:
				Log.e("cominfo",
						"第二个接口请求开始时间:" + System.currentTimeMillis() + "");
				updateUserInfo(login);
				break;
			case GETINFOFAIL:
				// Falls back to the generic load_error string when obj is not a String.
				if (msg == null || msg.obj == null || !(msg.obj instanceof String))
					showToast(R.string.load_error);
				else
					showToast((String)msg.obj);
				break;
			case ADDSCORE:
				String returnStr = msg.obj.toString();
				if(returnStr.equals("0")){
				}
				
				break;
			}
		};
	};

	/**
	 * Fades loadinglayout from 10% to full opacity over one second.
	 */
	public void startLoadingViewShow() {
		loadinglayout.setVisibility(View.VISIBLE);
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1);
		alphaAnimation.setDuration(1000);
		loadinglayout.startAnimation(alphaAnimation);
		
		
	}

	/**
	 * Upserts by uid. An existing row's stored groupId overwrites the passed login's groupId
	 * before the update, while a new row is inserted with the login's own groupId. The passed
	 * object is modified.
	 */
	public void updateUserInfo(Login login) {
		DBHelper dbHelper = DBHelper.getInstance(context);
		UserTable table = new UserTable(dbHelper.getReadableDatabase());
		Login fromDatabase = table.query(login.uid);
		if (fromDatabase != null) {
			login.groupId = fromDatabase.groupId;
			table.update(login);
		} else {
			table.insert(login, login.groupId);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.com_category_layout:
			// Sends the grouping built by the last setCategory call.
			Intent i = new Intent(context, CompCategActivity.class);
			i.putExtra("categroy", (Serializable) list);
			this.startActivity(i);
			break;
		case R.id.com_product_layout:
			i = new Intent(context, ProductWallBaseActivity.class);
			// The company's user id is passed as a string extra named "id".
			i.putExtra("id", compInfo.getUserID() + "");
			this.startActivity(i);
			break;
		case R.id.userface_image:

			center.helper.toBrowseSmoothImageActivity(context,  compInfo.getSupimg(), userface_image);

			break;

		case R.id.pull_to_show:
			showNextPage();
			break;
		case R.id.share_btn:
			if(compInfo == null  || StringHelper.isNullOrEmpty(compInfo.getShareUrl())){
				break;
			}
			break;
		}
	}
	
	/**
	 * Performs the request on a new thread and posts the result as ADDSCORE. An exception is only
	 * printed, so no message is sent in that case.
	 */
	private void ShareAddScore(final String partType) {
		new Thread() {
			public void run() {
				try {
					Message msg = new Message();
					msg.what = ADDSCORE;
					String checkNicknameReturn = GalriTraCommon.getGalriTraInfo()
							.ShareAddScore(getLoginInfo().userID, partType);
					msg.obj = checkNicknameReturn;
					handler.sendMessage(msg);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * ParentID is parsed with Integer.parseInt, so a non-numeric value throws
	 * NumberFormatException, and a null category list is treated as empty. After rendering, it
	 * casts the host to CompInfoActivity to hide its progress dialog.
	 */
	public void setCompInfo(CompInfo compInfo) {
		this.compInfo = compInfo;
		categorySpArray.clear();
		List<Category> data = compInfo.getCateList();
		if (data == null)
			data = new ArrayList<Category>();
		for (Category category : data) {
			
			// Gets or creates the list for this parent; putting it back again is harmless when it
			// already existed.
			List<Category> c = categorySpArray.get(Integer.parseInt(category.ParentID));
			if (c == null ){
				c = new ArrayList<Category>();
			}
			c.add(category);
			categorySpArray.put(Integer.parseInt(category.ParentID), c);
		}
		setComInfoVoid();
		if (getActivity() != null && !getActivity().isFinishing()){
			((CompInfoActivity)getActivity()).hideProgressDialog();
		}
		if(isFirstLoad == 0){
			startLoadingViewShow();
		}
		isFirstLoad++;
	}
}
