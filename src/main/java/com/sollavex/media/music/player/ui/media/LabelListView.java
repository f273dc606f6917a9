package com.sollavex.media.music.player.ui.media;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.sollavex.media.music.player.ui.media.adapter.LabelListAdapter;

/**
 * Implementation of the {@link ListView} which handles label and header views.
 */
public class LabelListView extends ListView {

    public LabelListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LabelListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LabelListView(Context context) {
        super(context);
    }

    /**
     * Every adapter is wrapped in a LabelListAdapter. The previous wrapper is unregistered before
     * it is replaced.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        if (super.getAdapter() != null) {
            ((LabelListAdapter) super.getAdapter()).unregister();
        }
        super.setAdapter(new LabelListAdapter(getContext(), adapter));
    }

    /**
     * Takes a combined list position and transforms it to a position within a
     * wrapped ListAdapter that only returns actual items.
     *
     * @param raw combined position of items, labels and headers
     * @return the position of the selected item
     */
    final int toWrappedPosition(int raw) {
        // With no adapter there is no item position, so -1 is returned.
        if (super.getAdapter() == null) {
            return -1;
        }

        // A header occupies combined position 0, so one is subtracted before mapping. This assumes
        // exactly one header.
        if (super.getAdapter() instanceof HeaderViewListAdapter) {
            // The wrapping adapter is a HeaderViewListAdapter
            return ((LabelListAdapter) ((HeaderViewListAdapter) super.getAdapter()).getWrappedAdapter())
                    .toWrappedPosition(raw - 1);
        } else {

            return ((LabelListAdapter) super.getAdapter()).toWrappedPosition(raw);
        }
    }

    /**
     * Takes a position within a wrapped ListAdapter which only counts items and
     * transforms it into a combined list position that includes the various
     * labels and headers.
     *
     * @param pos position (0-indexed) within the wrapped ListAdapter
     * @return combined list position of the selected item
     */
    public int toCombinedPosition(int pos) {
        if (super.getAdapter() instanceof HeaderViewListAdapter) {
            // The wrapping adapter is a HeaderViewListAdapter, so the position
            // needs to be increased by 1 to account for the header view.
            return ((LabelListAdapter) ((HeaderViewListAdapter) super.getAdapter()).getWrappedAdapter())
                    .toCombinedPosition(pos) + 1;
        }

        // Without a header wrapper, super's adapter is the LabelListAdapter itself.
        return ((LabelListAdapter) super.getAdapter()).toCombinedPosition(pos);
    }

    /**
     * Client listeners are wrapped in a LabelItemClickListener together with this view. A listener
     * that already is one is installed as is, and null clears the listener.
     */
    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        if (listener == null) {
            super.setOnItemClickListener(null);
        } else if (listener instanceof LabelItemClickListener) {
            super.setOnItemClickListener(listener);
        } else {
            if (listener != getOnItemClickListener()) {
                super.setOnItemClickListener(new LabelItemClickListener(this, listener));
            }
        }
    }

    /**
     * Same wrapping rule as setOnItemClickListener.
     */
    @Override
    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        if (listener == null) {
            super.setOnItemLongClickListener(null);
        } else if (listener instanceof LabelItemLongClickListener) {
            super.setOnItemLongClickListener(listener);
        } else {
            if (listener != getOnItemLongClickListener()) {
                super.setOnItemLongClickListener(new LabelItemLongClickListener(this, listener));
            }
        }
    }

    /**
     * Same wrapping rule as setOnItemClickListener.
     */
    @Override
    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        if (listener == null) {
            super.setOnItemSelectedListener(null);
        } else if (listener instanceof LabelItemSelectedListener) {
            super.setOnItemSelectedListener(listener);
        } else {
            if (listener != getOnItemSelectedListener()) {
                super.setOnItemSelectedListener(new LabelItemSelectedListener(this, listener));
            }
        }
    }

    /**
     * Re-keys the checked states from combined list positions to item positions through
     * toWrappedPosition.
     */
    @Override
    public SparseBooleanArray getCheckedItemPositions() {
        SparseBooleanArray rawCheckedPositions = super.getCheckedItemPositions();
        SparseBooleanArray checkedPositions = new SparseBooleanArray(rawCheckedPositions.size());
        for (int i = 0; i < rawCheckedPositions.size(); ++i) {
            int rawPos = rawCheckedPositions.keyAt(i);
            boolean checked = rawCheckedPositions.valueAt(i);

            checkedPositions.put(toWrappedPosition(rawPos), checked);
        }

        return checkedPositions;
    }

    /**
     * Reported as an item position, not a combined one.
     */
    @Override
    public int getFirstVisiblePosition() {
        return toWrappedPosition(super.getFirstVisiblePosition());
    }

    /**
     * Reported as an item position, not a combined one.
     */
    @Override
    public int getLastVisiblePosition() {
        return toWrappedPosition(super.getLastVisiblePosition());
    }

    /**
     * Callers pass an item position, which is converted to a combined one before reaching
     * ListView.
     */
    @Override
    public void setItemChecked(int position, boolean value) {
        super.setItemChecked(toCombinedPosition(position), value);
    }

    /**
     * Callers pass an item position, which is converted to a combined one before reaching
     * ListView.
     */
    @Override
    public void setSelection(int position) {
        super.setSelection(toCombinedPosition(position));
    }


    /**
     * Jumps to the items for the given label. Item 0 is used when there is no adapter.
     */
    public void setSelectAlphabet(char alpha) {
        int pos = 0;
        if (super.getAdapter() != null) {
            if (!(super.getAdapter() instanceof HeaderViewListAdapter)) {
                pos = ((LabelListAdapter) super.getAdapter()).positionForLabel(alpha);
            } else {
                // The wrapping adapter is a HeaderViewListAdapter
                LabelListAdapter adapter =
                        (LabelListAdapter) ((HeaderViewListAdapter) super.getAdapter()).getWrappedAdapter();

                if (adapter != null) {
                    pos = adapter.positionForLabel(alpha);
                }
            }
        }

        // Selects the row just before that item's combined position. E.g. combined position 12
        // selects row 11.
        super.setSelection(toCombinedPosition(pos) - 1);
    }

    @Override
    public void smoothScrollToPosition(int position) {
        // Takes an item position and scrolls to its combined position.
        super.smoothScrollToPosition(toCombinedPosition(position));
    }

}
