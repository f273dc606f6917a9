/*
 * Shows a dialog that lists playlists from a cursor so that one media item can be added to one of
 * them. showForMedia stores the media id in the arguments. onCreateDialog builds the list view,
 * and onResume attaches a fresh adapter and starts loader 0, a JoinerCursorLoader driven by
 * PlaylistLoadCallback. When the cursor arrives, the progress bar is hidden and the rows appear. A
 * click on row 0 hands the media id to PlaylistDialogFragment; a click on any other row adds the
 * media to that playlist and broadcasts "update_playlist_action". Every click then dismisses the
 * dialog.
 */
package com.sollavex.media.music.player.ui.media;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.JoinerCursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.sollavex.media.music.player.util.Logger;
import com.sollavex.media.music.player.util.ThemeColors;
import com.sollavex.media.music.player.ui.media.adapter.PlaylistAdapter;
import com.sollavex.media.music.player.ui.media.playlist.PlaylistManager;
import com.sollavex.media.player.R;

public class AddPlaylistDialogFragment extends DialogFragment
        implements android.support.v4.app.LoaderManager.LoaderCallbacks<Cursor>,
        AdapterView.OnItemClickListener {

    /**
     * Rebuilt on every onResume. onLoadFinished and onLoaderReset swap its cursor, and onItemClick
     * reads rows from it.
     */
    private PlaylistAdapter adapter;

    private ListView listView;

    private ProgressBar progressBar;

    /**
     * Kept so that onLoadFinished can show the dialog again if it is not showing when the data
     * arrives.
     */
    private AlertDialog dialog;

    /**
     * The id goes into the arguments rather than a field, so it survives if the fragment is
     * recreated; onItemClick reads it back under the same key.
     */
    public static void showForMedia(FragmentActivity activity, long mediaId) {
        AddPlaylistDialogFragment dialogFragment = new AddPlaylistDialogFragment();

        Bundle args = new Bundle();
        args.putLong("media_id", mediaId);
        dialogFragment.setArguments(args);

        dialogFragment.show(activity.getSupportFragmentManager(), "add_play_list");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Logger.log("AddPlaylistDialogFragment", "onCreateDialog");

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        View layout = LayoutInflater.from(getActivity()).inflate(R.layout.add_playlist_fragment, null);

        // The views are looked up here because onCreateDialog runs before onResume, and
        // initAdapter needs listView.
        listView = (ListView) layout.findViewById(R.id.add_playlist_listview);
        progressBar = (ProgressBar) layout.findViewById(R.id.add_playlist_progressbar);

        listView.setOnItemClickListener(this);

        layout.findViewById(R.id.pl_add_to_playlist_title).setBackgroundColor(ThemeColors.getThemeColor(getActivity()));

        builder.setView(layout);
        // A null listener means the button only closes the dialog.
        builder.setNegativeButton(android.R.string.ok, null);

        dialog = builder.create();

        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        Logger.log("AddPlaylistDialogFragment", "onCreateView");

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        Logger.log("AddPlaylistDialogFragment", "onActivityCreated");

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.log("AddPlaylistDialogFragment", "onResume");
        initAdapter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log("AddPlaylistDialogFragment", "onCreate");


    }

    /**
     * Called from each onResume. initLoader reuses loader 0 if it already exists and redelivers
     * its last cursor to onLoadFinished, so the new adapter is filled without starting a new
     * loader.
     */
    private void initAdapter() {

        adapter = new PlaylistAdapter(getActivity(), null, 0);
        listView.setAdapter(adapter);

        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new JoinerCursorLoader(getActivity(), new PlaylistLoadCallback(this));
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        Logger.log("AddPlaylistDialogFragment", "onLoadFinished");
        // A null cursor leaves the progress bar visible and the adapter's old contents in place.
        if (data != null) {

            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }


            adapter.swapCursor(data);

            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the cursor so the adapter stops using it once the loader releases it.
        adapter.swapCursor(null);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Row 0 never reads the cursor: the media id is passed on with -1 and an empty name. Other
        // rows read the cursor row with the same index, so a click on row 3 adds the media to the
        // playlist at cursor row 3.
        if (position == 0) {
            PlaylistDialogFragment.showDialog(getActivity(), getArguments().getLong("media_id"), false, -1L, "");
        } else {
            // With no cursor, the click adds nothing, but the dialog is still dismissed below.
            Cursor cursor = adapter.getCursor();

            if (cursor != null) {
                cursor.moveToPosition(position);
                int playlistId = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Playlists._ID));
                String playlistName = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Playlists.NAME));
                long mediaId = getArguments().getLong("media_id");
                PlaylistManager.addPlaylistMember(getActivity(), playlistId, mediaId, 1);

                Toast.makeText(getActivity(), getString(R.string.pl_add_to_playlist_success)+playlistName, Toast.LENGTH_SHORT).show();

                // PlaylistMembersFragment listens for this action and restarts its loader, so an
                // open member list picks up the new song.
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("update_playlist_action"));
            }
        }

        dismiss();
    }
}
