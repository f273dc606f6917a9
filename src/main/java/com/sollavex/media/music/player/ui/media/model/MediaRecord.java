/*
 * Holds a media file's name, path, modification time and id, and turns them into ContentValues for
 * a content provider or database write.
 */
package com.sollavex.media.music.player.ui.media.model;

import android.content.ContentValues;
import android.provider.MediaStore.MediaColumns;

public class MediaRecord {
	private String name = null;
	private String path = null;
	private long dateModified;
	private long id;

	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setDateModified(long dateModified) {
		this.dateModified = dateModified;
	}
	/**
	 * The id is left out; path and modification time go under MediaStore column names, and name
	 * goes under a plain "name" key.
	 */
	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		values.put(MediaColumns.DATA, path);
		values.put(MediaColumns.DATE_MODIFIED, dateModified);
		values.put("name", name);
		return values;
	}
}
