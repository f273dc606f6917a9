/*
 * Song list screen. It shows every music track, while subclasses narrow the query to one album or
 * artist. Tapping a row plays from that row, the header starts shuffle play, and a long press
 * offers add-to-playlist or delete. Both ways of playing load the adapter's whole cursor into the
 * TrackQueue singleton, start PlayerService with a start index, and open MusicPlayerActivity.
 * While the fragment is resumed, playback broadcasts trigger a redraw of the rows.
 */
package com.sollavex.media.music.player.ui.media;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.JoinerCursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.sollavex.media.music.player.ui.media.adapter.SongAdapter;
import com.sollavex.media.music.player.ui.media.holder.BaseViewHolder;
import com.sollavex.media.music.player.ui.media.model.TrackQueue;
import com.sollavex.media.music.player.ui.player.MusicPlayerActivity;
import com.sollavex.media.music.player.ui.player.PlayerService;
import com.sollavex.media.music.player.ui.popup.MenuEntry;
import com.sollavex.media.music.player.ui.popup.OptionsDialog;
import com.sollavex.media.music.player.util.Logger;
import com.sollavex.media.music.player.util.NetworkUtils;
import com.sollavex.media.player.R;

import java.util.Random;

public class MediaListFragment extends BaseMediaListFragment implements View.OnClickListener {

    /**
     * One receiver per fragment, created with it and registered in onResume.
     */
    private BroadcastReceiver receiver = new PlaybackStateReceiver(this);

    @Override
    protected CursorAdapter createAdapter() {
        return new SongAdapter(getActivity(), null, 0);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        bindCursor(loader, (Cursor) data);
    }

    @Override
    protected void prepareLayout() {
        super.prepareLayout();

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // The shuffle-all header is hidden in the shared layout; song lists show it.
        headerLayout.setVisibility(View.VISIBLE);
        // Header clicks go to onClick, which starts shufflePlay.
        headerLayout.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshAdapter();
        registerPlaybackReceiver();
    }

    @Override
    public void onPause() {
        super.onPause();
        // onResume registers again and redraws the rows.
        unregisterPlaybackReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // After onPause has already unregistered, this second call finds nothing to remove.
        unregisterPlaybackReceiver();
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // AlbumMediaFragment and ArtistMediaFragment replace this with a filtered CursorLoader.
        return new JoinerCursorLoader(getActivity(), new AllSongsLoadCallback(this));
    }

    @Override
    public void bindCursor(Loader loader, Cursor cursor) {
        super.bindCursor(loader, cursor);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        Logger.log("MediaFragment", " onListItemClick -position: " + position);
        playTrack(position);
    }

    protected void playTrack(int position) {
        // The queue is filled first so that the start index refers to rows of this same cursor.
        TrackQueue.getInstance(getActivity()).load(getCursorAdapter().getCursor());

        Intent i = new Intent(getActivity(), PlayerService.class);
        // For example, tapping the third row sends index 2.
        i.putExtra("start_play_position", position);
        getActivity().startService(i);

        startActivity(new Intent(getActivity(), MusicPlayerActivity.class));
    }

    @Override
    protected void showItemMenu(Object viewHolder, int position) {
        if (BaseViewHolder.class.isInstance(viewHolder)) {
            BaseViewHolder holder = (BaseViewHolder) viewHolder;

            // Entry ids: 1 = add to playlist, 3 = delete
            MenuEntry menuAddList = new MenuEntry(1, getString(R.string.add_label), getResources().getDrawable(R.mipmap.player_add_list_ic));
            MenuEntry menuDelete = new MenuEntry(3, getString(R.string.delete_label), getResources().getDrawable(R.mipmap.delete_ic));

            OptionsDialog menu = new OptionsDialog(getActivity(), 0);
            menu.addItem(menuAddList);
            menu.addItem(menuDelete);
            // The listener keeps the row position so it can read that row's _id and _data when an
            // entry is chosen.
            menu.setMenuItemListener(new MediaMenuItemListener(this, menu, position));

            // The menu is anchored to the holder's right detail view and is not shown when the
            // holder has none.
            if (holder.getRightDetailView() != null) {
                menu.show(holder.getRightDetailView());
            }
        }
    }

    void addTrackToPlaylist(long id) {
        AddPlaylistDialogFragment.showForMedia(getActivity(), id);
    }

    void showRingtoneDialog(Cursor cursor) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.set_ringtone_title);
        // The OK and Cancel buttons get SetRingtoneOkListener and SetRingtoneCancelListener.
        builder.setPositiveButton(android.R.string.ok, new SetRingtoneOkListener(this));
        builder.setNegativeButton(android.R.string.cancel, new SetRingtoneCancelListener(this));

        builder.create().show();
    }

    void deleteTrack(String data) {
        String msg;
        // Files on an external SD card are not deleted here; the user only sees a warning.
        if (NetworkUtils.isOnExternalSdCard(getActivity(), data)) {
            msg = getString(R.string.delete_external_sdcard_warning);
        } else {
            boolean success = PlaylistMediaHelper.deleteAudioFile(getActivity(), data);
            if (success) {
                msg = getString(R.string.delete_success);
                // Restarting loader 0 runs the query again so the deleted track leaves the list.
                getLoaderManager().restartLoader(0, null, this);
            } else {
                msg = getString(R.string.delete_unsuccess);
            }
        }
        // One toast is shown in each of the three outcomes.
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void setupQuickScrollBar() {
        if (getListView() != null && alphabetScrollBar != null && getCursorAdapter() != null) {
            alphabetScrollBar.setVisibility(View.VISIBLE);
            getListView().setFastScrollEnabled(false);
            this.alphabetScrollBar.setListView(getListView());
        }
    }

    @Override
    public void onClick(View v) {
        // Only the header triggers an action; other view ids are ignored.
        switch (v.getId()) {
            case R.id.library_list_header:
                shufflePlay();
                break;
            default:
                break;
        }
    }

    private void shufflePlay() {
        // An empty list has nothing to play, and % 0 below would throw ArithmeticException.
        if (getCursorAdapter().getCount() == 0) {
            return;
        }
        TrackQueue queue = TrackQueue.getInstance(getActivity());
        // Unlike playTrack, this path turns shuffle on in the shared queue before loading the
        // cursor.
        queue.setShuffle(true);
        queue.load(getCursorAdapter().getCursor());

        Random rand = new Random();
        // Gives an index in 0..count-1: for example -7 % 5 = -2, and abs gives 2.
        int randPosition = Math.abs(rand.nextInt() % getCursorAdapter().getCount());

        Intent i = new Intent(getActivity(), PlayerService.class);
        // The random index is within the cursor that was just loaded into the queue.
        i.putExtra("start_play_position", randPosition);
        getActivity().startService(i);

        startActivity(new Intent(getActivity(), MusicPlayerActivity.class));
    }

    private void registerPlaybackReceiver() {
        // Each of these six actions leads to refreshAdapter through PlaybackStateReceiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction("next_action");
        filter.addAction("previous_action");
        filter.addAction("no_track_action");
        filter.addAction("video_next_action");
        filter.addAction("video_previous_action");
        filter.addAction("video_no_track_action");

        // Local broadcasts are only delivered within this app's process.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, filter);
    }

    private void unregisterPlaybackReceiver() {
        if (receiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        }
    }
}
