/*
 * Adapts a list of Category entries to grid cells, each a thumb_item layout with an image and a
 * name. The image address is a base URL chosen by the constructor, or by a subclass, followed by
 * the entry's image file name. The static thumbView builds or reuses such a cell and is shared
 * with VideoListingAdapter and PromotionDialog.
 */
package com.evrenia.pakistanidramas.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrenia.pakistanidramas.Global;
import com.evrenia.pakistanidramas.R;
import com.evrenia.pakistanidramas.model.Category;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * One cell per category: its image and its name.
 */
public class GridAdapter extends ArrayAdapter<Category> {
	private String imageUrl;

	public GridAdapter(ArrayList<Category> categoryList, Context context) {
		this(categoryList, context, Global.CategoryImageUrl);
	}

	protected GridAdapter(ArrayList<Category> categoryList, Context context, String imageUrl) {
		// Resource 0 is never inflated, because getView builds every cell itself.
		super(context, 0, categoryList);
		this.imageUrl = imageUrl;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Category item = getItem(position);
		return thumbView(convertView, parent, imageUrl + item.getImage(), item.getName());
	}

	/**
	 * The thumb_item cell, reused when given, showing the placeholder until the image arrives.
	 */
	public static View thumbView(View convertView, ViewGroup parent, String image, String name) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.thumb_item, parent, false);
		}
		ImageView imageView = (ImageView) convertView.findViewById(R.id.thumbImage);
		// Picasso shows the placeholder until the download arrives, and a recycled cell's earlier
		// load for this ImageView is replaced by this one.
		Picasso.with(parent.getContext()).load(image).placeholder(R.drawable.placeholder).into(imageView);
		((TextView) convertView.findViewById(R.id.thumbName)).setText(name);
		return convertView;
	}
}
