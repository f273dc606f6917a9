/*
 * Keeps one process-wide queue of audio tracks loaded from a MediaStore cursor and picks the track
 * that plays next. load replaces the list and clears the history. getNextIndex reads currentTrack
 * and history, so setCurrentTrack and addToHistory should be called as tracks start. In shuffle
 * mode the candidates are the loaded tracks minus the history, so played tracks are skipped until
 * all have played. Otherwise the next track is the following position, wrapping to the start only
 * under REPEAT_ALL.
 */
package com.sollavex.media.music.player.ui.media.model;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore.Audio.Media;

import com.sollavex.media.music.player.model.RepeatMode;
import com.sollavex.media.music.player.util.Logger;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Random;
import java.util.Stack;

public class TrackQueue {
	/**
	 * Created lazily by getInstance and never replaced, so all callers share the same tracks,
	 * history and modes.
	 */
	private static TrackQueue instance = null;
	
	private Context context = null;
	private ArrayList tracks = new ArrayList();
	private Track currentTrack = null;
	
	/**
	 * Filled by addToHistory; shuffle leaves these tracks out of the next pick. It is cleared on
	 * load and when a shuffle cycle runs out.
	 */
	protected Stack history = new Stack();
    /**
     * Rebuilt on every shuffled getNextIndex call, so an index from that call is only valid
     * against the list built in that same call.
     */
    private ArrayList shuffledTracks = null;
	private final Random random = new Random();
	private int index = -1;
	protected RepeatMode repeatMode = RepeatMode.DONT_REPEAT;
	private boolean shuffle = false;
	
	private boolean enabled = false;
	
	private TrackQueue(Context context) {
		this.context = context;
	}
	
	/**
	 * Only the first call's context is kept; later calls return the existing instance and ignore
	 * their argument.
	 */
	public static TrackQueue getInstance(Context context) {
		if (instance == null) {
			instance = new TrackQueue(context);
		}
		
		return instance;
	}
	
	public boolean isEnabled() {
		return enabled;
	}
	
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	public void load(Cursor cursor) {
        populate(cursor);
	}

	/**
	 * A null cursor leaves the list and history untouched, while a non-null empty cursor empties
	 * both.
	 */
	private void populate(Cursor cursor) {
		if (cursor != null) {
			clearTracks();
			if (cursor.moveToFirst()) {
				do {
					tracks.add(readTrack(cursor));
				} while (cursor.moveToNext());
			}
		}
	}
	
	private void clearTracks() {
        tracks.clear();
        // History holds the old Track objects, and matching is by identity, so those entries could
        // never match the reloaded list.
        history.clear();                
	}

	private Track readTrack(Cursor cursor) {
		Track track = new Track();
		track.setId(cursor.getInt(cursor.getColumnIndex(Media._ID)));
		track.setTitle(cursor.getString(cursor.getColumnIndex(Media.TITLE)));
		track.setAlbumId(cursor.getInt(cursor.getColumnIndex(Media.ALBUM_ID)));
		track.setAlbum(cursor.getString(cursor.getColumnIndex(Media.ALBUM)));
		track.setArtist(cursor.getString(cursor.getColumnIndex(Media.ARTIST)));
		track.setPath(cursor.getString(cursor.getColumnIndex(Media.DATA)));
		track.setDuration(cursor.getLong(cursor.getColumnIndex(Media.DURATION)));
		// the album art column is only present in some queries
		if (cursor.getColumnIndex("album_art") >= 0) {
			track.setAlbumArt(cursor.getString(cursor.getColumnIndex("album_art")));	
		}
		return track;
	}

	/**
	 * Returns the live list, not a copy, so changes made by callers alter the queue itself.
	 */
	public ArrayList getTracks() {
		return tracks;
	}
	
	public Track getCurrentTrack() {
		return currentTrack;
	}
	
	public void setCurrentTrack(Track currentTrack) {
		this.currentTrack = currentTrack;
	}
	
	public Track getNextTrack() {
		return resolveNextTrack();
	}
	
	/**
	 * Steps back one position in load order, ignoring shuffle and history. A current track at
	 * index 0 gives -1, and one missing from the list gives -2; both return null.
	 */
	public Track getPreviousTrack() {
		int previousIndex = tracks.indexOf(getCurrentTrack()) - 1;
		Logger.log("TrackList", " onPreviousTrack previousIndex: " + previousIndex);
		if (previousIndex < 0 || previousIndex >= tracks.size()) {
			return null;
		}
		return (Track)tracks.get(previousIndex);
	}
	
