/*
 * Holds one list row. VideoListingAdapter shows title and imageUrl, and videoId goes to the
 * player; imageUrl is always a full address.
 */
package com.evrenia.pakistanidramas.model;

/**
 * One row of a video list.
 */
public class Video {
	private String videoId;
	private String title;
	private String imageUrl;

	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
