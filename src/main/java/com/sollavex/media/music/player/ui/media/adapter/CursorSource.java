/*
 * Gives LabelListAdapter an iterator over a wrapped adapter's label strings.
 */
package com.sollavex.media.music.player.ui.media.adapter;

import java.util.Iterator;

public interface CursorSource {
    Iterator iterator();
}
