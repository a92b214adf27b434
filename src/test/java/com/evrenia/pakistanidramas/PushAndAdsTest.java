package com.evrenia.pakistanidramas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;

import com.evrenia.pakistanidramas.pushnotification.ServerUtilities;
import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PushAndAdsTest {
	private Context context;

	@Before
	public void setUp() {
		StandInServer.start();
		context = RuntimeEnvironment.getApplication();
	}

	@Test
	public void firstOnlineStartRegistersWithThePushClient() {
		// The id starts empty because Robolectric gives each test a fresh application with empty
		// shared preferences.
		assertEquals("", GCMRegistrar.getRegistrationId(context));
		Robolectric.setupActivity(CategoryActivity.class);
		assertFalse(GCMRegistrar.getRegistrationId(context).isEmpty());
		assertFalse(GCMRegistrar.isRegisteredOnServer(context));
	}

	@Test
	public void knownIdIsPostedToTheServer() {
		// Registering first gives the screen an id to post. waitFor keeps idling the main looper
		// until the server flag is set, and fails after ten seconds.
		GCMRegistrar.register(context);
		Robolectric.setupActivity(ChannelProgramActivity.class);
		StandInServer.waitFor(() -> GCMRegistrar.isRegisteredOnServer(context));
	}

	@Test
	public void failedPostLeavesTheDeviceUnregistered() {
		ServerUtilities.register(context, "");
		assertFalse(GCMRegistrar.isRegisteredOnServer(context));
	}

	@Test
	public void pushMessageReceiverGoesWithItsScreen() {
		Intent displayMessage = new Intent("com.evrenia.pakistanidramas.pushnotification.DISPLAY_MESSAGE");
		// The receiver for DISPLAY_MESSAGE must be registered while the screen lives and
		// unregistered once the controller destroys it.
		ActivityController<ChannelProgramActivity> controller = Robolectric.buildActivity(ChannelProgramActivity.class,
				new Intent().putExtra("TypeID", "1").putExtra("ChannelID", "1")).setup();
		assertTrue(shadowOf((Application) context).hasReceiverForIntent(displayMessage));
		controller.destroy();
		assertFalse(shadowOf((Application) context).hasReceiverForIntent(displayMessage));
	}

	@Test
	public void bannerIsAddedAndTheInterstitialShownOnceLoaded() {
		ChannelActivity activity = Robolectric.buildActivity(ChannelActivity.class,
				new Intent().putExtra("Keyword", "1")).setup().get();
		LinearLayout adsLayout = (LinearLayout) activity.findViewById(R.id.adsLayout);
		assertEquals(1, adsLayout.getChildCount());
		assertTrue(adsLayout.getChildAt(0) instanceof AdView);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ShadowLog.getLogsForTag("Ads").size());
	}

	@Test
	public void interstitialIsNotShownAfterTheScreenPaused() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
				new Intent().putExtra("IsPlayList", "true").putExtra("PlayListCode", "PLNEWS"));
		// The screen is paused before the looper idles, so the posted load completes only after
		// pause, and no interstitial may be shown then.
		controller.create().start().resume().pause();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowLog.getLogsForTag("Ads").isEmpty());
	}
}
