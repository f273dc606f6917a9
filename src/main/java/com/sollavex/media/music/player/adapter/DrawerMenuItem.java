package com.sollavex.media.music.player.adapter;

/**
 * One row of the navigation drawer: its title, its icon and whether it shows the theme colour
 * swatch (only the theme colour entry does).
 */
public class DrawerMenuItem {

    private String title;
    private int iconResId;
    private boolean hasThemeColor;

    public DrawerMenuItem(String title, int iconResId) {
        this(title, iconResId, false);
    }

    public DrawerMenuItem(String title, int iconResId, boolean hasThemeColor) {
        this.title = title;
        this.iconResId = iconResId;
        this.hasThemeColor = hasThemeColor;
    }

    public String getTitle() {
        return title;
    }

    public int getIconResId() {
        return iconResId;
    }

    public boolean hasThemeColor() {
        return hasThemeColor;
    }
}
