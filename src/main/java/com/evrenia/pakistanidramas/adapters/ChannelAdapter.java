/*
 * A GridAdapter whose cells prefix each entry's image file name with Global.ChannelImageUrl, for
 * grids of channels.
 */
package com.evrenia.pakistanidramas.adapters;

import android.content.Context;

import com.evrenia.pakistanidramas.Global;
import com.evrenia.pakistanidramas.model.Category;

import java.util.ArrayList;

/**
 * GridAdapter's cell with channel images.
 */
public class ChannelAdapter extends GridAdapter {
	public ChannelAdapter(ArrayList<Category> channelList, Context context) {
		super(channelList, context, Global.ChannelImageUrl);
	}
}
