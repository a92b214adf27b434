/*
 * Shows an alert listing promotion apps as thumb cells. Tapping one opens its store page, Exit
 * finishes the given activity, and Cancel only dismisses. The list adapter and the click handler
 * both index promotionList, so item positions and list indexes match.
 */
package com.evrenia.pakistanidramas.utillities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.evrenia.pakistanidramas.Global;
import com.evrenia.pakistanidramas.R;
import com.evrenia.pakistanidramas.adapters.GridAdapter;
import com.evrenia.pakistanidramas.model.PromotionApp;

import java.util.ArrayList;

/**
 * Offers other apps when the home screen is left; Exit closes the activity.
 */
public class PromotionDialog {
	private Activity activity;
	private ArrayList<PromotionApp> promotionList;

	public PromotionDialog(Activity activity, ArrayList<PromotionApp> promotionList) {
		this.activity = activity;
		this.promotionList = promotionList;
	}

	public void ShowDialog() {
		// getView builds every cell itself, so the 0 resource id is never inflated.
		ArrayAdapter<PromotionApp> adapter = new ArrayAdapter<PromotionApp>(activity, 0, promotionList) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				PromotionApp app = getItem(position);
				return GridAdapter.thumbView(convertView, parent, Global.ImageUrl + app.getPromotionImage(),
						app.getPromotionName());
			}
		};
		new AlertDialog.Builder(activity).setTitle(R.string.app_name)
				.setAdapter(adapter, new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which is the tapped row's position, used directly as an index into
						// promotionList. The store page address is Global.PlayStoreUrl followed by
						// that app's package id.
						Utillities.openAppInStore(promotionList.get(which).getPromotionPackageID(), activity);
					}
				}).setPositiveButton("Exit", new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.finish();
					}
				}).setNegativeButton("Cancel", null).show();
	}
}
