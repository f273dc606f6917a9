/*
 * Keeps one shared queue of videos read from a MediaStore cursor and decides which video plays
 * next, working the same way as the audio queue. load swaps in a new list and empties the history.
 * getNextIndex depends on currentVideo and history, so both should be kept current as videos
 * start. Shuffle picks at random among videos not yet in history, and sequential mode advances by
 * one position, wrapping to the start only under REPEAT_ALL.
 */
package com.sollavex.media.music.player.ui.media.model;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore.Video.VideoColumns;

import com.sollavex.media.music.player.model.RepeatMode;
import com.sollavex.media.music.player.util.Logger;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Random;
import java.util.Stack;

public class VideoQueue {
	/**
	 * Assigned only by getInstance, so every caller shares one list, history and set of modes.
	 */
	private static VideoQueue instance = null;
	
	private Context context = null;
	private ArrayList videos = new ArrayList();
	private VideoItem currentVideo = null;
	
	/**
	 * Videos pushed by addToHistory are left out of shuffle picks until the list is reloaded or a
	 * shuffle cycle is exhausted.
	 */
	protected Stack history = new Stack();
    /**
     * Replaced on each shuffled getNextIndex call; indexes from that call refer to this fresh
     * list.
     */
    private ArrayList shuffledVideos = null;
	private final Random random = new Random();
	private int index = -1;
	protected RepeatMode repeatMode = RepeatMode.DONT_REPEAT;
	private boolean shuffle = false;
	
	private VideoQueue(Context context) {
		this.context = context;
	}
	
	/**
	 * Later calls return the first instance no matter which context they pass.
	 */
	public static VideoQueue getInstance(Context context) {
		if (instance == null) {
			instance = new VideoQueue(context);
		}
		
		return instance;
	}
	
	public void load(Cursor cursor) {
        populate(cursor);
	}

	/**
	 * A null cursor is ignored, while an empty cursor clears the videos and history.
	 */
	private void populate(Cursor cursor) {
		if (cursor != null) {
			clearVideos();
			if (cursor.moveToFirst()) {
				do {
					videos.add(readVideo(cursor));
				} while (cursor.moveToNext());
			}
		}
	}
	
	private void clearVideos() {
        videos.clear();
        // Old history entries are distinct objects from the reloaded items, so they would never be
        // removed by identity matching.
        history.clear();                
	}

	private VideoItem readVideo(Cursor cursor) {
		final VideoItem video = new VideoItem();
		video.setId(cursor.getInt(cursor.getColumnIndex(VideoColumns._ID)));
		video.setTitle(cursor.getString(cursor.getColumnIndex(VideoColumns.TITLE)));
		video.setArtist(cursor.getString(cursor.getColumnIndex(VideoColumns.ARTIST)));
		video.setAlbum(cursor.getString(cursor.getColumnIndex(VideoColumns.ALBUM)));
		video.setPath(cursor.getString(cursor.getColumnIndex(VideoColumns.DATA)));
		video.setDuration(cursor.getLong(cursor.getColumnIndex(VideoColumns.DURATION)));
		return video;
	}

	/**
	 * The returned list is the queue's own, so edits by callers affect later picks.
	 */
	public ArrayList getVideos() {
		return videos;
	}
	
	public VideoItem getCurrentVideo() {
		return currentVideo;
	}
	
	public void setCurrentVideo(VideoItem currentVideo) {
		this.currentVideo = currentVideo;
	}
	
	public VideoItem getNextVideo() {
		return resolveNextVideo();
	}
	
	/**
	 * Moves one position back in load order regardless of shuffle. Index 0 or a video missing from
	 * the list makes previousIndex negative, so null is returned.
	 */
	public VideoItem getPreviousVideo() {
		int previousIndex = videos.indexOf(getCurrentVideo()) - 1;
		Logger.log("VideoList", " onPreviousVideo previousIndex: " + previousIndex);
		if (previousIndex < 0 || previousIndex >= videos.size()) {
			return null;
		}
		return (VideoItem)videos.get(previousIndex);
	}
	
