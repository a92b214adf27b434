/*
 * Drives the channel, program, video list and player activities under Robolectric, with
 * StandInServer started before each test. Each test launches an activity with string extras and
 * waits for its list to fill. It then checks the rows and the intent a tap starts. One test points
 * the videos call at an unreachable address to check the retry alert.
 */
package com.evrenia.pakistanidramas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AbsListView;

import com.evrenia.pakistanidramas.model.Category;
import com.evrenia.pakistanidramas.model.Video;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class ChannelsTest {

	@Before
	public void setUp() {
		StandInServer.start();
	}

	/**
	 * extras are read as key, value pairs, so an odd count throws on the missing value. setup()
	 * takes the activity through create, start and resume.
	 */
	private static <T extends Activity> T start(Class<T> type, String... extras) {
		Intent intent = new Intent();
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static AbsListView loaded(Activity activity, int id) {
		final AbsListView list = (AbsListView) activity.findViewById(id);
		// The list fills on the UI thread after the background load, so the helper waits for a row
		// before any count is read.
		StandInServer.waitFor(() -> list.getCount() > 0);
		return list;
	}

	@Test
	public void channelsOfTheTypeOpenTheirPrograms() {
		ChannelActivity activity = start(ChannelActivity.class, "Keyword", "1");
		AbsListView grid = loaded(activity, R.id.thumbGV);
		assertEquals(3, grid.getCount());
		assertEquals("Channel 2", ((Category) grid.getItemAtPosition(1)).getName());

		// Tapping the second channel carries the type from the Keyword extra as TypeID and that
		// channel's id, 2, as ChannelID.
		grid.performItemClick(null, 1, 1);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ChannelProgramActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("TypeID"));
		assertEquals("2", next.getStringExtra("ChannelID"));

		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(android.R.id.home));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void programsOfTheChannelOpenTheirVideos() {
		ChannelProgramActivity activity = start(ChannelProgramActivity.class, "TypeID", "1", "ChannelID", "1");
		AbsListView grid = loaded(activity, R.id.thumbGV);
		assertEquals(3, grid.getCount());

		grid.performItemClick(null, 0, 0);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ProgramVideosActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("11", next.getStringExtra("ProgramID"));
	}

	@Test
	public void videosOfTheProgramPlayWhenTapped() {
		ProgramVideosActivity activity = start(ProgramVideosActivity.class, "ProgramID", "11");
		AbsListView list = loaded(activity, R.id.videoLV);
		assertEquals(4, list.getCount());
		Video last = (Video) list.getItemAtPosition(3);
		assertEquals("Episode 4", last.getTitle());
		// parseXml prefixes the service's image file name with Global.VideoImageUrl.
		assertEquals(Global.VideoImageUrl + "episode4.png", last.getImageUrl());

		list.performItemClick(null, 3, 3);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(VideoFullscreenActivity.class.getName(), next.getComponent().getClassName());
		// The fourth row's VideoCode becomes the player's videoId.
		assertEquals("ep11-4", next.getStringExtra("videoId"));

		// The home item reaches ProgramVideosActivity.onOptionsItemSelected, whose home case calls
		// finish.
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(android.R.id.home));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void failedVideoLoadRetries() {
		String serviceUrl = Global.ServiceUrlNew;
		// The activity copies this address into apiCallUrl during onCreate. Restoring the global
		// in finally therefore still leaves the retry pointed at the failing address.
		Global.ServiceUrlNew = "http://127.0.0.1:9/services";
		try {
			start(ProgramVideosActivity.class, "ProgramID", "11");
		} finally {
			Global.ServiceUrlNew = serviceUrl;
		}
		AlertDialog failure = StandInServer.waitForAlert(null);
		assertEquals("Error: Internet connection problem.", shadowOf(failure).getMessage().toString());
		// Retry starts a new GetVideosListing, which fails the same way and raises a second alert.
		failure.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		StandInServer.waitForAlert(failure);
	}

	@Test
	public void playerLoadsTheEmbedPageOfTheVideo() {
		VideoFullscreenActivity activity = start(VideoFullscreenActivity.class, "videoId", "ep11-4");
		// setContentView made the WebView the only content view, so it is child 0 of
		// android.R.id.content.
		WebView webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(webView.getSettings().getJavaScriptEnabled());
		assertEquals("https://www.youtube.com/embed/ep11-4", shadowOf(webView).getLastLoadedUrl());
	}
}
