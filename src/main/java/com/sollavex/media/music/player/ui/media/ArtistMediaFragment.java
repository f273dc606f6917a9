/*
 * Shows the music tracks of one artist, whose id comes from the artist_id argument set by
 * ArtistListFragment. Playback and menus come from MediaListFragment. Its projection also fetches
 * composer, MIME type and the added and modified dates.
 */
package com.sollavex.media.music.player.ui.media;

import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.sollavex.media.music.player.util.Logger;

public class ArtistMediaFragment extends MediaListFragment {

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

        String artistId = null;
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Bundle.getInt gives 0 when artist_id is missing, so the query then matches artist id
            // 0.
            artistId = String.valueOf(bundle.getInt("artist_id"));
        }

        Logger.log("AlbumMediaFragment", "album id: " + artistId);
        String select = MediaStore.Audio.Media.ARTIST_ID + " = ? ";
        select += " AND " + MediaStore.Audio.Media.IS_MUSIC + " != 0 ";
        Logger.log("AlbumMediaFragment", "selection: " + select);

        String[] projection = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.COMPOSER, MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.MIME_TYPE, MediaStore.Audio.Media.DATE_ADDED, MediaStore.Audio.Media.DATE_MODIFIED,
                MediaStore.Audio.AudioColumns.DURATION};
        String orderby = "CAST (lower (" + MediaStore.Audio.Media.TITLE + " ) AS INTEGER ) , " + MediaStore.Audio.Media.TITLE + " ASC";

        // The id is bound to the ARTIST_ID placeholder, and each selected row must also be marked
        // as music.
        return new CursorLoader(getActivity(), uri, projection, select, new String[]{artistId}, orderby);
    }

}
