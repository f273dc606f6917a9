/*
 * Shows a popup of option views beside an anchor view, with an arrow pointing at it. addItem
 * builds a view for each MenuEntry and binds an OptionClickListener holding the entry's index,
 * which matches its slot in items. show measures the content, places the popup above or below the
 * anchor, turns on the matching arrow and sets an animation style before showing the window.
 * dismissedByItem is set by the click listener and cleared by show, and it decides whether
 * onDismiss notifies the DismissListener.
 */
package com.sollavex.media.music.player.ui.popup;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sollavex.media.player.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A flexible popup window listing options/actions to choose.
 */
public class OptionsDialog extends BasePopup implements PopupWindow.OnDismissListener {

    /**
     * Read directly by OptionClickListener. When it is null, a click only closes the dialog.
     */
    MenuItemListener itemListener;

    private View contentView;
    private ViewGroup tracksView;
    private ScrollView scroller;
    /**
     * Measured on the first show and reused afterwards, so options added later do not change the
     * horizontal placement.
     */
    private int contentWidth = 0;
    private int itemCount;

    /**
     * Child index for the next option in tracksView. Because it starts at 0, options go ahead of
     * any views the layout already has there.
     */
    private int viewIndex;
    private LayoutInflater inflater;
    private List items = new ArrayList<>();
    private ImageView arrowUp;
    private ImageView arrowDown;
    private int animationMode;
    private int orientation;
    private DismissListener dismissListener;
    /**
     * True while the current dismissal comes from an option click.
     */
    boolean dismissedByItem;

    public OptionsDialog(Context context, int orientation) {
        super(context);

        this.orientation = orientation;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // orientation 0 is horizontal, anything else vertical
        if (this.orientation == 0) {
            // addItem repeats the same test, so the option views match the container layout.
            inflateLayout(R.layout.popup_horizontal);
        } else {
            inflateLayout(R.layout.popup_vertical);
        }

        // Mode 5 picks the animation from where the anchor sits on screen; see applyAnimation.
        animationMode = 5;
        itemCount = 0;
    }

    public MenuEntry getItem(int index) {
        // The index is the position handed to the option's click listener.
        return (MenuEntry) items.get(index);
    }

    /**
     * The layout must contain tracks, arrow_up, arrow_down and scroller, because addItem, show and
     * positionArrow use them without checks.
     */
    public void inflateLayout(int layout) {
        contentView = (ViewGroup) inflater.inflate(layout, null);

        tracksView = (ViewGroup) contentView.findViewById(R.id.tracks);
        arrowDown = (ImageView) contentView.findViewById(R.id.arrow_down);
        arrowUp = (ImageView) contentView.findViewById(R.id.arrow_up);
        scroller = (ScrollView) contentView.findViewById(R.id.scroller);

        contentView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(contentView);
    }

    public void setMenuItemListener(MenuItemListener onActionItemClickListener) {
        itemListener = onActionItemClickListener;
    }


    public void addItem(MenuEntry menuEntry) {
        items.add(menuEntry);

        String title = menuEntry.getTitle();
        Drawable icon = menuEntry.getIcon();
        View container;
        if (orientation == 0) {
            container = inflater.inflate(R.layout.action_item_horizontal, null);
        } else {
            container = inflater.inflate(R.layout.action_item_vertical, null);
        }

        ImageView img = (ImageView) container.findViewById(R.id.iv_icon);
        TextView text = (TextView) container.findViewById(R.id.tv_title);

        if (icon != null) {
            img.setImageDrawable(icon);
        } else {
            img.setVisibility(View.GONE);
        }

        if (title != null) {
            text.setText(title);
        } else {
            text.setVisibility(View.GONE);
        }

        // pos equals the entry's index in items, which OptionClickListener later passes to
        // getItem.
        final int pos = itemCount;
        final int actionId = menuEntry.getId();

        container.setOnClickListener(new OptionClickListener(this, pos,
                actionId));
        container.setFocusable(true);
        container.setClickable(true);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        // Margins are in pixels. Each option gets weight 1, so options share spare room evenly.
        params.setMargins(20, 0, 0, 0);

        tracksView.addView(container, viewIndex, params);

        itemCount++;
        viewIndex++;
    }

    public void show(View anchor) {
        prepare();
        // Cleared so that an earlier option click does not keep suppressing the DismissListener.
        dismissedByItem = false;

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);

        Rect anchorRect = new Rect(location[0], location[1], location[0]+ anchor.getWidth(), location[1]+ anchor.getHeight());

