/*
 * Holds one option's id, title and icon for OptionsDialog. The no-argument form gives id -1 and no
 * title or icon, which addItem hides. keepOpen has no setter, so every click closes the dialog.
 */
package com.sollavex.media.music.player.ui.popup;

import android.graphics.drawable.Drawable;

/**
 * A menu action item
 */
public class MenuEntry {

    private String title;
    private Drawable icon;
    private int id = -1;
    private boolean keepOpen;

    public MenuEntry(int id, String title, Drawable icon) {
        this.title = title;
        this.icon = icon;
        this.id = id;
    }

    public MenuEntry() {
        this(-1, null, null);
    }

    public String getTitle() {
        return title;
    }

    public Drawable getIcon() {
        return icon;
    }

    public int getId() {
        return id;
    }

    public boolean isKeepOpen() {
        return keepOpen;
    }
}
