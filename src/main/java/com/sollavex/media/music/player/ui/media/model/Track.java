/*
 * Holds one audio track's MediaStore fields plus a UI selection flag. It does not override equals,
 * so lists such as TrackQueue's find and remove tracks by object identity.
 */
package com.sollavex.media.music.player.ui.media.model;

public class Track {
	private String title = null;
	private String album = null;
	private String artist = null;
	private String path = null;
	/**
	 * Stays -1 until TrackQueue sets it from the _ID column; albumId and trackNumber use the same
	 * unset marker.
	 */
	private int id = -1;
	private long albumId = -1;
	
	private int trackNumber = -1;
	/**
	 * Stays null when the query has no album_art column.
	 */
	private String albumArt = null;
	private boolean selected = false;
	private long duration = 0;
	
	public long getDuration() {
		return duration;
	}
	public void setDuration(long duration) {
		this.duration = duration;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getAlbum() {
		return album;
	}
	public void setAlbum(String album) {
		this.album = album;
	}
	public String getArtist() {
		return artist;
	}
	public void setArtist(String artist) {
		this.artist = artist;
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
	public long getAlbumId() {
		return albumId;
	}
	public void setAlbumId(long albumId) {
		this.albumId = albumId;
	}
	public String getAlbumArt() {
		return albumArt;
	}
	public void setAlbumArt(String albumArt) {
		this.albumArt = albumArt;
	}
	
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	
	public boolean isSelected() {
		return selected;
	}
}
