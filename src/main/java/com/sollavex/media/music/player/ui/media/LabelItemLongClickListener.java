/*
 * Wraps a long-click listener for LabelListView, passing each position through toWrappedPosition
 * before forwarding. A position mapped to -1 returns false, so the long press is not consumed.
 */
package com.sollavex.media.music.player.ui.media;

import android.view.View;
import android.widget.AdapterView;

class LabelItemLongClickListener implements AdapterView.OnItemLongClickListener {

    private final AdapterView.OnItemLongClickListener listener;
    final LabelListView listView;

    LabelItemLongClickListener(LabelListView listView, AdapterView.OnItemLongClickListener listener) {
        this.listView = listView;
        this.listener = listener;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> view, View v, int position, long id) {
        int realPosition = listView.toWrappedPosition(position);
        if (realPosition != -1) {
            return listener.onItemLongClick(view, v, realPosition, id);
        } else {
            return false;
        }
    }
}
