/*
 * Product whose price depends on quantity, plus an inquiry built from it. setInquireOrder creates
 * the InquireOrder; addBuyCount and setBuyCount then change its quantity, and each of the three
 * re-runs setPrice, which reads minPrice, maxPrice, the BachPrice tiers and productPrice. The two
 * count methods do nothing until setInquireOrder has run, since inquireOrder starts null.
 */
package com.galritra.entity.order;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.galritra.entity.PropRelation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Product implements Serializable {

    @SerializedName("BachPrice")
    public List<BachPrice> bachPrice;

    @SerializedName("BatchNum")
    public String batchNum;

    @SerializedName("ImageUrl")
    public String imageUrl;

    @SerializedName("MaxPrice")
    public double maxPrice;

    @SerializedName("MinPrice")
    public double minPrice;

    /**
     * Stays "$" when the JSON omits Currency.
     */
    @SerializedName("Currency")
    public String currency = "$";

    @SerializedName("ProductID")
    public long productId;

    @SerializedName("ProductName")
    public String productName;

    /**
     * Parsed by setPrice only when no other price was found; the default "0" parses to 0.
     */
    @SerializedName("ProductPrice")
    public String productPrice = "0";

    @SerializedName("PropRelation")
    public List<PropRelation> propRelations;
    
    public InquireOrder inquireOrder;

    /**
     * One quantity tier: price applies from minNum up to but excluding maxNum.
     */
    public class BachPrice implements Serializable {
        @SerializedName("MaxNum")
        public int maxNum;

        @SerializedName("MinNum")
        public int minNum;

        @SerializedName("Price")
        public double price;
    }
    
    public class Spec {
        @SerializedName("ColorList")
        public List<String> colorList;

        @SerializedName("SizeList")
        public List<String> sizeList;
    }

    /**
     * Inquiry state that setPrice updates whenever the quantity changes.
     */
    public class InquireOrder implements Serializable{
        public String ProductCurrency;

        public int BuyCount;

        public long ProductID;
        
        public String ProductName;

        public double ProductPrice;
        
        public List<PropRelation> selectAttributes;

        public String ProductSpec;

        public int ProductType;
        
        public List<String> ProductImgList;
    };
    
    /**
     * An empty spec builds type 1 from this product's own ID, currency and attributes; a non-empty
     * spec builds type 2 with a fixed ID 1, "$" currency and the single image. BuyCount is set
     * before the price is resolved, so the tier lookup uses the chosen quantity.
     */
    public void setInquireOrder(int buyCount, String spec, List<PropRelation> propRelations){
    	this.inquireOrder = new InquireOrder();
    	this.inquireOrder.ProductName = this.productName;
    	
    	if(TextUtils.isEmpty(spec)){
    		this.inquireOrder.ProductType = 1;
        	this.inquireOrder.ProductID = this.productId;
        	this.inquireOrder.ProductCurrency = this.currency;
        	this.inquireOrder.selectAttributes = propRelations;
        	if(propRelations!=null){
        		// ProductSpec carries the attributes as JSON text and stays null when none are
        		// given.
        		this.inquireOrder.ProductSpec = new Gson().toJson(propRelations);
        	}
    		
        	
    	}else{
    		this.inquireOrder.ProductType = 2;
    		this.inquireOrder.ProductSpec = spec;
    		this.inquireOrder.ProductID = 1;
    		this.inquireOrder.ProductCurrency = "$";
    		
    		if(this.inquireOrder.ProductImgList==null){
    			this.inquireOrder.ProductImgList = new ArrayList<String>();
    		}
    		if(!TextUtils.isEmpty(imageUrl)){
    			this.inquireOrder.ProductImgList.clear();
    			this.inquireOrder.ProductImgList.add(imageUrl);
    		}
    		
    		
    	}
    	
    	this.inquireOrder.BuyCount = buyCount;
    	setPrice();
    }

    
    /**
     * count may be negative; the sum is not bounded before repricing.
     */
    public void addBuyCount(int count){
    	if(inquireOrder==null)
    		return;
    	
    	inquireOrder.BuyCount += count;
    	setPrice();
    }
    
    public void setBuyCount(int count){
    	if(inquireOrder==null)
    		return;
    	
    	
    	inquireOrder.BuyCount = count;
    	setPrice();
    }
    
    /**
     * Resolves ProductPrice for the current BuyCount. With minPrice 4, maxPrice 5 and tiers
     * {1,10,5.0} and {10,0,4.0}: BuyCount 3 hits the first tier, 5.0; BuyCount 10 misses it
     * because maxNum is exclusive, and since 0 < 10 it takes the open-ended second tier, 4.0.
     */
    private void setPrice(){
    	if(inquireOrder==null)
    		return;
    	
    	// Equal bounds mean one price for every quantity, so tiers are skipped.
    	if(minPrice==maxPrice){
    		
    		inquireOrder.ProductPrice = minPrice;
    			
    	}else{
    		if(bachPrice!=null&&bachPrice.size()>0){
    			// Tiers are checked in list order and the first match wins; if none matches,
    			// ProductPrice keeps its earlier value.
    			for(BachPrice p:bachPrice){
    				// a tier whose maxNum is below its minNum has no upper bound
    				if(p.maxNum<p.minNum){
    					if(inquireOrder.BuyCount>=p.minNum){
    						inquireOrder.ProductPrice = p.price;
    						break;
    					}
    				}else{
    					if(inquireOrder.BuyCount>=p.minNum&&inquireOrder.BuyCount<p.maxNum){
    						inquireOrder.ProductPrice = p.price;
    						break;
    					}
    				}
    			}
    		}else{
    			inquireOrder.ProductPrice = minPrice;
    		}

    	}
    	
    	
    	// Zero means no usable price was found, including a zero minPrice, so productPrice is
    	// parsed instead.
    	if(inquireOrder.ProductPrice==0){
			try{
				inquireOrder.ProductPrice = Double.parseDouble(this.productPrice);
			}catch(NumberFormatException e){
				// An unparsable productPrice leaves ProductPrice at 0.
				e.printStackTrace();
			}
		}
    	
    }
    	
}
