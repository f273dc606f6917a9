/*
 * Lists music tracks whose title starts with the text typed in the activity's search view. Each
 * text change stores the query and restarts the loader, whose callback reads that stored query on
 * a background thread to build the media query. Setup happens in onActivityCreated, and only when
 * the host is MainActivity and provides a search view.
 */
package com.sollavex.media.music.player.ui;

import android.os.Bundle;
import android.support.v4.content.JoinerCursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;

import com.sollavex.media.music.player.MainActivity;
import com.sollavex.media.music.player.analytics.Analytics;
import com.sollavex.media.music.player.util.Logger;
import com.sollavex.media.music.player.ui.media.MediaListFragment;
import com.sollavex.media.player.R;

public class SearchFragment extends MediaListFragment {

    private MainActivity activity;
    private SearchView searchView = null;
    /**
     * Read by SearchCursorCallback when a load runs; set to null rather than kept empty when the
     * box has no text.
     */
    String query;

    public SearchFragment() {
        super();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.log("SearchFragment", "onActivityCreated");
        // With any other host activity no query listener is set, so the list does not follow typed
        // text.
        if (getActivity() instanceof MainActivity) {
            activity = (MainActivity)getActivity();

            searchView = activity.getSearchView();
            if (searchView != null) {
                searchView.setOnQueryTextListener(new SearchQueryListener(this));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        Analytics.trackEvent(getString(R.string.ga_search_screen));
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Overridden with an empty body, so the search results get no quick scroll bar setup.
     */
    @Override
    protected void setupQuickScrollBar() {}

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        return new JoinerCursorLoader(getActivity(), new SearchCursorCallback(this));
    }

    /**
     * Called from {@link SearchQueryListener} when the search query is changed.
     */
    void onQueryChanged(String query) {
        // Empty or null text both become null, which the cursor callback handles separately.
        if (TextUtils.isEmpty(query)) {
            this.query = null;
        } else {
            this.query = query;
        }

        // Text changes can arrive while the fragment is not added; the query is still stored, and
        // the loader manager is used only while attached.
        if (isAdded()) {
            // restartLoader discards the running load and creates a new loader through
            // onCreateLoader, so the fresh callback sees the latest query.
            getLoaderManager().restartLoader(0, null, this);
        }
    }
}
