/*
 * Holds one video's MediaStore fields as read by VideoQueue. It has no equals override, so
 * VideoQueue's indexOf, removeAll and history checks match only the same object, not two items
 * with equal fields.
 */
package com.sollavex.media.music.player.ui.media.model;

public class VideoItem {
	private String title = null;
	private String album = null;
	private String artist = null;
	private String path = null;
	/**
	 * Stays -1 until set from the _ID column.
	 */
	private int id = -1;
	private String tag = null;
	
	private long duration = 0;
	
	public void setDuration(long duration) {
		this.duration = duration;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setAlbum(String album) {
		this.album = album;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getArtist() {
		return artist;
	}
	public void setArtist(String artist) {
		this.artist = artist;
	}
}
