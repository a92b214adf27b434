/*
 * Checks CategoryActivity's home screen under Robolectric. It covers the category grid, taps that
 * open channels or a store page, and the back key's rating and promotion dialogs as driven by the
 * RatingAttempt preference. It also covers the retry alert after a failed load.
 */
package com.evrenia.pakistanidramas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.GridView;

import com.evrenia.pakistanidramas.model.Category;
import com.evrenia.pakistanidramas.utillities.Utillities;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
	/**
	 * Captured when the class loads, so setUp can undo, before every test, the URL change made by
	 * the failed-load test.
	 */
	private static final String SERVICE_URL = Global.ServiceUrl;

	@Before
	public void setUp() {
		StandInServer.start();
		Global.ServiceUrl = SERVICE_URL;
	}

	private CategoryActivity startLoaded() {
		CategoryActivity activity = Robolectric.setupActivity(CategoryActivity.class);
		final GridView grid = (GridView) activity.findViewById(R.id.thumbGV);
		// The grid is filled after the background load, so the helper waits until it has a cell.
		StandInServer.waitFor(() -> grid.getCount() > 0);
		return activity;
	}

	private static void back(CategoryActivity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	private static AlertDialog latestDialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Runs the main looper's queued work, so effects of the click such as finish are visible
		// to the asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void gridShowsActiveCategoriesOfThisPackage() {
		GridView grid = (GridView) startLoaded().findViewById(R.id.thumbGV);
		assertEquals(3, grid.getCount());
		assertEquals("Geo Dramas", ((Category) grid.getItemAtPosition(0)).getName());
		assertEquals("Hum Dramas", ((Category) grid.getItemAtPosition(1)).getName());
		assertEquals("Indian Dramas", ((Category) grid.getItemAtPosition(2)).getName());
	}

	@Test
	public void tapOpensChannelsOrRedirectsToTheStore() {
		CategoryActivity activity = startLoaded();
		GridView grid = (GridView) activity.findViewById(R.id.thumbGV);
		grid.performItemClick(null, 1, 1);
		Intent channels = shadowOf(activity).getNextStartedActivity();
		assertEquals(ChannelActivity.class.getName(), channels.getComponent().getClassName());
		// The second category opens ChannelActivity with its id, 2, as the Keyword extra. The
		// third goes to a store page for another package.
		assertEquals("2", channels.getStringExtra("Keyword"));

		grid.performItemClick(null, 2, 2);
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(Global.PlayStoreUrl + "com.evrenia.indiandramas", store.getDataString());
	}

	@Test
	public void backKeyFollowsTheRatingCountdown() {
		CategoryActivity activity = startLoaded();
		back(activity);
		AlertDialog rating = latestDialog();
		// RatingAttempt starts unset, read as 0. It is 4 after the first back, which showed the
		// rating dialog without finishing.
		assertEquals(4, Utillities.getIntPreference(activity, Global.RatingAttempt));
		assertFalse(activity.isFinishing());
		assertFalse("other keys keep their default handling", activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP,
				new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));

		back(activity);
		AlertDialog promotion = latestDialog();
		// The second back shows a different dialog, the promotion list of two apps, and the count
		// drops to 3.
		assertNotSame(rating, promotion);
		assertEquals(3, Utillities.getIntPreference(activity, Global.RatingAttempt));
		assertEquals(2, promotion.getListView().getAdapter().getCount());
		shadowOf(promotion).clickOnItem(1);
		assertEquals(Global.PlayStoreUrl + "com.evrenia.turkishdramas",
				shadowOf(activity).getNextStartedActivity().getDataString());

		// With the count at 1, back sets it to 5 and shows a dialog whose positive button finishes
		// the activity, as PromotionDialog's Exit does.
		Utillities.setIntInPreference(activity, 1, Global.RatingAttempt);
		back(activity);
		assertEquals(5, Utillities.getIntPreference(activity, Global.RatingAttempt));
		click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void givenRatingIsNotAskedAgain() {
		CategoryActivity activity = startLoaded();
		back(activity);
		// Rate opens this app's own store page, checked below.
		click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(Global.PlayStoreUrl + activity.getPackageName(),
				shadowOf(activity).getNextStartedActivity().getDataString());

		// The new activity shares the stored preferences, so RatingKey is still set. At a count of
		// 5, back leaves the count alone and shows the two-app promotion list.
		activity = startLoaded();
		Utillities.setIntInPreference(activity, 5, Global.RatingAttempt);
		back(activity);
		assertEquals(5, Utillities.getIntPreference(activity, Global.RatingAttempt));
		assertEquals(2, latestDialog().getListView().getAdapter().getCount());
	}

	@Test
	public void failedLoadOffersRetryAndBackThenCloses() {
		// Points the categories call at a missing page; the expected alert text has the "Error:
		// status message" form that GetWebService builds.
		Global.ServiceUrl = "http://www.apps-host.example/Missing";
		CategoryActivity activity = Robolectric.setupActivity(CategoryActivity.class);
		AlertDialog failure = StandInServer.waitForAlert(null);
		assertEquals("Error: 404 Not Found", shadowOf(failure).getMessage().toString());

		click(failure, DialogInterface.BUTTON_POSITIVE);
		StandInServer.waitForAlert(failure);

		// With the count at 3 after a failed load, back finishes the activity directly.
		Utillities.setIntInPreference(activity, 3, Global.RatingAttempt);
		back(activity);
		assertTrue(activity.isFinishing());
	}
}
