/*
 * Shows an alert dialog with a single name field, titled either for creating or for renaming a
 * playlist, and carries out that action when OK is pressed. showDialog packs the track ID, the
 * mode, the playlist ID and the old name into the arguments. onCreateDialog reads the mode, wires
 * PositiveClickListener and NegativeClickListener, and opens the keyboard. On OK, renamePlaylist
 * or createPlaylist calls PlaylistManager and then sends the local "update_playlist_action"
 * broadcast, which makes PlaylistListFragment reload its list.
 */
package com.sollavex.media.music.player.ui.media;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sollavex.media.music.player.util.ThemeColors;
import com.sollavex.media.music.player.ui.media.model.MediaRecord;
import com.sollavex.media.music.player.ui.media.playlist.PlaylistManager;
import com.sollavex.media.player.R;

import java.util.ArrayList;

/**
 * Dialog that names a new playlist or renames an existing one. All input arrives through the
 * arguments bundle set in showDialog.
 */
public class PlaylistDialogFragment extends DialogFragment {
    /**
     * Package-private so the focus and click listeners can reach the field; it is null until
     * onCreateDialog sets it.
     */
    EditText nameInput = null;
    private TextView titleView = null;

    /**
     * mediaId is read only when creating, and playlistId and playlistName only when renaming; the
     * fragment tag differs by mode.
     */
    public static void showDialog(FragmentActivity activity, long mediaId, boolean isRename, long playlistId, String playlistName) {
        PlaylistDialogFragment playlistDialogFragment = new PlaylistDialogFragment();
        Bundle args = new Bundle();
        args.putLong("media_id", mediaId);
        args.putBoolean("is_rename", isRename);
        args.putLong("playlist_id", playlistId);
        args.putString("playlist_name", playlistName);
        playlistDialogFragment.setArguments(args);
        playlistDialogFragment.show(activity.getSupportFragmentManager(), isRename ? "rename_playlist" : "new_playlist");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.new_playlist_fragment, null);
        this.nameInput = (EditText) view.findViewById(R.id.create_playlist_et);
        this.nameInput.setOnFocusChangeListener(new NameFieldFocusListener(this));
        this.titleView = (TextView) view.findViewById(R.id.title);
        this.titleView.setBackgroundColor(ThemeColors.getThemeColor(getActivity()));

        // Check if it is "rename" mode
        boolean isRename = getArguments().getBoolean("is_rename", false);
        if (isRename) {
            titleView.setText(getString(R.string.pl_rename_playlist));
            // In rename mode the field starts with the old name, and the focus listener then puts
            // the caret after it.
            nameInput.setText(getArguments().getString("playlist_name"));
        } else {
            titleView.setText(getString(R.string.pl_add_new_playlist));
        }

        builder.setView(view);
        // The mode is fixed into the positive listener here, so the OK action does not read the
        // arguments again to decide.
        builder.setPositiveButton(android.R.string.ok, new PositiveClickListener(this, isRename));
        builder.setNegativeButton(android.R.string.cancel, new NegativeClickListener(this));
        // SHOW_FORCED toggles the soft keyboard before the dialog exists, so hideKeyboard on
        // either button is what closes it again.
        showKeyboard();
        return builder.create();
    }

    private void showKeyboard() {
        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    final void hideKeyboard() {
        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.nameInput.getWindowToken(), 0);
    }

    final void renamePlaylist() {
        // An empty name leaves the playlist untouched and sends no broadcast.
        if (!TextUtils.isEmpty(this.nameInput.getText().toString())) {
            long playlistId = getArguments().getLong("playlist_id");
            PlaylistManager.renamePlaylist(getActivity(), playlistId, nameInput.getText().toString());

            // Send update_playlist_action broadcast
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("update_playlist_action"));
        }
    }

    final void createPlaylist() {
        if (!TextUtils.isEmpty(this.nameInput.getText().toString())) {
            MediaRecord playlist = new MediaRecord();
            playlist.setName(this.nameInput.getText().toString());
            // Date modified is kept in seconds; for example, 12345678 ms becomes 12345.
            playlist.setDateModified(System.currentTimeMillis() / 1000);
            playlist = PlaylistManager.createPlaylist(getActivity(), playlist);
            // On a null result, no track is added, no toast is shown and no broadcast is sent.
            if (playlist != null) {
                long mediaId = getArguments().getLong("media_id");
                ArrayList<Long> trackIds = new ArrayList<>();
                // The new playlist receives exactly one track, the one whose ID was passed to
                // showDialog.
                trackIds.add(mediaId);
                PlaylistManager.addTracksToPlaylist(getActivity(), playlist, trackIds);
                Toast.makeText(getActivity(), playlist.getName() + " " + getString(R.string.pl_create_playlist_success), Toast.LENGTH_SHORT).show();

                // Send update_playlist_action broadcast
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("update_playlist_action"));
            }
        }
    }
}
