/*
 * Abstract product-option dialog anchored to the bottom of the screen, showing an image, title,
 * price, minimum quantity and a quantity picker. setContent stores the values and builds a new
 * dialog each time, so it must come before show and dismiss. Each quantity change updates numText.
 * When the price text contains "-", it also looks up the tier price in priceList and displays the
 * total. The right button passes the dialog and current quantity to rightOnClickEvent, and the
 * left button and the delete icon both call leftOnClickEvent.
 */
package com.galritra.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galritra.R;
import com.galritra.StringsApp;
import com.galritra.app.GalritraCenter;
import com.galritra.entity.ProductDetailEntry;
import com.galritra.entity.PropRelation;
import com.galritra.util.ImageOptionsBuilder;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public abstract class PropRelationDialog {

	private Context context = StringsApp.getInstance();
	private Dialog dlg;
	/**
	 * A value of 1 or 2 hides the add-to-cart button and relabels the right button.
	 */
	private int callType ;//呼叫类型，1、2时隐藏左侧按键

	public PropRelationDialog(Context mcontext,int _callType) {
		context = mcontext;
		callType = _callType ;
	}

	/**
	 * slayout 布局
	 */
	private LinearLayout layout_2;
	/**
	 * 按键:加入购物车
	 */
	private Button leftButton;
	/**
	 * 按键:立即购买
	 */
	private Button rightButton;

	private AddAndSubView spe_num_AddAndSubView;
	private ImageView propre_product_img,propre_product_delete;
	private TextView propre_title,propre_price,propre_minnum;
	
	private String numText = "" ;
	private String imgurl = "";
	private String title = "";
	private String price = "";
	private String currency = "";
	private LinearLayout bottom_layout;
	
	private List<ProductDetailEntry.ProductPriceListBean> priceList;
	/**
	 * A value of 1 hides bottom_layout.
	 */
	private int state ; //为1时隐藏底部布局
	
	/**
	 * minnumtext must parse as an int, since it seeds the quantity picker; otherwise
	 * Integer.parseInt throws.
	 */
	public void setContent(int state,String currency,String minnumtext,String imgurl,String title,String price,List<ProductDetailEntry.ProductPriceListBean> priceList) {
		this.state = state;
		this.currency = currency;
		this.title = title ;
		this.imgurl = imgurl ;
		this.numText = minnumtext;
		this.price = price;
		this.priceList = priceList;
		showChangeRoomDialog();
	}

	private void showChangeRoomDialog() {
		dlg = new Dialog(context, R.style.MMThem_DataSheet);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layout_2 = (LinearLayout) inflater.inflate(
				R.layout.product_proprelation_dialog, null);
		if (layout_2 == null) {
			return;
		}
		layout_2.setMinimumWidth(10000);
		leftButton = (Button) layout_2
				.findViewById(R.id.product_detail_addshopcar);
		rightButton = (Button) layout_2
				.findViewById(R.id.product_detail_remind);
		spe_num_AddAndSubView = (AddAndSubView) layout_2.findViewById(R.id.spe_num_AddAndSubView);
		propre_product_img = (ImageView) layout_2.findViewById(R.id.propre_product_img);
		propre_product_delete = (ImageView) layout_2.findViewById(R.id.propre_product_delete);
		propre_title = (TextView) layout_2.findViewById(R.id.propre_title);
		propre_price = (TextView) layout_2.findViewById(R.id.propre_price);
		propre_minnum = (TextView) layout_2.findViewById(R.id.propre_minnum);
		bottom_layout = (LinearLayout) layout_2.findViewById(R.id.bottom_layout);
		
		if(state == 1){
			bottom_layout.setVisibility(View.GONE);
		}
		
		GalritraCenter.getInstance().helper.setOconnectDefaultImage(imgurl, propre_product_img, ImageLoader.getInstance(), ImageOptionsBuilder.getInstance().getOconnectPdtOptions());
		propre_title.setText(title);	
		propre_price.setText(price);
		propre_minnum.setText(String.format(context.getString(R.string.product_minnum),numText));
		spe_num_AddAndSubView.setOnNumChangeListener(new AddAndSubView.OnNumChangeListener() {
			@Override
			public void onNumChange(View view, int num) {
				// Tiers are half-open ranges [MinNum, MaxNum), and MaxNum < MinNum marks an
				// open-ended tier. The first matching bean wins. With {1,10,5.0},{10,0,4.0} and
				// num 12, the second tier matches, so the label shows currency plus 48.0.
				numText = num + "";
				double price = 0 ;
				if(PropRelationDialog.this.price.contains("-")){
					for (ProductDetailEntry.ProductPriceListBean Bean : priceList) {
						if(Bean.MaxNum < Bean.MinNum){
							if(num >= Bean.MinNum){
								price = Bean.Price ;
								break;
							}
						}else{
							if(num >= Bean.MinNum && num < Bean.MaxNum){
								price = Bean.Price ;
								break ;
							}
						}
					}
				}
				
				// A price of 0 (fixed price text or no matching tier) leaves the label as it was.
				if(price != 0){
					propre_price.setText(currency + price * num);
				}
			}
		});
		// Sets the starting quantity from minnumtext after the listener is attached.
		spe_num_AddAndSubView.setNum(Integer.parseInt(numText));
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				leftOnClickEvent();
			}
		});
		
		// For any other callType both buttons keep their layout labels.
		switch(callType){
		case 1:
		case 2:
			leftButton.setVisibility(View.GONE);
			rightButton.setText(R.string.send_ok);
			break;
		}
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rightOnClickEvent(dlg, numText);
			}
		});

		propre_product_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				leftOnClickEvent();
			}
		});
	}
	
	/**
	 * Returns a new, empty list on every call.
	 */
	public List<PropRelation> getSelectAttribute(){
		List<PropRelation> propRelations = new ArrayList<PropRelation>();
		
		return propRelations ;
	}
	
	public void show() {
		
		WindowManager.LayoutParams wmlp = dlg.getWindow()
				.getAttributes();
		wmlp.x = 0;
		wmlp.y = -1000;
		wmlp.gravity = Gravity.BOTTOM;
		dlg.onWindowAttributesChanged(wmlp);
		dlg.setCanceledOnTouchOutside(true);
		dlg.setCancelable(true);
		dlg.setContentView(layout_2);
		dlg.show();
	}

	public void dismiss() {
		dlg.dismiss();
	}

	public abstract void leftOnClickEvent();

	public abstract void rightOnClickEvent(Dialog dialog, String inputmsg);
	
	// 去除list里面重复数据
	public static List<String> removeDuplicate(List<String> list) {
	      // LinkedHashSet keeps the first occurrence of each item in its original order. The list
	      // is changed in place and returned, so [a, b, a] becomes [a, b], and it must support
	      // clear and addAll.
	      Set set = new LinkedHashSet();
	      set.addAll(list);
	      list.clear();
	      list.addAll(set);
	      return list;
	}

}