	private Track resolveNextTrack() {
		Track track = null;
		Logger.log("TrackList", "getNextTrack -mRepeat: " 
				+ repeatMode + " mIsShuffle: " + shuffle);
		// Under REPEAT_CURRENT the current track is returned without calling getNextIndex, and it
		// may be null.
		if (repeatMode == RepeatMode.REPEAT_CURRENT) {
            track = currentTrack;
        } else {
            int index = getNextIndex();
            Logger.log("TrackList", "track index: " + index);
            
            // getNextIndex has just rebuilt shuffledTracks, so the index is read from that list
            // rather than from tracks.
            if (shuffle) {
                if (index >= 0 && index < shuffledTracks.size()) {
                    track = (Track)shuffledTracks.get(index);
                } else {
                	Logger.warn("TrackList", "Next track index out of bounds - shuffle");
                }
            } else {
                if (index >= 0 && index < tracks.size()) {
                    track = (Track)tracks.get(index);
                } else {
                	Logger.warn("TrackList", "Next track index out of bounds");
                }
            }
        }
		
		return track;
	}
	
	/**
	 * Returns -1 when there is no next track or when a list changes while it is being copied. In
	 * shuffle mode the result indexes shuffledTracks, not tracks.
	 */
	public int getNextIndex() {
        int ret = -1;
        try {
            if (repeatMode == RepeatMode.REPEAT_CURRENT) {
                // This is -1 if currentTrack is null or no longer in the list.
                ret = tracks.indexOf(currentTrack);
            } else if (shuffle) {
                shuffledTracks = copyTrackList();
                if (shuffledTracks != null) {
                    synchronized (shuffledTracks) {
                        shuffledTracks.removeAll(history);
                    }
                    // Once every track is in history a new cycle starts and history is cleared. A
                    // track is picked only under REPEAT_ALL, so in other modes this call returns
                    // -1 and the next call starts fresh.
                    if (shuffledTracks.isEmpty()) {
                        Logger.log("TrackList", "all tracks was already played");
                        // everything's already been played
                        shuffledTracks = copyTrackList();
                        history.clear();
                        if (repeatMode == RepeatMode.REPEAT_ALL && !shuffledTracks.isEmpty()) {
                            ret = Math.abs(random.nextInt() % shuffledTracks.size());
                        }
                    } else {
                        // nextInt() % size lies between -(size-1) and size-1, and abs maps it into
                        // range; for example -7 % 5 is -2, which gives index 2.
                        ret = Math.abs(random.nextInt() % shuffledTracks.size());
                    }
                }
            } else {
                int pos = currentIndex();
                // With 4 tracks and the current one at index 3, REPEAT_ALL gives 0 and other modes
                // give -1. With no current track pos is -1, so index 0 comes next.
                if (pos == tracks.size() - 1 && repeatMode == RepeatMode.REPEAT_ALL) {
                    ret = 0;
                } else {
                    pos++;
                    if(pos < tracks.size()) {
                        ret = pos;
                    }
                }
            }
        } catch (ConcurrentModificationException cmd) {
        }
        
        return ret;
	}
	
	protected ArrayList copyTrackList() {
		ArrayList playList = new ArrayList();
		playList.addAll(tracks);
		return playList;
	}
	
	public void setShuffle(boolean shuffle) {
		this.shuffle = shuffle;
	}
	
	public boolean isShuffle() {
		return this.shuffle;
	}
	
    public void addToHistory(Track track) {
        // A push is skipped only under REPEAT_CURRENT when the top entry is already this track, so
        // looping one track does not stack copies.
        if (repeatMode != RepeatMode.REPEAT_CURRENT || history.isEmpty() || !((Track)history.peek()).equals(track)) {
        	Logger.log("TrackList", "addToHistory track title: " + track.getTitle());
            history.push(track);
        }
    }

    /**
     * Returns -1 when there is no current track or it is not in the loaded list.
     */
    protected int currentIndex() {
        int ret = -1;
        if (currentTrack != null) {
            ret = tracks.indexOf(currentTrack);
        }
        return ret;
    }
    
    public void setRepeatMode(RepeatMode repeatMode) {
    	this.repeatMode = repeatMode;
    }
    
    public RepeatMode getRepeatMode() {
    	return repeatMode;
    }
}