        contentView.measure(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        int rootHeight = contentView.getMeasuredHeight();

        if (contentWidth == 0) {
            contentWidth = contentView.getMeasuredWidth();
        }

        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        int screenHeight = windowManager.getDefaultDisplay().getHeight();

        int xPos;
        // If the popup would run past the right edge, its right edge lines up with the anchor's,
        // clamped at 0. Otherwise it is centred on a wider anchor or left-aligned with a narrower
        // one. Example: screen 1080, anchor left 900, anchor width 100 and content 400 give 1300 >
        // 1080, so xPos = 900 - 300 = 600 and the popup spans 600 to 1000.
        if ((anchorRect.left + contentWidth) > screenWidth) {
            xPos = anchorRect.left - (contentWidth - anchor.getWidth());
            xPos = xPos < 0 ? 0 : xPos;
        } else {
            if (anchor.getWidth() > contentWidth) {
                xPos = (anchorRect.centerX() - (contentWidth / 2));
            } else {
                xPos = anchorRect.left;

            }

        }

        // The anchor's centre relative to the popup's left edge; in the example, 950 - 600 = 350.
        int arrowPos = anchorRect.centerX() - xPos;
        int dyTop = anchorRect.top;
        int dyBottom = screenHeight - anchorRect.bottom;
        // The popup goes on the side with more room, and a tie puts it below.
        boolean onTop = (dyTop > dyBottom) ? true : false;

        int yPos;
        if (onTop) {
            // If it is too tall to fit above, it is placed at y 15 and the scroller is cut to the
            // space above the anchor minus the anchor's height. Otherwise its bottom meets the
            // anchor's top; for example, top 1500 and height 600 give yPos 900.
            if (rootHeight > dyTop) {
                yPos = 15;
                ViewGroup.LayoutParams l = scroller.getLayoutParams();
                l.height = dyTop - anchor.getHeight();
            } else {
                yPos = anchorRect.top - rootHeight;
            }
        } else {
            yPos = anchorRect.bottom;

            // Below the anchor, the scroller is cut to the room left under it when the content is
            // taller.
            if (rootHeight > dyBottom) {
                ViewGroup.LayoutParams l = scroller.getLayoutParams();
                l.height = dyBottom;
            }
        }

       // A popup above the anchor uses the down arrow, and one below uses the up arrow.
       positionArrow((onTop ? R.id.arrow_down : R.id.arrow_up), arrowPos);

        // Passes the anchor's centre x on screen. applyAnimation receives it as its anchorCenterX
        // parameter.
        int xOffset = anchorRect.centerX();
        applyAnimation(screenWidth, xOffset, onTop);
        window.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);
    }

    private void applyAnimation(int screenWidth, int anchorCenterX, boolean onTop) {

        int animStyle;
        // This arrowPos is in screen coordinates, unlike the one in show.
        int arrowPos = anchorCenterX - (arrowUp.getMeasuredWidth() / 2);
        // 1: grow from left, 2: from right, 3: from center, 4: reflect, 5: picked from the anchor position
        switch (animationMode) {
            case 1:
                animStyle = onTop ? R.style.Animations_PopUpMenu_Left
                        : R.style.Animations_PopDownMenu_Left;
                break;

            case 2:
                animStyle = onTop ? R.style.Animations_PopUpMenu_Right
                        : R.style.Animations_PopDownMenu_Right;
                break;

            case 3:
                animStyle = onTop ? R.style.Animations_PopUpMenu_Center
                        : R.style.Animations_PopDownMenu_Center;
                break;

            case 4:
                animStyle = onTop ? R.style.Animations_PopUpMenu_Reflect
                        : R.style.Animations_PopDownMenu_Reflect;
                break;

            case 5:

                // The limits are quarters of the screen width, using integer division. For width
                // 1080 they are 270 and 810, so an anchor centre of 950 with a 40 px arrow gives
                // 930 and the right-hand style.
                if (arrowPos <= screenWidth / 4) {
                    animStyle = onTop ? R.style.Animations_PopUpMenu_Left
                            : R.style.Animations_PopDownMenu_Left;
                } else if (arrowPos > screenWidth / 4
                        && arrowPos < 3 * (screenWidth / 4)) {
                    animStyle = onTop ? R.style.Animations_PopUpMenu_Center
                            : R.style.Animations_PopDownMenu_Center;
                } else {
                    animStyle = onTop ? R.style.Animations_PopUpMenu_Right
                            : R.style.Animations_PopDownMenu_Right;
                }

                break;
            default:
                // Any other mode leaves the window's animation style unchanged.
                return;
        }

        window.setAnimationStyle(animStyle);
    }

    private void positionArrow(int which, int offset) {
        View arrowView;
        View hideArrow;
        if (which == R.id.arrow_up) {
            arrowView = arrowUp;
            hideArrow = arrowDown;
        } else {
            arrowView = arrowDown;
            hideArrow = arrowUp;
        }

        final int arrowWidth = arrowUp.getMeasuredWidth();
        arrowView.setVisibility(View.VISIBLE);

        ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) arrowView
                .getLayoutParams();

        // Shifts the arrow so its centre sits at offset, in line with the anchor's centre.
        param.leftMargin = offset - (arrowWidth / 2);
        // INVISIBLE rather than GONE, so the hidden arrow still keeps its space in the layout.
        hideArrow.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onDismiss() {
        // Only a dismissal that was not caused by an option click reaches the DismissListener.
        if (!dismissedByItem && dismissListener != null) {
            dismissListener.onDismissed();
        }
    }
}
