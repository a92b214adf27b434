package com.evrenia.pakistanidramas.themes;

/**
 * ActionBarSherlock themes the activities switch to in onCreate.
 */
public class SampleList {
	/**
	 * Takes effect only when applied before setContentView inflates the layout.
	 */
	public static final int THEME_WITH_ACTIONBAR = com.actionbarsherlock.R.style.Theme_Sherlock_Light;
	public static final int THEME_NO_ACTIONBAR = com.actionbarsherlock.R.style.Theme_Sherlock_Light_NoActionBar;
}
