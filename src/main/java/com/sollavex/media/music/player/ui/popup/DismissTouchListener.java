/*
 * Closes the popup's window when a touch lands outside it, and consumes that event. Every other
 * touch returns false and is left to normal handling.
 */
package com.sollavex.media.music.player.ui.popup;

import android.view.MotionEvent;
import android.view.View;

class DismissTouchListener implements View.OnTouchListener
{
    final BasePopup popup;

    DismissTouchListener(BasePopup basePopup)
    {
        popup = basePopup;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        boolean flag;
        // 4 is MotionEvent.ACTION_OUTSIDE
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE)
        {
            popup.window.dismiss();
            flag = true;
        } else
        {
            flag = false;
        }
        return flag;
    }
}
