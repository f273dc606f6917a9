/*
 * Lists videos through the shared media list base, using VideoLoadCallback for the cursor and
 * VideoAdapter for the rows, and starts video playback through playTrack.
 */
package com.sollavex.media.music.player.ui.media;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.JoinerCursorLoader;
import android.support.v4.content.Loader;
import android.widget.CursorAdapter;

import com.sollavex.media.music.player.ui.media.adapter.VideoAdapter;
import com.sollavex.media.music.player.ui.media.model.VideoQueue;
import com.sollavex.media.music.player.ui.player.VideoPlayerActivity;
import com.sollavex.media.music.player.ui.player.VideoPlayerService;

public class VideoListFragment extends MediaListFragment {


    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new JoinerCursorLoader(getActivity(), new VideoLoadCallback(this));
    }

    /**
     * Videos keep the shuffle header hidden: shufflePlay loads the song queue.
     */
    @Override
    protected void prepareLayout() {
    }

    /**
     * Videos get no song menu either: its entries act on the audio tables.
     */
    @Override
    protected void showItemMenu(Object viewHolder, int position) {
    }

    @Override
    protected CursorAdapter createAdapter() {
        return new VideoAdapter(getActivity(), null, 0);
    }

    /**
     * The whole current cursor goes into the VideoQueue before the service starts. The chosen
     * row's position travels in the intent so that playback begins there, and the player screen is
     * then opened over the list.
     */
    @Override
    protected void playTrack(int position) {
        VideoQueue.getInstance(getActivity()).load(getCursorAdapter().getCursor());
        Intent intent = new Intent(getActivity(), VideoPlayerService.class);
        intent.putExtra("start_play_position", position);
        getActivity().startService(intent);
        startActivity(new Intent(getActivity(), VideoPlayerActivity.class));


    }

}
