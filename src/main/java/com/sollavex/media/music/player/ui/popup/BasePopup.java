package com.sollavex.media.music.player.ui.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Base of the popups. It owns the PopupWindow, closes it on an outside touch and passes the
 * window's dismissal on to a subclass that listens for it.
 */
public class BasePopup {

    protected PopupWindow window;
    protected View rootView;
    protected WindowManager windowManager;

    public BasePopup(Context context) {
        window = new PopupWindow(context);
        window.setTouchInterceptor(new DismissTouchListener(this));
        if (this instanceof PopupWindow.OnDismissListener) {
            window.setOnDismissListener((PopupWindow.OnDismissListener) this);
        }

        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Called before showing: a background is needed for outside touches and the back key to
     * close the window.
     */
    protected void prepare() {
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        window.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        window.setTouchable(true);
        window.setFocusable(true);
        window.setOutsideTouchable(true);
        window.setContentView(rootView);
    }

    public void setContentView(View root) {
        rootView = root;
        window.setContentView(root);
    }

    public void dismiss() {
        window.dismiss();
    }
}
