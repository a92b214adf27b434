/*
 * Shows a grid of a channel's programs and opens a program's videos when one is tapped. In
 * onCreate, when a connection is found, GetCategoriesListing posts the TypeID and ChannelID from
 * the launching intent to the program service in the background. It then parses the XML reply on
 * the UI thread into categoryList, which is the list the grid adapter reads. A failed load shows a
 * Retry/Cancel dialog: Retry runs the same request again and Cancel finishes the activity. The
 * same connected path also loads banner and interstitial ads and sets up GCM push registration,
 * whose receiver onDestroy later unregisters.
 */
package com.evrenia.pakistanidramas;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.evrenia.pakistanidramas.adapters.ChannelProgramAdapter;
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
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ChannelProgramActivity extends SherlockActivity implements AdapterView.OnItemClickListener {

	private AdView adView;
	private LinearLayout adsLayout;
	private FullPageAd fullPageAd = null;

	private GridView gView;
	/**
	 * Holds only active programs, in reply order; the adapter and onItemClick read this same
	 * instance, so a grid position is also an index into it.
	 */
	private ArrayList<Category> categoryList;
	private ChannelProgramAdapter gvAdapter;
	private GetCategoriesListing getCategoriesTask;
	private String apiCallUrl;
	private ConnectionDetector internetCheck;
	private AlertDialog.Builder adb;
	/**
	 * The two request parameters are built once in onCreate and reused unchanged by every retry.
	 */
	private ArrayList<NameValuePair> nameValuePairs;
	
	/**
	 * Holds the server-registration task while it runs; onPostExecute sets it back to null.
	 */
	AsyncTask<Void, Void, Void> mRegisterTask;

	/**
	 * The Up arrow enabled in onCreate just finishes this activity; other items go to the
	 * superclass.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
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
		setContentView(R.layout.channel_program_activity);

		ActionBar bar = getSupportActionBar();
		bar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.actionBar)));
		bar.setDisplayHomeAsUpEnabled(true);

		// The service method name is appended to the shared base URL from Global.
		apiCallUrl = Global.ServiceUrlNew + "/GetAllProgramsByTypeIDAndChannelID";

		categoryList = new ArrayList<Category>();
		gView = (GridView) findViewById(R.id.thumbGV);

		gView.setOnItemClickListener(this);

		// The adapter gets the list itself, not a copy, so rows that parseXml adds appear once
		// notifyDataSetChanged is called.
		gvAdapter = new ChannelProgramAdapter(categoryList, this);
		gView.setAdapter(gvAdapter);
		
		// A missing extra yields null, which is sent as the parameter value unchanged.
		String TypeID = getIntent().getStringExtra("TypeID");
		String ChannelID = getIntent().getStringExtra("ChannelID");

		nameValuePairs = new ArrayList<NameValuePair>(2);
		nameValuePairs.add(new BasicNameValuePair("TypeID",TypeID));
		nameValuePairs.add(new BasicNameValuePair("ChannelID",ChannelID));

		internetCheck = new ConnectionDetector(this);

		// When offline, nothing loads and no ads are set up, so fullPageAd and adView stay null;
		// onPause and onDestroy check for that.
		if (internetCheck.isConnectingToInternet()) {
			gettingCategoriesFunc();
			// --Include AdMob Banner---//
			adsLayout = (LinearLayout) findViewById(R.id.adsLayout);
			adView = new AdView(this);
			adView.setAdUnitId(Global.BannerAdUnitId);
			adView.setAdSize(AdSize.SMART_BANNER);
			adsLayout.addView(adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
			adView.loadAd(adRequest);

			// --Include AdMob FullPage----//
			fullPageAd = new FullPageAd(this, Global.InterstialAdUnitId);
			fullPageAd.StartLoadingAds();
		}

		if (internetCheck.isConnectingToInternet()) {
			// Make sure the device has the proper dependencies.
			GCMRegistrar.checkDevice(this);

			// Make sure the manifest was properly set.
			GCMRegistrar.checkManifest(this);

			// onDestroy unregisters this receiver.
			registerReceiver(mHandleMessageReceiver,
					new IntentFilter("com.evrenia.pakistanidramas.pushnotification.DISPLAY_MESSAGE"));

			// An empty ID leads to a fresh GCM registration; a non-empty one only causes a server
			// registration when GCMRegistrar says the server step is not yet done.
			final String regId = GCMRegistrar.getRegistrationId(this);

			if (regId.equals("")) {
				// Automatically registers application on startup.
				GCMRegistrar.register(this, Global.SENDER_ID);
			} else {
				// Device is already registered on GCM, check server.
				if (!GCMRegistrar.isRegisteredOnServer(this)) {
					// Try to register again, but not on the UI thread.

					final Context context = this;
					// ServerUtilities.register does network work, so it runs in doInBackground
					// rather than on the UI thread.
					mRegisterTask = new AsyncTask<Void, Void, Void>() {

						@Override
						protected Void doInBackground(Void... params) {
							// Register on our server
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

		// Clearing the listener keeps FullPageAd's onAdLoaded from calling displayInterstitial
		// after this activity has left the foreground.
		if (fullPageAd != null) {
			fullPageAd.interstitialAd.setAdListener(null);
		}

		super.onPause();

	}
	
	/** {@inheritDoc} */
	@Override
	public void onDestroy() {
		// The push receiver is registered only when onCreate found a connection.
		try {
			// unregisterReceiver throws IllegalArgumentException for a receiver that was never
			// registered; the catch swallows it so teardown goes on.
			unregisterReceiver(mHandleMessageReceiver);
		} catch (IllegalArgumentException e) {
		}
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	private void gettingCategoriesFunc() {

		// An AsyncTask can execute only once, so each load, including each Retry, builds a new
		// task.
		getCategoriesTask = new GetCategoriesListing();
		getCategoriesTask.execute(apiCallUrl);

	}

	private void showAlert(String msg) {

		adb = new AlertDialog.Builder(this);
		adb.setTitle(getResources().getString(R.string.app_name));
		adb.setMessage(msg);
		adb.setIcon(android.R.drawable.ic_dialog_alert);
		// Retry rebuilds and reruns the load with the same URL and parameters; the dialog is shown
		// on top of whatever the grid already holds.
		adb.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				gettingCategoriesFunc();
			}
		});
		adb.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				finish();
			}
		});

		adb.show();

	}
	
	/**
	 * Receiving push messages
	 * */
	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The wake lock is taken and released at once within onReceive, which reads nothing
			// from the intent.
			WakeLocker.acquire(getApplicationContext());
				
			WakeLocker.release();
		}
	};

	/**
	 * Loads the program list in the background, then fills categoryList and refreshes the grid on
	 * the UI thread.
	 */
	private class GetCategoriesListing extends AsyncTask<String, Void, String> {

		private String xmlString;
		/**
		 * An empty string means success; onPostExecute shows any other value as the alert message.
		 */
		private String exceptionInloading = "";
		/**
		 * The dialog belongs to the activity and cannot be cancelled, so the user waits until
		 * onPostExecute dismisses it.
		 */
		private final ProgressDialog dialog = new ProgressDialog(
				ChannelProgramActivity.this);
		private GetWebService webService = new GetWebService();

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			dialog.setTitle(getResources().getString(R.string.app_name));
			dialog.setMessage("Loading.....");
			dialog.setCancelable(false);
			dialog.show();

		}

		@Override
		protected String doInBackground(String... params) {

			try {

				// GetWebService records its own failure text; copying it here carries it to
				// onPostExecute.
				xmlString = webService.callWebService(apiCallUrl, nameValuePairs);
				exceptionInloading = webService.exceptionInloading;

			} catch (IOException e) {

				exceptionInloading = "Error: Internet connection problem.";

			}

			// The reply travels in the xmlString and exceptionInloading fields, not in the task's
			// result.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);

			if (dialog.isShowing()) {
				dialog.dismiss();
			}

			// The list is filled here on the UI thread, where the grid reads it. Rows parsed before
			// a failure are not shown until a later successful load notifies the adapter.
			parseXml();
			if (!exceptionInloading.equalsIgnoreCase("")) {

				showAlert(exceptionInloading);

			} else {

				gvAdapter.notifyDataSetChanged();

			}

		}

		private void parseXml() {

			XMLParser parser = new XMLParser();
			// Every ChannelProgram element in the reply is visited in document order.
			NodeList nl = parser.getDomElement(xmlString).getElementsByTagName("ChannelProgram");

			int totalPrograms = nl.getLength();

			for (int i = 0; i < totalPrograms; i++) {

				Category item = new Category();

				Element e = (Element) nl.item(i);

				item.setIsActive(parser.getValue(e, "IsActive"));
				// Only elements whose IsActive equals "true", ignoring case, are added; for
				// example, values true, false and TRUE add two items.
				if (item.getIsActive().equalsIgnoreCase("true")) {

					item.setID(parser.getValue(e, "ID"));
					item.setName(parser.getValue(e, "Name"));
					item.setImage(parser.getValue(e, "Image"));

					categoryList.add(item);

				}

			}

		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent i = new Intent(ChannelProgramActivity.this, ProgramVideosActivity.class);
		// The tapped program's ID is handed to ProgramVideosActivity under the "ProgramID" extra.
		i.putExtra("ProgramID", categoryList.get(position).getID());
		startActivity(i);

	}

}
