/*
 * Shows the music tracks of one album, whose id arrives in the album_id argument set by
 * AlbumListFragment. Tap playback, the menu and shuffle all come from MediaListFragment, and only
 * the query differs.
 */
package com.sollavex.media.music.player.ui.media;

import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.sollavex.media.music.player.util.Logger;

public class AlbumMediaFragment extends MediaListFragment {

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

        String albumId = null;
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Bundle.getInt gives 0 when album_id is absent, so a bundle without it queries album
            // 0.
            albumId = String.valueOf(bundle.getInt("album_id"));
        }

        Logger.log("AlbumMediaFragment", "album id: " + albumId);
        String select = MediaStore.Audio.Media.ALBUM_ID + " = ? ";
        select += " AND " + MediaStore.Audio.Media.IS_MUSIC + " != 0 ";
        Logger.log("AlbumMediaFragment", "selection: " + select);

        String[] projection = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DATA,
                MediaStore.Audio.AudioColumns.DURATION};
        // Uses the same title ordering as the other lists: titles without a leading number first,
        // then digit-led titles in numeric order.
        String orderby = "CAST (lower (" + MediaStore.Audio.Media.TITLE + " ) AS INTEGER ) , " + MediaStore.Audio.Media.TITLE + " ASC";

        // The id is bound to the ? placeholder as a selection argument rather than spliced into
        // the SQL text.
        return new CursorLoader(getActivity(), uri, projection, select, new String[]{albumId}, orderby);
    }

}
