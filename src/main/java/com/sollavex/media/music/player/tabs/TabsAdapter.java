/*
 * Pages are built on demand: getItem maps a position to a new list fragment by comparing it with
 * MediaType ordinals, while the page count and titles come from the titles array, so that array
 * must be ordered by ordinal.
 */
package com.sollavex.media.music.player.tabs;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.sollavex.media.music.player.model.MediaType;
import com.sollavex.media.music.player.ui.media.AlbumListFragment;
import com.sollavex.media.music.player.ui.media.ArtistListFragment;
import com.sollavex.media.music.player.ui.media.MediaListFragment;
import com.sollavex.media.music.player.ui.media.PlaylistListFragment;
import com.sollavex.media.music.player.ui.media.VideoListFragment;

/**
 * The media tabs of the main screen: page i is the list of the MediaType of ordinal i, titled
 * with titles[i].
 */
public class TabsAdapter extends FragmentPagerAdapter {

    private String[] titles;

    public TabsAdapter(FragmentManager fm, String[] titles) {
        super(fm);
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is made on each call; FragmentPagerAdapter calls this only when it holds
        // no fragment for the position yet.
        if (position == MediaType.VIDEO.ordinal()) {
            return new VideoListFragment();
        } else if (position == MediaType.SONGS.ordinal()) {
            return new MediaListFragment();
        } else if (position == MediaType.ALBUM.ordinal()) {
            return new AlbumListFragment();
        } else if (position == MediaType.ARTIST.ordinal()) {
            return new ArtistListFragment();
        }
        // Any position matching none of the four ordinals above gets the playlist list.
        return new PlaylistListFragment();
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
