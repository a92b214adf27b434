/*
 * Lists YouTube videos from either a playlist or a keyword search chosen by the launching intent,
 * and pages through them as the user scrolls. onCreate builds the Data API URL and starts
 * GetVideoListing, which fetches and parses a page through YoutubeSearch off the UI thread. It
 * then appends the videos to videoList, the list the adapter shows, and saves nextPageToken.
 * onScroll requests the next page near the bottom of the list, while the loading flag keeps
 * requests from overlapping. A failed first page shows a Retry/Cancel dialog, a failed later page
 * only a toast, and tapping a row opens the fullscreen player for that video.
 */
package com.evrenia.pakistanidramas;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.evrenia.pakistanidramas.adapters.VideoListingAdapter;
import com.evrenia.pakistanidramas.model.Video;
import com.evrenia.pakistanidramas.model.VideoList;
import com.evrenia.pakistanidramas.themes.SampleList;
import com.evrenia.pakistanidramas.utillities.ConnectionDetector;
import com.evrenia.pakistanidramas.utillities.ServerUtillities;
import com.evrenia.pakistanidramas.webservice.YoutubeSearch;

import java.util.ArrayList;

public class MainActivity extends SherlockActivity implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

	private AdView adView;
	private LinearLayout adsLayout;
	private FullPageAd fullPageAd = null;

	private ListView videosLV;

	private String apiCallUrl;

	private GetVideoListing getListingTask;

	private ConnectionDetector internetCheck;

	/**
	 * True while a page request is running; onScroll sets it and onPostExecute clears it.
	 */
	private boolean loading = false;

	/**
	 * Null until the first successful page; whether it is null decides whether a progress dialog
	 * shows and whether an error gives a dialog or a toast.
	 */
	private String nextPageToken;

	private VideoListingAdapter listingAdapter;

	private ArrayList<Video> videoList;

	/**
	 * Page size, kept as text because it is only concatenated into URLs.
	 */
	private String maxRecords = "20";

	private String PlayListCode;

	private Intent extrasIntent;

	private String IsPlayList;

	private String searchText = "";

	private String Keyword;

	/**
	 * onScroll's first branch runs only when this is non-null.
	 */
	private String searchPageToken;

	/**
	 * Either "playlist" or "search"; it tells YoutubeSearch how to parse and picks the URL form
	 * used for later pages.
	 */
	private String ParsingType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(SampleList.THEME_WITH_ACTIONBAR);
		setContentView(R.layout.activity_main);

		ActionBar bar = getSupportActionBar();
		bar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.actionBar)));
		bar.setDisplayHomeAsUpEnabled(true);

		extrasIntent = getIntent();
		
		IsPlayList = extrasIntent.getStringExtra("IsPlayList");
		
		// Any value other than "true", ignoring case, takes the keyword search path.
		if (IsPlayList.equalsIgnoreCase("true")) {

			PlayListCode = extrasIntent.getStringExtra("PlayListCode");
			// With the default maxRecords this ends in "&maxResults=20".
			apiCallUrl = ServerUtillities.apiUrl + "playlistItems?part=snippet&playlistId=" + PlayListCode
					+ "&key=" + ServerUtillities.apiKey + "&maxResults=" + maxRecords;
			ParsingType = "playlist";

		} else {
			
			ParsingType = "search";
			// The keyword is percent-encoded so it fits in the query string, e.g. "new & drama"
			// becomes "new%20%26%20drama".
			Keyword = Uri.encode(extrasIntent.getStringExtra("Keyword"));
			apiCallUrl = ServerUtillities.apiUrl + "search?part=snippet&q=" + Keyword + "&key="
					+ ServerUtillities.apiKey + "&maxResults=" + maxRecords;
			
		}

		videoList = new ArrayList<Video>();
		videosLV = (ListView) findViewById(R.id.videoLV);

		listingAdapter = new VideoListingAdapter(this, videoList);
		videosLV.setAdapter(listingAdapter);

		videosLV.setOnScrollListener(this);
		videosLV.setOnItemClickListener(this);

		// The first page is requested before the connection check, so an offline start reaches the
		// user through the retry dialog.
		getListingTask = new GetVideoListing();
		getListingTask.execute(apiCallUrl);

		internetCheck = new ConnectionDetector(this);

		// When offline, fullPageAd stays null and adView is never made; onPause and onDestroy test
		// for that.
		if (internetCheck.isConnectingToInternet()) {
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

	}

	@Override
	protected void onPause() {

		if (fullPageAd != null) {
			fullPageAd.interstitialAd.setAdListener(null);
		}

		super.onPause();

	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/** {@inheritDoc} */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false shows no options menu; Up still works through onOptionsItemSelected.
		return false;
	}

	/** {@inheritDoc} */
	@Override
	public void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	public void displayAlertWithRetry(String msg, Activity activity) {

		new AlertDialog.Builder(activity).setMessage(msg).setTitle(R.string.app_name)

		.setCancelable(false)

		.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
				finish();
			}
		})

		.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				try {

					// A page token is appended only when one exists and the URL has none yet, so a
					// failed first page is retried with the same URL.
					if (nextPageToken != null)
						if (apiCallUrl.contains("pageToken")) {

						} else {

							apiCallUrl += "&pageToken=" + nextPageToken;

						}

					// A fresh task is needed because an AsyncTask can execute only once.
					getListingTask = new GetVideoListing();
					getListingTask.execute(apiCallUrl);

				} catch (Exception e) {
					Log.e("Exception", e.toString());
				}
			}
		}).setCancelable(false).show();

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		if (!loading) {
			
			if (searchPageToken != null) {
				
				// Fires when the first visible row is within two of the end; for example, with 20
				// rows, firstVisibleItem 18 qualifies.
				if (firstVisibleItem >= totalItemCount - 2) {

					apiCallUrl = ServerUtillities.apiUrl + "search?part=snippet&q=" + searchText.replaceAll(" ", "+") + "&key="
							+ ServerUtillities.apiKey + "&maxResults=" + maxRecords + "&pageToken=" + searchPageToken;				
					loading = true;
				}
				

			} else {
				
				// A null or empty token means the last page was reached, so scrolling asks for
				// nothing more.
				if (nextPageToken != null && !nextPageToken.equals("")) {

					if (firstVisibleItem >= totalItemCount - 2) {
						
						if(ParsingType.equalsIgnoreCase("playlist")){
						
							apiCallUrl = ServerUtillities.apiUrl + "playlistItems?part=snippet&playlistId=" + PlayListCode
									+ "&key=" + ServerUtillities.apiKey + "&maxResults=" + maxRecords + "&pageToken=" + nextPageToken;
							
						}else{
							
							apiCallUrl = ServerUtillities.apiUrl + "search?part=snippet&q=" + Keyword + "&key="
									+ ServerUtillities.apiKey + "&maxResults=" + maxRecords + "&pageToken=" + nextPageToken;
							
						}

						getListingTask = new GetVideoListing();
						getListingTask.execute(apiCallUrl);
						// onScroll keeps firing while the list moves, so this flag blocks
						// duplicate requests until onPostExecute clears it.
						loading = true;

					}
					
				}
				
			}

		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}
	
	private class GetVideoListing extends AsyncTask<String, Void, ArrayList<VideoList>> {

		private ProgressDialog pDialog;

		private YoutubeSearch searchService;

		public GetVideoListing() {

			pDialog = new ProgressDialog(MainActivity.this);

		}

		@Override
		protected void onPreExecute() {
			// Only the first page shows the blocking dialog; later pages load quietly while the
			// user scrolls.
			if (nextPageToken == null) {
				pDialog.setTitle("Loading");
				pDialog.setMessage("Please wait..");
				pDialog.setCancelable(false);
				pDialog.show();
			}

		}

		@Override
		protected ArrayList<VideoList> doInBackground(String... urls) {
			
			searchService = new YoutubeSearch();
			searchService.setParsingMethod(ParsingType);
			return searchService.callWebService(urls[0]);
			
		}

		@Override
		protected void onPostExecute(ArrayList<VideoList> responseList) {

			if (nextPageToken == null) {
				if (pDialog.isShowing())
					pDialog.dismiss();
			}

			// Cleared before the error check, so a failed later page can be requested again on the
			// next scroll.
			loading = false;

			// A non-null Error marks a failed request, and responseList is not read in that case.
			if (searchService.Error != null) {

				if (nextPageToken != null) {

					Toast.makeText(getApplicationContext(), "Internet problem, unable to load more videos..", Toast.LENGTH_SHORT)
							.show();

				} else {

					displayAlertWithRetry(searchService.Error, MainActivity.this);

				}

			} else {

				// Only the first VideoList in the response is used: its token drives the next page
				// and its videos are appended to what is shown.
				nextPageToken = responseList.get(0).getNextPageToken();
				videoList.addAll(responseList.get(0).getVideoList());
				listingAdapter.notifyDataSetChanged();
			}

		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		Intent i = new Intent(this, VideoFullscreenActivity.class);
		// The position indexes videoList directly because the adapter wraps that same list.
		i.putExtra("videoId", videoList.get(position).getVideoId());
		startActivity(i);
		
	}

}
