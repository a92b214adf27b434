/*
 * A GridAdapter whose cells prefix each entry's image file name with
 * Global.ChannelProgramImageUrl, for grids of a channel's programs.
 */
package com.evrenia.pakistanidramas.adapters;

import android.content.Context;

import com.evrenia.pakistanidramas.Global;
import com.evrenia.pakistanidramas.model.Category;

import java.util.ArrayList;

/**
 * GridAdapter's cell with program images.
 */
public class ChannelProgramAdapter extends GridAdapter {
	public ChannelProgramAdapter(ArrayList<Category> programList, Context context) {
		super(programList, context, Global.ChannelProgramImageUrl);
	}
}
