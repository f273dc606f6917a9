/*
 * Passes every change of the search box text to the search fragment; a submit does nothing extra.
 */
package com.sollavex.media.music.player.ui;

import android.support.v7.widget.SearchView;

class SearchQueryListener implements SearchView.OnQueryTextListener {

    final SearchFragment fragment;

    SearchQueryListener(SearchFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public boolean onQueryTextSubmit(String s) {
        // Returning false leaves the SearchView to apply its default handling.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        fragment.onQueryChanged(query);
        return false;
    }
}
