/*
 * Hides the owning list's progress bar when it is touched. Returning false leaves the touch
 * unconsumed, so other handlers still receive it.
 */
package com.sollavex.media.music.player.ui.media;

import android.view.MotionEvent;
import android.view.View;

class ProgressBarTouchListener implements View.OnTouchListener {

    final BaseMediaListFragment fragment;

    ProgressBarTouchListener(BaseMediaListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionevent) {
        fragment.progressBar.setVisibility(View.GONE);

        return false;
    }
}
