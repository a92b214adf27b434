package com.evrenia.pakistanidramas.utillities;

/**
 * The video search API that MainActivity pages through.
 */
public class ServerUtillities {
	/**
	 * Ends with a slash so that resource names can be appended directly.
	 */
	public static String apiUrl = "https://www.googleapis.com/youtube/v3/";
	public static String apiKey = "YOUR_API_KEY";
}
