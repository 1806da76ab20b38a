/*
 * Plain holder for one product entry: id, link, name, two prices, favorite flag, currency, upload
 * and status codes, category id and name, and an image array. Each setter stores its argument as
 * given and each getter returns it, with no checks or conversions.
 */
package com.galritra.entity;

public class SpecimenChoose {
	private int ProductID;
    private String ProductUrl;
    private String ProductName;
    /**
     * Kept as text, unlike ProductPrice, which is a double; the two are set independently and
     * nothing keeps them consistent.
     */
    private String BatchPrice;
    private double ProductPrice;
    /**
     * An int flag with no range check, so whatever value is set is returned.
     */
    private int IsFavorite;
    private String Currency;
    private int AppUpload;
    private int Status;
    private int Cid;
    private String CName;
    private String[] ProductImages;
	public void setProductID(int productID) {
		ProductID = productID;
	}
	public void setProductUrl(String productUrl) {
		ProductUrl = productUrl;
	}
	public void setProductName(String productName) {
		ProductName = productName;
	}
	public void setBatchPrice(String batchPrice) {
		BatchPrice = batchPrice;
	}
	public void setProductPrice(double productPrice) {
		ProductPrice = productPrice;
	}
	public void setIsFavorite(int isFavorite) {
		IsFavorite = isFavorite;
	}
	public void setCurrency(String currency) {
		Currency = currency;
	}
	public void setAppUpload(int appUpload) {
		AppUpload = appUpload;
	}
	public void setStatus(int status) {
		Status = status;
	}
	public void setCid(int cid) {
		Cid = cid;
	}
	public void setCName(String cName) {
		CName = cName;
	}
	/**
	 * Stores the caller's array reference, so later edits to that array are visible through
	 * getProductImages.
	 */
	public void setProductImages(String[] productImages) {
		ProductImages = productImages;
	}
	public int getProductID() {
		return ProductID;
	}
	public String getProductUrl() {
		return ProductUrl;
	}
	public String getProductName() {
		return ProductName;
	}
	public String getBatchPrice() {
		return BatchPrice;
	}
	public double getProductPrice() {
		return ProductPrice;
	}
	public int getIsFavorite() {
		return IsFavorite;
	}
	public String getCurrency() {
		return Currency;
	}
	public int getAppUpload() {
		return AppUpload;
	}
	public int getStatus() {
		return Status;
	}
	public int getCid() {
		return Cid;
	}
	public String getCName() {
		return CName;
	}
	public String[] getProductImages() {
		return ProductImages;
	}
	
}
