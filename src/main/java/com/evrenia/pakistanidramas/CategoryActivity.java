/*
 * Shows a grid of categories that a web service returns for this app's package name. A banner ad
 * and push registration are set up only when a connection is found at creation. onCreate binds the
 * empty category list to the grid adapter and starts GetCategoriesListing. That task fetches XML
 * in the background, then on the UI thread parses it into categoryList and promotionList and
 * either refreshes the grid or shows a retry alert. The back key runs a rating-attempt countdown
 * kept in preferences; outside the rating-dialog turn it goes to the promotion dialog, which
 * closes the activity if no promotions were loaded. Tapping a category opens its store listing or
 * ChannelActivity.
 */
package com.evrenia.pakistanidramas;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.SherlockActivity;
import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.evrenia.pakistanidramas.adapters.GridAdapter;
import com.evrenia.pakistanidramas.model.Category;
import com.evrenia.pakistanidramas.model.PromotionApp;
import com.evrenia.pakistanidramas.pushnotification.ServerUtilities;
import com.evrenia.pakistanidramas.pushnotification.WakeLocker;
import com.evrenia.pakistanidramas.themes.SampleList;
import com.evrenia.pakistanidramas.utillities.ConnectionDetector;
import com.evrenia.pakistanidramas.utillities.PromotionDialog;
import com.evrenia.pakistanidramas.utillities.Utillities;
import com.evrenia.pakistanidramas.utillities.XMLParser;
import com.evrenia.pakistanidramas.webservice.GetWebService;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CategoryActivity extends SherlockActivity implements OnItemClickListener {
	/**
	 * Set once in onCreate; the loading task reads this field, not the argument passed to execute.
	 */
	private String apiCallUrl;

	/**
	 * The adapter holds this same list, so items that parseXml appends show only after
	 * notifyDataSetChanged; only categories whose IsActive is "true" are added.
	 */
	private ArrayList<Category> categoryList;

	private GetCategoriesListing getCategoriesTask;

	private ConnectionDetector internetCheck;

	private AlertDialog.Builder adb;

	private AdView adView;

	private LinearLayout adsLayout;

	/**
	 * Stays empty until a load has been parsed, and without a connection nothing is ever loaded,
	 * so the back key then finishes the activity directly.
	 */
	private ArrayList<PromotionApp> promotionList;

	/**
	 * Read only in onCreate, so a rating given while this activity lives is not seen until it is
	 * created again.
	 */
	private Boolean ratingGiven;
	
	/**
	 * Holds the single PackageName pair that is posted with every category request.
	 */
	private ArrayList<NameValuePair> nameValuePairs;



    private GridAdapter gvAdapter;



	private GridView gView;
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Starting from 5, successive back presses go 5 (rating dialog, reset to 4), 4→3, 3→2,
		// 2→1, 1→5, each with the promotion dialog, so the rating dialog comes on every fifth
		// press until a rating has been recorded.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (!ratingGiven) {
				int ratingAttempt = Utillities.getIntPreference(this,
						Global.RatingAttempt);
				if (ratingAttempt >= 5) {
					Utillities.showRatingDialog(this);
					// Storing 4 rather than 5 sends the next press into the countdown branch
					// instead of showing the rating dialog again.
					Utillities.setIntInPreference(this, 4, Global.RatingAttempt);
				} else {
					// A stored value of 1 or below wraps back to 5, so the next press reaches the
					// rating dialog.
					if (ratingAttempt <= 1) {
						ratingAttempt = 5;
					} else {
						ratingAttempt = ratingAttempt - 1;
					}
					Utillities.setIntInPreference(this, ratingAttempt,
							Global.RatingAttempt);
					ShowPromotionDialog();					
				}
			} else {
				ShowPromotionDialog();
			}
			// super is skipped for the back key, so only the branches above decide what the key
			// does.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	private void ShowPromotionDialog(){
		// When no promotions were loaded, for example after a failed load or without a connection,
		// back closes the activity at once.
		if (promotionList.size() > 0) {
			PromotionDialog promotionDialog = new PromotionDialog(
					CategoryActivity.this, promotionList);
			promotionDialog.ShowDialog();
		}else{
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(SampleList.THEME_NO_ACTIONBAR);
		setContentView(R.layout.category_activity);

		// GetCategoriesByPackageName_1_0 is appended to the shared service base URL from Global.
		apiCallUrl = Global.ServiceUrl + "/GetCategoriesByPackageName_1_0";

		// A stored 0 is replaced by 5, so the countdown in onKeyDown begins at the rating-dialog
		// threshold.
		if (Utillities.getIntPreference(this, Global.RatingAttempt) == 0) {
			Utillities.setIntInPreference(this, 5, Global.RatingAttempt);
		}

		SharedPreferences prefs = getSharedPreferences(Global.PREFS_NAME,
				MODE_PRIVATE);
		ratingGiven = prefs.getBoolean(Global.RatingKey, false);

		promotionList = new ArrayList<PromotionApp>();

		categoryList = new ArrayList<Category>();

		gView = (GridView) findViewById(R.id.thumbGV);
		gView.setOnItemClickListener(this);
		// The adapter is built on the still-empty list; parseXml fills that list later.
		gvAdapter = new GridAdapter(categoryList, this);
		gView.setAdapter(gvAdapter);
		
		nameValuePairs=new ArrayList<NameValuePair>(1);
		nameValuePairs.add(new BasicNameValuePair("PackageName",getPackageName()));

		internetCheck = new ConnectionDetector(this);
		// Loading and ads run only when a connection is found here; otherwise adView stays null,
		// which onDestroy checks.
		if (internetCheck.isConnectingToInternet()) {
			gettingCategoriesFunc();
			adsLayout = (LinearLayout) findViewById(R.id.adsLayout);

			adView = new AdView(this);
			adView.setAdUnitId(Global.BannerAdUnitId);
			adView.setAdSize(AdSize.SMART_BANNER);

			adsLayout.addView(adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);

			adView.loadAd(adRequest);

		}

		// Registers the push receiver, then gets a device id if there is none, or sends an
		// existing id to the app server if the server doesn't have it yet.
		if (internetCheck.isConnectingToInternet()) {
			GCMRegistrar.checkDevice(this);
			GCMRegistrar.checkManifest(this);
			registerReceiver(mHandleMessageReceiver, new IntentFilter(
					"com.evrenia.pakistanidramas.pushnotification.DISPLAY_MESSAGE"));

			final String regId = GCMRegistrar.getRegistrationId(this);

			// An empty registration id means the device has no id yet, so a registration is
			// started with the sender id.
			if (regId.equals("")) {
				GCMRegistrar
						.register(this, Global.SENDER_ID);
			} else {

				// The device already has an id that the server lacks, so it is sent from a
				// background task to keep network work off the UI thread.
				if (!GCMRegistrar.isRegisteredOnServer(this)) {
					final Context context = this;
					mRegisterTask = new AsyncTask<Void, Void, Void>() {

						@Override
						protected Void doInBackground(Void... params) {

							ServerUtilities.register(context, regId);
							return null;
						}

						@Override
						protected void onPostExecute(Void result) {
							// The field is cleared once the server call finishes.
							mRegisterTask = null;
						}

					};
					mRegisterTask.execute(null, null, null);
				}
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// The push receiver is registered only when onCreate found a connection.
		try {
			unregisterReceiver(mHandleMessageReceiver);
		} catch (IllegalArgumentException e) {
		}
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	private void gettingCategoriesFunc() {
		// An AsyncTask instance can run only once, so each load, including a retry from showAlert,
		// builds a new task.
		getCategoriesTask = new GetCategoriesListing();
		getCategoriesTask.execute(apiCallUrl);
	}

	/**
	 * Showing alert dialog
	 * */
	private void showAlert(String msg) {
		// One builder is kept and reused; each call sets the title, message and both buttons again
		// before showing.
		if (adb == null) {
			adb = new AlertDialog.Builder(this);
		}
		adb.setTitle(getResources().getString(R.string.app_name));
		adb.setMessage(msg);
		adb.setIcon(android.R.drawable.ic_dialog_alert);
		adb.setPositiveButton("Retry", new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				gettingCategoriesFunc();
			}
		});
		adb.setNegativeButton("Cancel", new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		adb.show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A category flagged IsRedirect "true" (any case) opens the store page of its
		// RedirectPackageID instead of a channel list.
		if(categoryList.get(position).getIsRedirect().equalsIgnoreCase("true")){
			Utillities.openAppInStore(categoryList.get(position).getRedirectPackageID(), this);
		}
		else{
		Intent i = new Intent(this, ChannelActivity.class);
		// ChannelActivity reads this keyword from the "Keyword" extra and sends it to its service
		// as TypeID.
		i.putExtra("Keyword", categoryList.get(position).getKeyword());
		startActivity(i);
		}

	}
	/**
	 * Loads the category XML in the background; onPostExecute fills categoryList and
	 * promotionList. A non-empty exceptionInloading, from the service or from an IOException, makes
	 * onPostExecute show a retry alert instead of refreshing the grid.
	 */
	private class GetCategoriesListing extends AsyncTask<String, Void, String> {
		/**
		 * Empty means success; any other text is shown to the user in the retry alert.
		 */
		private String exceptionInloading = "";

		private final ProgressDialog dialog = new ProgressDialog(
				CategoryActivity.this);

		private GetWebService webService = new GetWebService();

		/**
		 * Set in doInBackground and read in onPostExecute; AsyncTask makes the background write
		 * visible on the UI thread.
		 */
		private String xmlString;

		public GetCategoriesListing() {

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.setTitle(getResources().getString(R.string.app_name));
			dialog.setMessage("Loading.....");
			// The dialog can't be cancelled, so the user can't act on the grid while the list is
			// still loading.
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// The URL and parameters come from the activity fields; params is not read and the
				// return value is null.
				xmlString = webService.callWebService(apiCallUrl,nameValuePairs);
				// Takes the error text the service object recorded; an empty string leads to the
				// grid refresh.
				exceptionInloading = webService.exceptionInloading;
			} catch (IOException e) {
				exceptionInloading = "Error: Internet connection problem.";
			}

			return null;

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (dialog.isShowing()) {
				dialog.dismiss();
			}

			// Lists are filled here on the UI thread, where the grid reads them.
			parseXml();
			// Any non-empty error text goes to the alert, whose Retry starts a new load and whose
			// Cancel finishes the activity.
			if (!exceptionInloading.equalsIgnoreCase("")) {
				showAlert(exceptionInloading);
			} else {
				gvAdapter.notifyDataSetChanged();
			}
		}

		private void parseXml() {
			XMLParser parser = new XMLParser();
			Document doc = parser.getDomElement(xmlString);
			NodeList nl = doc.getElementsByTagName("Category");
			
			int totalCategories = nl.getLength();
			for (int i = 0; i < totalCategories; i++) {
				Category item = new Category();
				Element e = (Element) nl.item(i);

				item.setIsActive(parser.getValue(e, "IsActive"));
				// Only IsActive "true" (any case) keeps a category; for elements marked true,
				// false, TRUE, two are added.
				if (item.getIsActive().equalsIgnoreCase("true")) {

					item.setID(parser.getValue(e, "ID"));
					item.setName(parser.getValue(e, "Name"));
					item.setKeyword(parser.getValue(e, "Keyword"));
					item.setPackageId(parser.getValue(e, "PackageID"));
					item.setImage(parser.getValue(e, "Image"));
					item.setPlayListCode(parser.getValue(e, "PlayListCode"));
					item.setIsPlayList(parser.getValue(e, "IsPlayList"));
					item.setSortOrder(parser.getValue(e, "SortOrder"));
					item.setIsRedirect(parser.getValue(e, "IsRedirect"));
					item.setRedirectPackageID(parser.getValue(e, "RedirectPackageID") );
					categoryList.add(item);
				}
			}

			// Promotions have no active flag check, so every AppPromotion element is added.
			NodeList promotionListNode = doc.getElementsByTagName("AppPromotion");
			int totalApps = promotionListNode.getLength();
			for (int i = 0; i < totalApps; i++) {
				PromotionApp item = new PromotionApp();
				Element e = (Element) promotionListNode.item(i);
				item.setID(parser.getValue(e, "ID"));
				item.setPromotionPackageID(parser.getValue(e,"PromotionPackageID"));
				item.setPromotionImage(parser.getValue(e, "PromotionImage"));
				item.setPromotionName(parser.getValue(e, "PromotionName"));
				promotionList.add(item);
			}
		}
	}

	/**
	 * Set only while the background server registration from onCreate is running.
	 */
	AsyncTask<Void, Void, Void> mRegisterTask;
	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			// The broadcast's intent contents aren't read; the wake lock is taken and released
			// straight away.
			WakeLocker.acquire(getApplicationContext());

			// Releasing wake lock
			WakeLocker.release();
		}
	};
}
