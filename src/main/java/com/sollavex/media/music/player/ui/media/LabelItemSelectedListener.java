/*
 * Wraps a selection listener for LabelListView. Selected positions are translated through
 * toWrappedPosition, and any mapped to -1 are dropped. onNothingSelected is forwarded unchanged.
 */
package com.sollavex.media.music.player.ui.media;

import android.view.View;
import android.widget.AdapterView;

class LabelItemSelectedListener implements AdapterView.OnItemSelectedListener {

    private final AdapterView.OnItemSelectedListener listener;
    final LabelListView listView;

    LabelItemSelectedListener(LabelListView listView, AdapterView.OnItemSelectedListener listener) {
        this.listView = listView;
        this.listener = listener;
    }

    @Override
    public void onItemSelected(AdapterView<?> view, View v, int position, long id) {
        int realPosition = listView.toWrappedPosition(position);
        if (realPosition != -1) {
            listener.onItemSelected(view, v, realPosition, id);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        listener.onNothingSelected(parent);
    }
}
