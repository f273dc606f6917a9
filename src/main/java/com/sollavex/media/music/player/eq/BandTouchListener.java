/*
 * Drives one band slider from raw touches instead of SeekBar's own handling, which returning true
 * skips; a press lets the bands layout draw and a drag marks a manual adjustment.
 */
package com.sollavex.media.music.player.eq;

import android.view.MotionEvent;
import android.view.View;

class BandTouchListener implements View.OnTouchListener {
    final EqualizerFragment fragment;
    final VerticalSeekBar bar;

    BandTouchListener(EqualizerFragment fragment, VerticalSeekBar bar) {
        this.fragment = fragment;
        this.bar = bar;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                fragment.bandsLayout.setWillNotDraw(false);
                break;
            case MotionEvent.ACTION_MOVE:
                fragment.manualAdjust = true;
                // The top of the bar is max; e.g. max 3000, height 300, y 100 gives 3000 - 1000 =
                // 2000.
                bar.setProgress(bar.getMax() - (int) (bar.getMax() * event.getY() / bar.getHeight()));
                break;
        }
        return true;
    }
}
