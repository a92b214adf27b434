package com.evrenia.pakistanidramas.webservice;

import com.evrenia.pakistanidramas.model.Video;
import com.evrenia.pakistanidramas.model.VideoList;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches one page of playlist items or search results from the video search API.
 */
public class YoutubeSearch {
	/**
	 * null after a good page, a message otherwise.
	 */
	public String Error;

	private String parsingMethod;

	/**
	 * "playlist" or "search": where each item keeps its video id.
	 */
	public void setParsingMethod(String parsingMethod) {
		// Must be set before callWebService. Any value other than "playlist" is read as search
		// results.
		this.parsingMethod = parsingMethod;
	}

	/**
	 * A list holding the one page read, empty after an error.
	 */
	public ArrayList<VideoList> callWebService(String url) {
		ArrayList<VideoList> pages = new ArrayList<VideoList>();
		// Reset on each call, so Error describes only the latest page.
		Error = null;
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Error = "Error: " + connection.getResponseCode() + " " + connection.getResponseMessage();
				return pages;
			}
			JSONObject page = new JSONObject(GetWebService.readStream(connection.getInputStream()));
			JSONArray items = page.getJSONArray("items");
			ArrayList<Video> videos = new ArrayList<Video>();
			for (int i = 0; i < items.length(); i++) {
				JSONObject item = items.getJSONObject(i);
				JSONObject snippet = item.getJSONObject("snippet");
				Video video = new Video();
				// Playlist items keep the id at snippet.resourceId.videoId, search results at
				// id.videoId.
				if (parsingMethod.equals("playlist")) {
					video.setVideoId(snippet.getJSONObject("resourceId").getString("videoId"));
				} else {
					video.setVideoId(item.getJSONObject("id").getString("videoId"));
				}
				video.setTitle(snippet.getString("title"));
				video.setImageUrl(snippet.getJSONObject("thumbnails").getJSONObject("default").getString("url"));
				videos.add(video);
			}
			// optString with a null default gives null when the page has no nextPageToken.
			pages.add(new VideoList(page.optString("nextPageToken", null), videos));
		} catch (IOException e) {
			Error = "Error: Internet connection problem.";
		} catch (JSONException e) {
			// A missing field in any item drops the whole page: the list returns empty and Error
			// is set.
			Error = "Error: " + e.getMessage();
		}
		return pages;
	}
}