	private VideoItem resolveNextVideo() {
		VideoItem video = null;
		Logger.log("VideoList", "getNextVideo -mRepeat: " 
				+ repeatMode + " mIsShuffle: " + shuffle);
		// Repeating one video returns currentVideo as it stands, null included.
		if (repeatMode == RepeatMode.REPEAT_CURRENT) {
			video = currentVideo;
        } else {
            int index = getNextIndex();
            Logger.log("VideoList", "track index: " + index);
            
            // The shuffled index belongs to shuffledVideos as rebuilt by the getNextIndex call
            // just made.
            if (shuffle) {
                if (index >= 0 && index < shuffledVideos.size()) {
                	video = (VideoItem)shuffledVideos.get(index);
                } else {
                	Logger.warn("VideoList", "Next track index out of bounds - shuffle");
                }
            } else {
                if (index >= 0 && index < videos.size()) {
                	video = (VideoItem)videos.get(index);
                } else {
                	Logger.warn("VideoList", "Next track index out of bounds");
                }
            }
		}
		
		return video;
	}
	
	/**
	 * A result of -1 means no next video, including when a list changes while being copied.
	 */
	public int getNextIndex() {
        int ret = -1;
        try {
            if (repeatMode == RepeatMode.REPEAT_CURRENT) {
                ret = videos.indexOf(currentVideo);
            } else if (shuffle) {
                shuffledVideos = copyVideoList();
                if (shuffledVideos != null) {
                    synchronized (shuffledVideos) {
                        shuffledVideos.removeAll(history);
                    }
                    // When all videos are in history, history is reset; only REPEAT_ALL picks one
                    // now, and other modes return -1 once.
                    if (shuffledVideos.isEmpty()) {
                        Logger.log("VideoList", "all tracks was already played");
                        // everything's already been played
                        shuffledVideos = copyVideoList();
                        history.clear();
                        if (repeatMode == RepeatMode.REPEAT_ALL && !shuffledVideos.isEmpty()) {
                            ret = Math.abs(random.nextInt() % shuffledVideos.size());
                        }
                    } else {
                        // abs of nextInt() % size falls in 0..size-1; for example 13 % 4 gives 1,
                        // and -13 % 4 gives -1, which becomes 1.
                        ret = Math.abs(random.nextInt() % shuffledVideos.size());
                    }
                }
            } else {
                int pos = currentIndex();
                // With 3 videos and current at index 2, REPEAT_ALL wraps to 0 and other modes give
                // -1; an unknown current video gives pos -1, so index 0 follows.
                if (pos == videos.size() - 1 && repeatMode == RepeatMode.REPEAT_ALL) {
                    ret = 0;
                } else {
                    pos++;
                    if(pos < videos.size()) {
                        ret = pos;
                    }
                }
            }
        } catch (ConcurrentModificationException cme) {}
        
        return ret;
	}
	
	protected ArrayList copyVideoList() {
		ArrayList playList = new ArrayList();
		playList.addAll(videos);
		return playList;
	}
	
	public void setShuffle(boolean shuffle) {
		this.shuffle = shuffle;
	}
	
	public boolean isShuffle() {
		return this.shuffle;
	}
	
    public void addToHistory(VideoItem video) {
        // Outside REPEAT_CURRENT every call pushes; in that mode a video already on top is not
        // pushed again.
        if (repeatMode != RepeatMode.REPEAT_CURRENT || history.isEmpty() || !((VideoItem)history.peek()).equals(video)) {
        	Logger.log("VideoList", "addToHistory track title: " + video.getTitle());
            history.push(video);
        }
    }

    /**
     * Returns -1 for a null current video or one not found in videos.
     */
    protected int currentIndex() {
        int ret = -1;
        if (currentVideo != null) {
            ret = videos.indexOf(currentVideo);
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
