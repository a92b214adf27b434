/*
 * Holds one grid entry read from the web service. Every value, including flags and sort order, is
 * kept as the service's text.
 */
package com.evrenia.pakistanidramas.model;

/**
 * One grid entry: a category, a channel or a program, as the web service describes it.
 */
public class Category {
	private String ID;
	/**
	 * The caption that GridAdapter shows under the cell.
	 */
	private String Name;
	private String Keyword;
	private String PackageId;
	/**
	 * A file name, not a full address; GridAdapter prefixes the base URL of the grid the entry
	 * appears in.
	 */
	private String Image;
	private String PlayListCode;
	private String IsPlayList;
	/**
	 * Also text, so comparing two values orders them character by character, not numerically.
	 */
	private String SortOrder;
	private String IsRedirect;
	private String RedirectPackageID;
	/**
	 * Kept as text, so it is compared as a string rather than read as a boolean.
	 */
	private String IsActive;

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getKeyword() {
		return Keyword;
	}

	public void setKeyword(String keyword) {
		Keyword = keyword;
	}

	public void setPackageId(String packageId) {
		PackageId = packageId;
	}

	public String getImage() {
		return Image;
	}

	public void setImage(String image) {
		Image = image;
	}

	public void setPlayListCode(String playListCode) {
		PlayListCode = playListCode;
	}

	public void setIsPlayList(String isPlayList) {
		IsPlayList = isPlayList;
	}

	public void setSortOrder(String sortOrder) {
		SortOrder = sortOrder;
	}

	public String getIsRedirect() {
		return IsRedirect;
	}

	public void setIsRedirect(String isRedirect) {
		IsRedirect = isRedirect;
	}

	public String getRedirectPackageID() {
		return RedirectPackageID;
	}

	public void setRedirectPackageID(String redirectPackageID) {
		RedirectPackageID = redirectPackageID;
	}

	public String getIsActive() {
		return IsActive;
	}

	public void setIsActive(String isActive) {
		IsActive = isActive;
	}
}
