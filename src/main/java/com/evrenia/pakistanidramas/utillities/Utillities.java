/*
 * Reads and writes int preferences in the Global.PREFS_NAME file, asks the user to rate the app,
 * and opens store pages. Store pages are built as Global.PlayStoreUrl plus a package id, both for
 * the rating dialog and for PromotionDialog.
 */
package com.evrenia.pakistanidramas.utillities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.net.Uri;

import com.evrenia.pakistanidramas.Global;
import com.evrenia.pakistanidramas.R;

/**
 * Preferences under Global.PREFS_NAME, the rating dialog and store pages.
 */
public class Utillities {

	/**
	 * 0 when the key was never set.
	 */
	public static int getIntPreference(Context context, String key) {
		return context.getSharedPreferences(Global.PREFS_NAME, Context.MODE_PRIVATE).getInt(key, 0);
	}

	public static void setIntInPreference(Context context, int value, String key) {
		// commit writes before returning, so a value set here is read back at once by
		// getIntPreference.
		context.getSharedPreferences(Global.PREFS_NAME, Context.MODE_PRIVATE).edit().putInt(key, value)
				.commit();
	}

	/**
	 * Rate stores RatingKey, so the dialog is not shown again, and opens this app's store page.
	 */
	public static void showRatingDialog(final Activity activity) {
		new AlertDialog.Builder(activity).setTitle(R.string.app_name)
				.setMessage("Enjoying the app? Please take a moment to rate it.")
				.setPositiveButton("Rate", new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.getSharedPreferences(Global.PREFS_NAME, Context.MODE_PRIVATE).edit()
								.putBoolean(Global.RatingKey, true).commit();
						// The app's own package name, so Rate opens this app's store page.
						openAppInStore(activity.getPackageName(), activity);
					}
				}).setNegativeButton("Later", null).show();
	}

	/**
	 * The view intent's data is Global.PlayStoreUrl followed directly by the package id, with
	 * nothing added between them.
	 */
	public static void openAppInStore(String packageId, Context context) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Global.PlayStoreUrl + packageId)));
	}
}
