/*
 * Rebuilds the owner's labels on each change or invalidation of the wrapped adapter. It then
 * forwards the same event to observers registered on the owner, so they see the new positions.
 */
package com.sollavex.media.music.player.ui.media.adapter;

import android.database.DataSetObserver;

import java.util.Iterator;

class LabelObserver extends DataSetObserver {
    final LabelListAdapter owner;

    LabelObserver(LabelListAdapter listAdapter) {
        owner = listAdapter;
    }

    @Override
    public void onChanged() {
        owner.initLabels();
        for (Iterator i = owner.observers.iterator(); i.hasNext(); ((DataSetObserver)i.next()).onChanged());
    }

    @Override
    public void onInvalidated() {
        owner.initLabels();
        for (Iterator i = owner.observers.iterator(); i.hasNext(); ((DataSetObserver)i.next()).onInvalidated());
    }
}
