package com.sollavex.media.music.player.ui.media;

import android.view.View;
import android.widget.AdapterView;

/**
 * Maps the clicked position through toWrappedPosition before forwarding. Positions mapped to -1 are
 * dropped, and a null listener is ignored.
 */
class LabelItemClickListener implements AdapterView.OnItemClickListener {

    private final AdapterView.OnItemClickListener listener;
    final LabelListView listView;

    LabelItemClickListener(LabelListView listView, AdapterView.OnItemClickListener listener) {
        this.listView = listView;
        this.listener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> view, View v, int position, long id) {
        int realPosition = listView.toWrappedPosition(position);
        if (realPosition != -1 && listener != null) {
            listener.onItemClick(view, v, realPosition, id);
        }
    }
}
