/*
 * Shows each Video as a thumb_item cell through GridAdapter.thumbView. The video's imageUrl is
 * already a full address, so no base is prefixed, and the rows are the caller's own list.
 */
package com.evrenia.pakistanidramas.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.evrenia.pakistanidramas.model.Video;

import java.util.ArrayList;

/**
 * A row per video: its image and its title.
 */
public class VideoListingAdapter extends ArrayAdapter<Video> {
	public VideoListingAdapter(Context context, ArrayList<Video> videoList) {
		super(context, 0, videoList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Video video = getItem(position);
		return GridAdapter.thumbView(convertView, parent, video.getImageUrl(), video.getTitle());
	}
}
