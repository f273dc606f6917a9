package com.sollavex.media.music.player.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import java.util.ArrayList;

class DurationAdapter extends ArrayAdapter {

    final TimerFragment timerFragment;

    public DurationAdapter(TimerFragment fragment, Context context, int resource, ArrayList objects) {
        super(context, resource, objects);
        timerFragment = fragment;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DurationItem item = (DurationItem) getItem(position);
        // super reuses a recycled row or inflates a new one, and sets its text; each gets its check
        // mark here.
        CheckedTextView check = (CheckedTextView) super.getView(position, convertView, parent);
        check.setChecked(item.isChecked());
        return check;
    }
}
