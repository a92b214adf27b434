package com.evrenia.pakistanidramas;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.GridView;

import com.evrenia.pakistanidramas.model.Category;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start on this host, not a test: Robolectric launches the manifest's launcher activity
 * against the stand-ins and the home screen's categories are printed. Run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		StandInServer.start();
		Application app = RuntimeEnvironment.getApplication();
		// The launcher is taken from the manifest, so the run follows whichever activity is the
		// launcher.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		final GridView grid = (GridView) activity.findViewById(R.id.thumbGV);
		// Categories arrive from background work, and waitFor fails after ten seconds if none do.
		StandInServer.waitFor(() -> grid.getCount() > 0);
		System.out.println("Home screen of " + app.getString(R.string.app_name) + ":");
		for (int i = 0; i < grid.getCount(); i++) {
			System.out.println("  " + ((Category) grid.getItemAtPosition(i)).getName());
		}
	}
}
