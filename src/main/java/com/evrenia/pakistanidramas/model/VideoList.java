package com.evrenia.pakistanidramas.model;

import java.util.ArrayList;

/**
 * One page of the video search API: its videos and the token of the next page, null on the last.
 */
public class VideoList {
	private String nextPageToken;
	private ArrayList<Video> videoList;

	public VideoList(String nextPageToken, ArrayList<Video> videoList) {
		this.nextPageToken = nextPageToken;
		// The list passed in is kept as is, not copied, so later changes to it show here.
		this.videoList = videoList;
	}

	public String getNextPageToken() {
		return nextPageToken;
	}

	public ArrayList<Video> getVideoList() {
		return videoList;
	}
}
