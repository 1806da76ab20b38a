/*
 * Builds the rows of an order confirmation list: a header row with the delivery address and coupon
 * line, one row per package in datas, and a footer row with invoice and discount text. upData
 * stores the package list and the order values, carries leave messages over through init and the
 * list kept in MyApplication, then asks the list to redraw. Taps on the address, coupon and
 * invoice views go to the CallBack1 passed in. The minus and plus buttons first send a new
 * quantity for ids through changeCarNum and call that callback once the server answers. Text typed
 * into each package's message field is kept in qCMap keyed by the package's sort number.
 */
package com.da.lon.wang.xlg.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.da.lon.wang.xlg.MyApplication;
import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.bean.CartUpDateBean;
import com.da.lon.wang.xlg.bean.CheckInfoResultBean.CheckValue;
import com.da.lon.wang.xlg.bean.CheckInfoResultBean.OrderAddress;
import com.da.lon.wang.xlg.bean.CheckInfoResultBean.cart_result;
import com.galritra.selection.httplibrary.ApiException;
import com.galritra.selection.httplibrary.BaseObserver;
import com.galritra.selection.httplibrary.HttpRxObservable;
import com.galritra.selection.httplibrary.api.ApiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class OrderAdapter extends BaseAdapter implements View.OnClickListener{
	private Context context = null;
	private LayoutInflater inflater;
	/**
	 * Receives the address, coupon, add-address and invoice taps from onClick, and the quantity
	 * button views after a successful update in updateCount.
	 */
	CallBack1 myCallBack;
	private ArrayList<cart_result> datas;
    /**
     * Item list of a package; getView overwrites it with the value list of whichever package row
     * it is building.
     */
    private ArrayList<CheckValue> value;
    
	private String couponcount = null;
	private String couponId = null;
	private String isinvoice = null;
	private String invoiceString = null;
	private String dqmoney = null;
	private String totalAmount = null;
	/**
	 * Held as text; onClick parses it and adds or subtracts one, so it must hold an integer
	 * whenever a quantity button can be pressed.
	 */
	private String totalCount = null;
	OrderHolder holder;
	private OrderAddress orderAddress;
	/**
	 * Leave messages keyed by package sort number; the message field watchers in createFootView
	 * fill it, and it is read back whenever a footer is rebuilt.
	 */
	Map<Integer, String> qCMap = new HashMap<>();
	/**
	 * Stores the given map itself, so text typed afterwards lands in the caller's map; returns
	 * this so the call can be chained.
	 */
	public OrderAdapter setqCMap(Map<Integer, String> qCMap){
		this.qCMap = qCMap;
		return this;
	}
	/**
	 * The constructor creates a single OrderHolder that every row shares, so the holder fields always
	 * point at the views of the row built last.
	 */
	public OrderAdapter(Context context, String ids, CallBack1 cb) {
		this.context = context;
		this.myCallBack = cb;
		value = new ArrayList<CheckValue>();
		// Cart ids sent unchanged with every quantity change.
		this.ids = ids;
		inflater = LayoutInflater.from(context);
		qcontent = new StringBuffer();
		qcontent.append("{");
		holder = new OrderHolder();
	}
private String  ids;
	private StringBuffer qcontent;
	/**
	 * datas is replaced before init runs, so init copies the stored list's leave messages onto the
	 * new list and stores the new list.
	 */
	public void upData(ArrayList<cart_result> dats,
									  OrderAddress orderAddress, String couponcount, String couponId,
									  String isinvoice, String invoiceString, String dqmoney,
									  String totalAmount, String totalCount) {
		this.datas = dats;
		init();
		this.orderAddress = orderAddress;
		this.couponcount = couponcount;
		this.couponId = couponId;
		this.isinvoice = isinvoice;
		this.invoiceString = invoiceString;
		this.dqmoney = dqmoney;
		this.totalAmount = totalAmount;
		this.totalCount = totalCount;
		OrderAdapter.this.notifyDataSetChanged();

	}

	
	// Carries the leave messages of the stored list over to matching packages and stores the current list
	private void init() {
		try {	
			ArrayList<cart_result> tempList = (ArrayList<cart_result>) MyApplication.getInstance().getDatas();
			if (tempList != null && tempList.size()>0) {
				// Only the first min(stored, new) positions are compared; e.g. 3 stored packages
				// and 2 new ones compare indexes 0 and 1 only.
				int maxNum = (tempList.size() >= datas.size())?datas.size() : tempList.size();
				for (int i =0 ; i < maxNum ; i++) {
					// A message is copied only when both packages start with the same item id, so
					// a package whose first item changed keeps its own message. An empty item list
					// throws here, and the catch then skips storing the new list.
					if (tempList.get(i).getValue().get(0).getId().equals(this.datas.get(i).getValue().get(0).getId())) {
						this.datas.get(i).setLeave_message(tempList.get(i).getLeave_message());
					}
				}
			}
			// Stored so that the next upData can restore messages from it.
			MyApplication.getInstance().setDatas(this.datas);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	public int getCount() {
		// Two extra rows: position 0 is the header and position datas.size()+1 the footer, e.g. 3
		// packages give 5 rows; with null datas only the header and footer remain.
		return (datas != null ? datas.size()+2 : 2);
	}

	public Object getItem(int position) {
		if(datas != null ){
			// Positions below datas.size() return that list entry; every other position returns
			// null.
			if (position < datas.size() ){
				//具体的物品
				return datas.get(position);
			}
		}
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// Placeholder returned if anything below throws before view is reassigned; convertView is
		// not reused, so every call inflates a new row.
		View view = inflater.inflate(R.layout.no_net_work_page, null);

		try {
			if(position == 0 ){
				view = inflater.inflate(R.layout.ouka_order_listview_header, null);
				//初始化收货地址选项 收货地址，优惠券信息
				holder.addressLayout = (LinearLayout)view.findViewById(R.id.order_address);
				holder.addressnullLayout = (LinearLayout)view.findViewById(R.id.address_null);
				holder.nameView = (TextView)view.findViewById(R.id.order_address_name);
				holder.phoneView = (TextView)view.findViewById(R.id.order_address_phone);
				holder.addressView = (TextView)view.findViewById(R.id.order_address_location);
				if(orderAddress != null){
					holder.addressLayout.setVisibility(View.VISIBLE);
					holder.addressnullLayout.setVisibility(View.GONE);
					
					holder.addressLayout.setOnClickListener(this);
					holder.nameView.setText(orderAddress.getReal_name());
					holder.phoneView.setText(orderAddress.getTelphone());
					// The county is left out of the joined address text when it is null, giving
					// province + city + street.
					if(orderAddress.getCounty_name() == null){
						holder.addressView.setText(context.getString(R.string.address_format, orderAddress.getProvinceid_name()+orderAddress.getCity_name()+orderAddress.getAddress()));

					}else {
						holder.addressView.setText(context.getString(R.string.address_format, orderAddress.getProvinceid_name()+orderAddress.getCity_name() + orderAddress.getCounty_name()+ orderAddress.getAddress()));

					}
				}else {
					holder.addressLayout.setVisibility(View.GONE);
					holder.addressnullLayout.setVisibility(View.VISIBLE);
					holder.addressnullLayout.setOnClickListener(this);
					
				}
				
				holder.couponLayout = (LinearLayout)view.findViewById(R.id.order_coupon_check);
				holder.couponLayout.setOnClickListener(this);
				holder.couponView = (TextView)view.findViewById(R.id.order_coupon_tv);
				// The coupon row is hidden in every case; its text is still chosen below.
				holder.couponLayout.setVisibility(View.GONE);
				if(couponId == null){
					// A null or zero count shows the no-coupon text; a count that is not a number
					// throws and the rest of the header setup is skipped by the catch.
					if(couponcount == null || Integer.parseInt(couponcount)==0){
						holder.couponView.setText(R.string.no_coupons);

					}else {
						holder.couponView.setText(R.string.Coupon_tips);

					}
					
				}else {
					holder.couponView.setText(R.string.user_coupon);
				}
				
			}else if(position == datas.size() + 1){
				view = inflater.inflate(R.layout.ouka_order_listview_footer, null);
				//初始化底下选项，发票信息
				holder.billLayout = (LinearLayout)view.findViewById(R.id.order_bill_check);
				holder.billTextView = (TextView)view.findViewById(R.id.order_bill_tv);
				if(isinvoice != null){
					// 1 hides the invoice row and 0 shows it and makes it clickable; any other
					// number leaves the row as inflated.
					if(Integer.parseInt(isinvoice) == 1){
						//禁止开发票
						holder.billLayout.setVisibility(View.GONE);
					}else if(Integer.parseInt(isinvoice) == 0){
						//允许开发票
						holder.billLayout.setVisibility(View.VISIBLE);
						holder.billLayout.setOnClickListener(this);

						if(invoiceString != null){
							holder.billTextView.setText(invoiceString + "\n" + view.getContext().getString(R.string.individual));
						}
					}
				}
				holder.dqmoneyTextView = (TextView)view.findViewById(R.id.order_dqmoney);
				// The discount note is shown only for a non-null, non-empty amount.
				if(dqmoney != null && !"".equals(dqmoney)){
					
					holder.dqmoneyTextView.setVisibility(View.VISIBLE);
					holder.dqmoneyTextView.setText("(已优惠" + dqmoney +")");
				}else {
					holder.dqmoneyTextView.setVisibility(View.GONE);
				}
				
			}else {
				//具体加载每一项商店数据
                     view = inflater.inflate(R.layout.ocoffee_order_list_item, null);
                     holder.skill_buy_ll = (LinearLayout)view.findViewById(R.id.skill_buy_ll);
                     holder.listView = (ListView)view.findViewById(R.id.order_list_item_lv);
                     holder.activityRootView =  (LinearLayout)view
     						.findViewById(R.id.root_layout);
                     holder.moqTx = (TextView)view
     						.findViewById(R.id.moqTx);
     				holder.detail_pop_count = (TextView)view
     						.findViewById(R.id.detail_pop_count);
     				holder.detail_pop_minus = (ImageButton)view
     						.findViewById(R.id.detail_pop_minus);
     				holder.detail_pop_add = (ImageButton)view
     						.findViewById(R.id.detail_pop_add);
                    holder.areaTextView = (TextView)view.findViewById(R.id.ouka_order_area);
					holder.taxTextView = (TextView)view.findViewById(R.id.ouka_order_tax);
					holder.itemtotalTextView = (TextView)view.findViewById(R.id.ouka_order_itemtotal);
					holder.itemtotal1TextView = (TextView)view.findViewById(R.id.ouka_order_itemtotal1);
                     // Package rows are offset by one because the header takes position 0.
                     cart_result item  = datas.get(position-1);
                     value = item.getValue();
                     // && binds before ||, so the quantity bar is shown only when there is exactly
                     // one package and its item list is null or holds at most one item.
                     if(value !=null && value.size() > 1 || datas.size() >1){
                    	 holder.skill_buy_ll.setVisibility(View.GONE);
                    	 }else {
                    		 holder.skill_buy_ll.setVisibility(View.VISIBLE);
						}
					// Each package row gets its own item adapter over that package's items.
					holder.adapter = new OrderItemAdapter(context,value);
					holder.listView.setAdapter(holder.adapter);
					holder.listView.setFocusableInTouchMode(false);
					// A single package shows its area as the delivery address; with several, each
					// row is numbered by its position, e.g. position 2 reads the package label,
					// then "2: " and the area.
					if(datas.size() == 1){
						holder.areaTextView.setText(context.getString(R.string.delivery_address_colon, item.getAr_name()));
					}else {
						holder.areaTextView.setText(context.getString(R.string.package_colon)+position+": "+item.getAr_name());
					}
					holder.taxTextView.setText(item.getTaxrate_strformat());
					holder.itemtotalTextView.setText(context.getString(R.string.parcel_count_format, item.getNum_count()));
					holder.itemtotal1TextView.setText(item.getTotal_strformat());
					//加个数改变效果
					holder.detail_pop_minus.setOnClickListener(this);
					holder.detail_pop_add.setOnClickListener(this);		
						// The count shown is the order-wide totalCount, not a per-package number.
						holder.detail_pop_count.setText(""+totalCount);
						LinearLayout layout = (LinearLayout)view.findViewById(R.id.really_footer);
						View footView = null;
						// If the inflated footer container already holds a child, that child is
						// refilled in place; otherwise a new panel is inflated and then added
						// below.
						if(layout.getChildCount()>0){
							footView = layout.getChildAt(0);
							footView = createFootView(footView,item);
						}else {
						  footView = createFootView(footView,item);
						}
						if (layout.getChildCount()==0) {
							layout.addView(footView);
						}
			}

			// Each view here is freshly inflated, so its tag is null and it gets the shared
			// holder.
			if(view.getTag()==null)
				view.setTag(holder);

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return view;
	}

	@Override
	public void onClick(View v) {
		// Address, coupon, add-address and invoice taps go straight to the callback. Minus and
		// plus go through updateCount with totalCount shifted by one, e.g. "3" becomes "2" or "4";
		// no bound is applied here.
		switch (v.getId()) {
		case R.id.order_address:
			//选择地址
			myCallBack.click(v);
			break;
		case R.id.order_coupon_check:
			//选择优惠信息
			myCallBack.click(v);
			break;
		case R.id.address_null:
			//添加地址信息
			myCallBack.click(v);
			break;
		case R.id.order_bill_check:
			//选择发票
			myCallBack.click(v);
			break;
		case R.id.detail_pop_minus:
			updateCount(ids,""+(Integer.parseInt(totalCount) - 1),v);
			break;
		case R.id.detail_pop_add:
			updateCount(ids,""+(Integer.parseInt(totalCount) + 1),v);
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * Disables the tapped button until the request returns, so repeated taps wait for the answer.
	 * Success re-enables the button and passes the same view to the callback so the caller can
	 * react. An error re-enables it after BaseObserver's own error handling. The context is cast
	 * to Activity because BaseObserver takes one.
	 */
	private  void updateCount(String cartIds, String number,
			final View view) {
		view.setEnabled(false);
		HttpRxObservable
				.getObservable(
						ApiUtils.getApiService().changeCarNum(cartIds,"" + number))
				.subscribe(new BaseObserver<CartUpDateBean>((Activity) context) {
					@Override
					public void onHandleSuccess(CartUpDateBean t) {
						view.setEnabled(true);
						if (OrderAdapter.this.myCallBack != null) {
							myCallBack.click(view);
						}
					}
					@Override
					public void onHandleError(ApiException e) {
						super.onHandleError(e);
						view.setEnabled(true);
					}
				});
		
		
	}
	public static interface CallBack1 {
		public void click(View v);
	}
	/**
	 * Called with its package when that package's shipping method button is tapped; its body here
	 * is empty, and the method is public and overridable.
	 */
	public void onShipClic(cart_result item){
		
	};
	/**
	 * Fills a package's bottom panel with the shipping method, the fare, the message restored from
	 * qCMap and a watcher that writes edits back. The previous watcher is kept in the field's tag
	 * and removed first, so a reused field stops writing into another package's entry.
	 */
	private View createFootView(View convertView,final com.da.lon.wang.xlg.bean.CheckInfoResultBean.cart_result item){
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.view_order_bottom, null);
		}
          convertView.findViewById(R.id.shippingMethodBtn).setOnClickListener(v -> onShipClic(item));
          TextView shippingMethodTx = (TextView)convertView.findViewById(R.id.shippingMethodTx);
          TextView fareView = (TextView)convertView.findViewById(R.id.ouka_order_fare);
          final EditText ouka_order_message = (EditText)convertView.findViewById(R.id.ouka_order_message);		
          TextView count_all = (TextView)convertView.findViewById(R.id.order_count_all);
          TextView order_price_all = (TextView)convertView.findViewById(R.id.order_price_all);
          if(item.getShippingInfo() != null && item.getShippingInfo().getShipMoney() !=null){
        	  fareView.setText(item.getShippingInfo().getShipMoney_strformat());
          }
          if(item.getShippingInfo() != null ){
        	  shippingMethodTx.setText(""+item.getShippingInfo().getShipName());
          }
          if (qCMap.containsKey(item.getSort_no())) {
          	ouka_order_message.setText(qCMap.get(item.getSort_no()));
          }
          // Moves the cursor to the end of any restored text.
          ouka_order_message.setSelection(ouka_order_message.getText().toString().length());
    	  if (ouka_order_message.getTag() != null) {
    		  ouka_order_message.removeTextChangedListener(
    				  (TextWatcher) ouka_order_message.getTag());
		}
    	  TextWatcher watcher = new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Only the map is updated; the rows are not rebuilt, so the field being typed in
				// stays in place and keeps its focus.
				qCMap.put(item.getSort_no(), ouka_order_message.getText().toString());
			}
		};
		ouka_order_message.addTextChangedListener(watcher);
		// Kept in the tag so the next call on this field can remove it.
		ouka_order_message.setTag(watcher);
		
		return convertView;
	}
}
