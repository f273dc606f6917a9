/*
 * Backs the playing list with the shared TrackQueue: getCount and getItem read the queue's track
 * list on each call, so rows follow whatever the queue holds at that moment. getView reuses row
 * views, fills in the title, artist, formatted duration and album art, and shows the playing icon
 * only on the current track's row.
 */
package com.sollavex.media.music.player.ui.player;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sollavex.media.music.player.ui.media.PlaylistMediaHelper;
import com.sollavex.media.music.player.ui.media.holder.AlbumItemHolder;
import com.sollavex.media.music.player.ui.media.model.Track;
import com.sollavex.media.music.player.ui.media.model.TrackQueue;
import com.sollavex.media.music.player.util.ImageLoader;
import com.sollavex.media.music.player.util.TimeFormatter;
import com.sollavex.media.player.R;

/**
 * The playing list of the music player: TrackQueue's tracks in list order, the current one marked.
 * Row positions are track indexes, as MusicItemClickListener expects.
 */
class PlayingListAdapter extends BaseAdapter {
    private final Context context;
    private final TrackQueue trackQueue;

    PlayingListAdapter(Context context) {
        this.context = context;
        // The queue is fetched once, but its track list is read again on every adapter call, not
        // copied.
        trackQueue = TrackQueue.getInstance(context);
    }

    @Override
    public int getCount() {
        return trackQueue.getTracks().size();
    }

    @Override
    public Object getItem(int position) {
        return trackQueue.getTracks().get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the track's own id, not the position.
        return ((Track) getItem(position)).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A recycled row already carries its AlbumItemHolder in its tag, so only new rows are
        // inflated and tagged.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(AlbumItemHolder.getLayoutResId(), parent, false);
            view.setTag(new AlbumItemHolder(view));
        }
        AlbumItemHolder holder = (AlbumItemHolder) view.getTag();
        Track track = (Track) getItem(position);
        holder.getTitleView().setText(track.getTitle());
        holder.getLeftDetailView().setText(track.getArtist());
        holder.getRightDetailView().setText(TimeFormatter.formatDuration(track.getDuration()));

        // Art missing from the track is looked up by album id and kept on the track, as the
        // cover page does.
        if (TextUtils.isEmpty(track.getAlbumArt())) {
            track.setAlbumArt(PlaylistMediaHelper.getAlbumArtByAlbumId(context, track.getAlbumId()));
        }
        ImageLoader.loadInto(context, track.getAlbumArt(), R.mipmap.album_art_default_bg,
                R.dimen.media_cover_art_item_width, R.dimen.media_cover_art_item_height,
                holder.getAlbumArtView());

        // The compare is by object identity, so only the queue's current Track instance gets the
        // icon. GONE also frees the icon's space on every other row.
        holder.getPlayingIconView().setVisibility(track == trackQueue.getCurrentTrack() ? View.VISIBLE : View.GONE);
        return view;
    }
}
