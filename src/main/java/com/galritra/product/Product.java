/*
 * Holds one stock item as a plain serializable record: an id, a numeric state and a placement id,
 * all public fields set directly or through the three-argument constructor. The class also carries
 * shared integer constants: server result codes in the 500xxx range and state values that
 * productState is compared against.
 */
package com.galritra.product;

import java.io.Serializable;

/**
 * 
 * 商品
 */
public class Product implements Serializable {
	
	private static final long serialVersionUID = 15998995925L;
	
	public Product() {
		
	}

	public Product(String _productId, int _productState, String _productLocationId) {
		productId = _productId;
		productState = _productState;
		productLocationId = _productLocationId;
	}
	
	public String productId;
	
	public int productState;//状态:0-未签收  1-已入库  2-出库    7-未上位 8-有摆放位置
	
	public String productLocationId;//摆放位置
	
	/**
	 * Concatenates the three fields with no separator; for id "A12", state 1 and location "B7" it
	 * returns "A121B7".
	 */
	public String toString() {
		return productId + String.valueOf(productState) + productLocationId;
	};
	
	// 500001-未传入用户名,500002-用户不存在, 500003-没有入库权限,
	// 500004-没有出库权限,500005-没有发货权限,500006-未传入商品id,商品id不存在 ,
	// 500008-订单号和商品id不一致,500009-出库商品已存在,500010-出库商品状态更新失败 ,
	// 500011-入库商品状态更新失败, 500012-发货失败，商品已发货或失败,500013-该二维码已被扫描,
	// ,500099-系统异常
	
	public static final  int NO_USER_ID = 500001;
	public static final  int NO_USER_EXIST = 500002;
	public static final  int NO_PERMISSION_ENTER_STORAGE = 500003;
	public static final  int NO_PERMISSION_OUT_STORAGE = 500004;
	public static final  int NO_PERMISSION_DELIVER_PRODUCT = 500005;
	public static final  int NO_PRODUCT_ID = 500006;
	public static final  int NO_PRODUCT_ID_EXIST = 500007;
	public static final  int PRODUCT_ID_NOT_MATCH_ORDER_ID = 500008;
	public static final  int OUT_STORAGE_PRODUCT_FULL = 500009;
	public static final  int OUT_STORAGE_FAILED = 500010;
	public static final  int ENTER_STORAGE_FAILED = 500011;
	public static final  int DELIVER_PRODUCT_FAILED = 500012;
	public static final  int UN_CODE_IS_SCANNED = 500013;
	public static final  int SYS_ERROR = 500099;
	
	public static final  int STATE_UNSIGNED = 0;
	public static final  int STATE_ACCOUNTED = 1;
	public static final  int STATE_DELIVER = 2;
	
	/**
	 * Values 3 to 6 fall outside the states listed on productState and are never assigned by this
	 * class.
	 */
	public static final  int NOT_JOINED = 3;
	public static final  int JOINED = 4;
	public static final  int NOT_OUT_STORAGE = 5;
	public static final  int OUT_STORAGE = 6;
	
	public static final  int STATE_NOT_PUT = 7;
	public static final  int STATE_PUTTED = 8;
	
}
