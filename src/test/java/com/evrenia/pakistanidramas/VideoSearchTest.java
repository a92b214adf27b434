package com.evrenia.pakistanidramas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.evrenia.pakistanidramas.model.Video;
import com.evrenia.pakistanidramas.utillities.ServerUtillities;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VideoSearchTest {
	private static final String API_URL = "http://www.googleapis.com/youtube/v3/";

	private MainActivity activity;

	private ListView list;

	@Before
	public void setUp() {
		StandInServer.start();
		// apiUrl is static and two tests point it at a closed port, so each test resets it before
		// starting the screen.
		ServerUtillities.apiUrl = API_URL;
	}

	private void start(String isPlayList, String key, String value) {
		Intent intent = new Intent().putExtra("IsPlayList", isPlayList).putExtra(key, value);
		activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		list = (ListView) activity.findViewById(R.id.videoLV);
	}

	private void scrollToEndAndWaitFor(final int rows) {
		// Reporting count-2 as the first visible row with two rows visible puts the last row on
		// screen, which is what starts the next page. For example, at 20 rows this reports rows 18
		// and 19 of 20.
		activity.onScroll(list, list.getCount() - 2, 2, list.getCount());
		StandInServer.waitFor(() -> list.getCount() == rows);
	}

	private String videoId(int position) {
		return ((Video) list.getItemAtPosition(position)).getVideoId();
	}

	@Test
	public void playlistPagesUntilTheLastPage() {
		start("true", "PlayListCode", "PLDRAMA");
		StandInServer.waitFor(() -> list.getCount() == 20);
		assertEquals("drama-1", videoId(0));
		assertEquals("Drama episode 20", ((Video) list.getItemAtPosition(19)).getTitle());
		scrollToEndAndWaitFor(40);
		// The playlist holds 45 rows, so the third request starts at offset 40 and stops at 45.
		// Because 45 is not below 45, no nextPageToken comes back.
		scrollToEndAndWaitFor(45);
		assertEquals("drama-45", videoId(44));

		Dialog lastShown = ShadowDialog.getLatestDialog();
		// Scrolling to the end again must not show a new dialog, as a load would, since the last
		// page carried no next token.
		activity.onScroll(list, 43, 2, 45);
		assertSame("no further load starts", lastShown, ShadowDialog.getLatestDialog());
	}

	@Test
	public void keywordSearchPagesAndPlaysATappedVideo() {
		start("false", "Keyword", "drama episode");
		StandInServer.waitFor(() -> list.getCount() == 20);
		scrollToEndAndWaitFor(40);
		assertEquals("drama-40", videoId(39));

		// Position 39 is the 40th row, hence drama-40.
		list.performItemClick(null, 39, 39);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(VideoFullscreenActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("drama-40", next.getStringExtra("videoId"));
	}

	@Test
	public void failedFirstPageOffersRetry() {
		ServerUtillities.apiUrl = "http://127.0.0.1:9/";
		start("true", "PlayListCode", "PLDRAMA");
		AlertDialog failure = StandInServer.waitForAlert(null);
		// The positive button retries. The wait needs an alert other than failure, which shows
		// that a second attempt failed anew.
		failure.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		StandInServer.waitForAlert(failure);
	}

	@Test
	public void failedLaterPageToastsAndKeepsTheRows() {
		start("false", "Keyword", "drama");
		StandInServer.waitFor(() -> list.getCount() == 20);
		// The URL is broken only after the first page has loaded, so the next page's failure must
		// leave the 20 rows already shown.
		ServerUtillities.apiUrl = "http://127.0.0.1:9/";
		activity.onScroll(list, 18, 2, 20);
		StandInServer.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("Internet problem, unable to load more videos..", ShadowToast.getTextOfLatestToast());
		assertEquals(20, list.getCount());
	}
}
