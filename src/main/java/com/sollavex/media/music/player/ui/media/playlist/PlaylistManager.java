/*
 * Stateless static helpers that create, rename and delete rows in the external MediaStore audio
 * playlists table, and that add, remove and check members of a playlist. The favorites helpers
 * first find the playlist named "Favorites" through getFavoritesId, which returns -1 when there is
 * none, and they treat any id of zero or less as absent. Every call goes straight to the
 * ContentResolver with nothing cached.
 */
package com.sollavex.media.music.player.ui.media.playlist;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.Playlists;

import com.sollavex.media.music.player.ui.media.model.MediaRecord;

import java.util.ArrayList;

/**
 * 
 * class PlaylistManager
 * This class provides static methods to operate the audio playlists.
 *
 */
public class PlaylistManager {

	/**
	 * Inserts the record's content values, reads the new id from the last path segment of the
	 * returned Uri and sets it on the same record, which is returned. If the insert returns a null
	 * Uri, the result is null.
	 */
	public static MediaRecord createPlaylist(Context context, MediaRecord record) {
		Uri uri = context.getContentResolver().insert(
				MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
				record.toContentValues());
		if (uri != null) {
			record.setId(Integer.valueOf(uri.getLastPathSegment()));
			return record;
		}
		return null;
	}
	
	/**
	 * Inserts one member row under the playlist's members Uri and returns the new row's Uri from
	 * the resolver.
	 */
	public static Uri addPlaylistMember(Context context, long playListId, long trackId, int playOrder) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Audio.Playlists.Members.AUDIO_ID, trackId);
		values.put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, playOrder); 
		return context.getContentResolver().insert(MediaStore.Audio.Playlists.Members.getContentUri("external", playListId), values);
	}
	
	public static int removeFromFavorites(Context context, long trackId) {
		long favoriteId = getFavoritesId(context);
		// Returns -1 without querying when there is no favorites playlist, which keeps it apart
		// from a delete count of 0.
		if (favoriteId <= 0) {
			return -1;
		}
		ContentResolver resolver = context.getContentResolver();
		// Returns the number of member rows deleted; every row holding this track id is removed.
		return resolver.delete(MediaStore.Audio.Playlists.Members.getContentUri("external", favoriteId), 
				MediaStore.Audio.Playlists.Members.AUDIO_ID + "=?", new String[]{"" + trackId});
	}
	
	public static long getFavoritesId(Context context) {
		Cursor cursor = null;			
		try {
			ContentResolver resolver = context.getContentResolver();
			cursor = resolver.query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, new String[]{
					MediaStore.Audio.Playlists._ID}, MediaStore.Audio.Playlists.NAME + "=?",
						new String[]{"Favorites"}, null);
			// If several playlists share the name, only the first row the cursor returns is used.
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Playlists._ID));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return -1;
	}
	
	public static boolean isInFavorites(Context context, long audioId) {
		long favoriteId = getFavoritesId(context);
		if (favoriteId <= 0) {
			return false;
		}
		
		Cursor cursor = null;
		try {
			ContentResolver resolver = context.getContentResolver();
			cursor = resolver.query(MediaStore.Audio.Playlists.Members.getContentUri("external", favoriteId),
					new String[]{BaseColumns._ID}, MediaStore.Audio.Playlists.Members.AUDIO_ID + "=?", new String[]{audioId + ""}, 
					null);
			if (cursor != null) {
				int c = cursor.getCount();
				// Any matching member row, one or more, counts as being in favorites.
				if (c > 0) return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return false;
	}
	
	public static int renamePlaylist(Context context, long playListId, String name) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Audio.Playlists.NAME, name);
		// The modified time is stored in seconds, so the millisecond clock is divided by 1000,
		// e.g. 5500 ms becomes 5.
		values.put(MediaStore.Audio.Playlists.DATE_MODIFIED, System.currentTimeMillis() / 1000);
		// Returns the number of rows updated, which is 0 when no playlist has this id.
		return context.getContentResolver().update(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, values, 
				BaseColumns._ID+"=?", new String[] {Long.toString(playListId)}); 
	}
	
	/**
	 * Play orders follow list order starting at 0 on every call, e.g. ids [7, 3, 9] get orders 0,
	 * 1 and 2. The result Uri of each insert is not checked.
	 */
	public static void addTracksToPlaylist(Context context, MediaRecord record, ArrayList<Long> trackIds) {
		int playOrder = 0;
		for (long id : trackIds) {
			addPlaylistMember(context, record.getId(), id, playOrder);
			playOrder++;
		}
	}
	
	/**
	 * Deletes the playlist row by id and returns how many rows were removed.
	 */
	public static int deletePlaylist(Context context, long playListId) {
		return context.getContentResolver()
				.delete(Playlists.EXTERNAL_CONTENT_URI, BaseColumns._ID + "=?",
						new String[] { Long.toString(playListId) });
	}
}
