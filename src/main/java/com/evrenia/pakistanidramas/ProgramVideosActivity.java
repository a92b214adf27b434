/*
 * Shows the active videos of one program and opens the player for a tapped one. onCreate binds the
 * list view to videoList through VideoListingAdapter, then starts GetVideosListing, which posts
 * the ProgramID extra to the GetAllVideosByProgramID endpoint off the UI thread. onPostExecute
 * parses the XML answer into videoList. It then either refreshes the adapter or shows an alert
 * whose Retry starts a new task and whose Cancel closes the activity.
 */
package com.evrenia.pakistanidramas;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.evrenia.pakistanidramas.adapters.VideoListingAdapter;
import com.evrenia.pakistanidramas.model.Video;
import com.evrenia.pakistanidramas.themes.SampleList;
import com.evrenia.pakistanidramas.utillities.XMLParser;
import com.evrenia.pakistanidramas.webservice.GetWebService;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Lists the active videos of the program passed in the "ProgramID" extra; tapping one plays it.
 */
public class ProgramVideosActivity extends SherlockActivity implements AdapterView.OnItemClickListener {

	/**
	 * The backing list of listingAdapter, appended to by parseXml. A row's position is also its
	 * index here, which onItemClick relies on.
	 */
	private ArrayList<Video> videoList;

	private VideoListingAdapter listingAdapter;

	/**
	 * Built once in onCreate, so a retry reuses this address even if Global.ServiceUrlNew changes
	 * afterwards.
	 */
	private String apiCallUrl;

	private ArrayList<NameValuePair> nameValuePairs;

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
		setContentView(R.layout.activity_main);

		ActionBar bar = getSupportActionBar();
		bar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.actionBar)));
		bar.setDisplayHomeAsUpEnabled(true);

		apiCallUrl = Global.ServiceUrlNew + "/GetAllVideosByProgramID";

		videoList = new ArrayList<Video>();
		ListView videosLV = (ListView) findViewById(R.id.videoLV);
		// ArrayAdapter keeps this list as its data, so rows added to videoList appear once
		// notifyDataSetChanged is called.
		listingAdapter = new VideoListingAdapter(this, videoList);
		videosLV.setAdapter(listingAdapter);
		videosLV.setOnItemClickListener(this);

		nameValuePairs = new ArrayList<NameValuePair>(1);
		nameValuePairs.add(new BasicNameValuePair("ProgramID", getIntent().getStringExtra("ProgramID")));

		// An AsyncTask instance can run only once, which is why showAlert's Retry creates a new
		// GetVideosListing instead of reusing this one.
		new GetVideosListing().execute(apiCallUrl);
	}

	private void showAlert(String msg) {
		AlertDialog.Builder adb = new AlertDialog.Builder(this);
		adb.setTitle(getResources().getString(R.string.app_name));
		adb.setMessage(msg);
		adb.setIcon(android.R.drawable.ic_dialog_alert);
		adb.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				new GetVideosListing().execute(apiCallUrl);
			}
		});
		adb.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				finish();
			}
		});
		adb.show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent i = new Intent(this, VideoFullscreenActivity.class);
		i.putExtra("videoId", videoList.get(position).getVideoId());
		startActivity(i);
	}

	private class GetVideosListing extends AsyncTask<String, Void, String> {
		private String exceptionInloading = "";

		private final ProgressDialog dialog = new ProgressDialog(ProgramVideosActivity.this);

		private GetWebService webService = new GetWebService();

		@Override
		protected void onPreExecute() {
			dialog.setTitle(getResources().getString(R.string.app_name));
			dialog.setMessage("Loading.....");
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// The params given to execute are ignored; the fields apiCallUrl and
				// nameValuePairs are used instead. After a non-200 answer the service returns the
				// error body and leaves its message in exceptionInloading, copied here.
				String xmlString = webService.callWebService(apiCallUrl, nameValuePairs);
				exceptionInloading = webService.exceptionInloading;
				return xmlString;
			} catch (IOException e) {
				exceptionInloading = "Error: Internet connection problem.";
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			// The list is filled here on the UI thread, where the list view reads it.
			parseXml(result);
			// Parsing runs before this check, so the body of an error answer is parsed too; text
			// that is not XML gives an empty document and adds no rows.
			if (!exceptionInloading.equalsIgnoreCase("")) {
				showAlert(exceptionInloading);
			} else {
				listingAdapter.notifyDataSetChanged();
			}
		}

		/**
		 * Keeps the Video elements whose IsActive is "true" in any case, in document order.
		 */
		private void parseXml(String xmlString) {
			XMLParser parser = new XMLParser();
			NodeList nl = parser.getDomElement(xmlString).getElementsByTagName("Video");
			for (int i = 0; i < nl.getLength(); i++) {
				Element e = (Element) nl.item(i);
				// getValue gives "" when IsActive is missing, so such elements are skipped like
				// inactive ones.
				if (parser.getValue(e, "IsActive").equalsIgnoreCase("true")) {
					Video video = new Video();
					video.setVideoId(parser.getValue(e, "VideoCode"));
					video.setTitle(parser.getValue(e, "Name"));
					video.setImageUrl(Global.VideoImageUrl + parser.getValue(e, "Image"));
					videoList.add(video);
				}
			}
		}
	}
}
