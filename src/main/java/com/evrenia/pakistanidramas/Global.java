/*
 * Shared constants for the rest of the app: the GCM sender ID and device registration URL,
 * preference names for the rating dialog, ad unit IDs, image base URLs and web service base URLs.
 */
package com.evrenia.pakistanidramas;

public class Global {
	
	public static final String appId = "YOUR_APP_ID";
	
	// --Google Project Number (sender ID)---//
	public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";


	// ---Server Url to register Device -----//
	public static final String SERVER_URL = "http://notifications.example/Registeration.asmx/AddRegisteration";
	// --Preferences use for rating dialog---//
	public static final String PREFS_NAME = "AvixSol";
	/**
	 * Key names stored in the PREFS_NAME preferences file.
	 */
	public static final String RatingKey = "RatingKey";
	public static final String RatingAttempt = "RatingAttempt";
	
	// ---Ad Ids ----------//
	public static String BannerAdUnitId = "YOUR_BANNER_AD_UNIT_ID";
	/**
	 * ChannelProgramActivity and MainActivity pass this to FullPageAd for the full-page ad.
	 */
	public static String InterstialAdUnitId = "YOUR_INTERSTITIAL_AD_UNIT_ID";
	
	// ==========Urls==================//
	public static String ImageUrl = "http://www.apps-host.example/Images/AppImages/";
	
	public static String ChannelImageUrl = "http://www.video-site.example/Images/Channels/";
	public static String ChannelProgramImageUrl = "http://www.video-site.example/Images/ChannelPrograms/";
	public static String VideoImageUrl = "http://www.video-site.example/Images/Videos/";
	
	public static String CategoryImageUrl = "http://www.apps-host.example/Images/AppImages/";
	
	public static String ServiceUrl = "http://www.apps-host.example/Services/VideoApps.asmx";
	/**
	 * ChannelProgramActivity appends a service method name to this base URL.
	 */
	public static String ServiceUrlNew = "http://www.video-site.example/services/mobileapp.asmx";
	
	//Site Urls
	public static String SiteName = "www.video-site.example";
	/**
	 * Built once when the class loads, so a later change to SiteName does not change this value.
	 */
	public static String SiteNameComplete = "http://"+SiteName;
	// --Play Store Path for rating app----//
	public static String PlayStoreUrl = "https://play.google.com/store/apps/details?id=";
	

}
