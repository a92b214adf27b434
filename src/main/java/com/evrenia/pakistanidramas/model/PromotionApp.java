/*
 * Holds one app offered in PromotionDialog. Its name and image label its cell, and its package id
 * picks the store page opened on a tap.
 */
package com.evrenia.pakistanidramas.model;

/**
 * Another app offered in the promotion dialog.
 */
public class PromotionApp {
	private String ID;
	private String PromotionPackageID;
	/**
	 * A file name; PromotionDialog prefixes Global.ImageUrl.
	 */
	private String PromotionImage;
	private String PromotionName;

	public void setID(String iD) {
		ID = iD;
	}

	public String getPromotionPackageID() {
		return PromotionPackageID;
	}

	public void setPromotionPackageID(String promotionPackageID) {
		PromotionPackageID = promotionPackageID;
	}

	public String getPromotionImage() {
		return PromotionImage;
	}

	public void setPromotionImage(String promotionImage) {
		PromotionImage = promotionImage;
	}

	public String getPromotionName() {
		return PromotionName;
	}

	public void setPromotionName(String promotionName) {
		PromotionName = promotionName;
	}
}
