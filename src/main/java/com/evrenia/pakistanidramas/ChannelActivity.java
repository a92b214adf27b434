/*
 * Shows a grid of active channels for the type id that arrives in the "Keyword" extra, fetched by
 * posting it as TypeID to GetAllTypeByID on the newer service URL. As in the category screen,
 * onCreate binds an empty list to the adapter and starts GetCategoriesListing, which fetches XML
 * in the background, then parses it on the UI thread and either refreshes the grid or shows a
 * retry alert. Banner and interstitial ads, and push registration, are set up only when a
 * connection is found at creation. Tapping a channel starts ChannelProgramActivity with the type
 * id and the channel's id.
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
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.evrenia.pakistanidramas.adapters.ChannelAdapter;
import com.evrenia.pakistanidramas.model.Category;
import com.evrenia.pakistanidramas.pushnotification.ServerUtilities;
import com.evrenia.pakistanidramas.pushnotification.WakeLocker;
import com.evrenia.pakistanidramas.themes.SampleList;
import com.evrenia.pakistanidramas.utillities.ConnectionDetector;
import com.evrenia.pakistanidramas.utillities.XMLParser;
import com.evrenia.pakistanidramas.webservice.GetWebService;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ChannelActivity extends SherlockActivity implements
		OnItemClickListener {
	/**
	 * Holds the single TypeID pair posted with every request.
	 */
	private ArrayList<NameValuePair> nameValuePairs;

	private String apiCallUrl;

	/**
	 * Holds channels, not categories; the Category model is reused with only ID, Name and Image
	 * set.
	 */
	private ArrayList<Category> categoryList;

	private GetCategoriesListing getCategoriesTask;

	private ConnectionDetector internetCheck;

	private AlertDialog.Builder adb;

	private AdView adView;

	private LinearLayout adsLayout;

	private ChannelAdapter gvAdapter;

	private GridView gView;

	/**
	 * Stays null when onCreate finds no connection, which onPause checks.
	 */
	private FullPageAd fullPageAd = null;
	
	/**
	 * Also passed on to ChannelProgramActivity with every tap, so both screens use the same type.
	 */
	private String typeId="";

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The action bar's up arrow closes this screen and returns to the one that started it.
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(SampleList.THEME_WITH_ACTIONBAR);
		setContentView(R.layout.channel_activity);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(getResources()
				.getColor(R.color.actionBar)));

		actionBar.setDisplayHomeAsUpEnabled(true);

		// Uses ServiceUrlNew, not the ServiceUrl base that CategoryActivity uses.
		apiCallUrl = Global.ServiceUrlNew + "/GetAllTypeByID";
	
		categoryList = new ArrayList<Category>();

		gView = (GridView) findViewById(R.id.thumbGV);
		gView.setOnItemClickListener(this);
		gvAdapter = new ChannelAdapter(categoryList, this);
		gView.setAdapter(gvAdapter);

		Intent i = getIntent();
		// CategoryActivity puts the category keyword here; it is used as the type id.
		typeId= i.getStringExtra("Keyword");
				
		nameValuePairs=new ArrayList<NameValuePair>(1);
		nameValuePairs.add(new BasicNameValuePair("TypeID",typeId));

		internetCheck = new ConnectionDetector(this);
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

			// The interstitial is created and starts loading only when a connection is found.
			fullPageAd = new FullPageAd(this, Global.InterstialAdUnitId);
			fullPageAd.StartLoadingAds();
		}

		// The same push flow as the category screen: register the receiver, then get a device id
		// or send an existing one to the server.
		if (internetCheck.isConnectingToInternet()) {
			GCMRegistrar.checkDevice(this);
			GCMRegistrar.checkManifest(this);
			registerReceiver(mHandleMessageReceiver, new IntentFilter(
					"com.evrenia.pakistanidramas.pushnotification.DISPLAY_MESSAGE"));

			final String regId = GCMRegistrar.getRegistrationId(this);

			if (regId.equals("")) {
				GCMRegistrar
						.register(this, Global.SENDER_ID);
			} else {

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
		if (fullPageAd != null) {
			// The interstitial's listener is removed when the screen pauses.
			fullPageAd.interstitialAd.setAdListener(null);
		}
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
		// A new task is needed for each load, including retries, because an AsyncTask instance
		// runs only once.
		getCategoriesTask = new GetCategoriesListing();
		getCategoriesTask.execute(apiCallUrl);
	}

	/**
	 * Showing alert dialog
	 * */
	private void showAlert(String msg) {
		// The builder is reused, and its buttons are set again on each call.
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
		Intent i = new Intent(this, ChannelProgramActivity.class);
		// ChannelProgramActivity gets both the type passed down from the category screen and the
		// tapped channel's ID.
		i.putExtra("TypeID", typeId);
		i.putExtra("ChannelID", categoryList.get(position).getID());
		startActivity(i);

	}

	private class GetCategoriesListing extends AsyncTask<String, Void, String> {
		/**
		 * Empty means success; any other text is shown in the retry alert.
		 */
		private String exceptionInloading = "";

		private final ProgressDialog dialog = new ProgressDialog(
				ChannelActivity.this);

		private GetWebService webService = new GetWebService();

		private String xmlString;

		public GetCategoriesListing() {

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.setTitle(getResources().getString(R.string.app_name));
			dialog.setMessage("Loading.....");
			// The dialog can't be cancelled, so the grid can't be used while a load runs.
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// The URL and TypeID pair come from the activity fields; params is not read.
				xmlString = webService.callWebService(apiCallUrl,nameValuePairs);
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

			// The list is filled here on the UI thread, where the grid reads it.
			parseXml();
			// Error text goes to the alert, whose Retry starts a new load and whose Cancel
			// finishes the activity.
			if (!exceptionInloading.equalsIgnoreCase("")) {
				showAlert(exceptionInloading);
			} else {
				gvAdapter.notifyDataSetChanged();
			}
		}

		private void parseXml() {
			XMLParser parser = new XMLParser();
			Document doc = parser.getDomElement(xmlString);
			// Channels come from "Channels" elements, and only those with IsActive "true" (any
			// case) are added.
			NodeList nl = doc.getElementsByTagName("Channels");
			int totalChannels = nl.getLength();
			for (int i = 0; i < totalChannels; i++) {
				Category item = new Category();
				Element e = (Element) nl.item(i);

				item.setIsActive(parser.getValue(e, "IsActive"));
				if(item.getIsActive().equalsIgnoreCase("true")){
				item.setID(parser.getValue(e, "ID"));

				item.setName(parser.getValue(e, "Name"));
				item.setImage(parser.getValue(e, "Image"));
				categoryList.add(item);
				}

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

			// The intent isn't read; the wake lock is taken and released immediately.
			WakeLocker.acquire(getApplicationContext());

			// Releasing wake lock
			WakeLocker.release();
		}
	};
}
